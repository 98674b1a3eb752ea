/*
 * Declares the calls for exchanging requests over a Vc connection: registration and
 * unregistration, connection removal, user authentication and authorization, domain listing, and
 * two kinds of message-driven requests. Each call returns a VcCommunicationResponse.
 */
package com.vmware.vcops.common.util;

import com.galvarex.alive.common.util.VcAuthenticationRequest;
import com.galvarex.alive.common.util.VcAuthorizationRequest;
import com.galvarex.alive.common.util.VcCommunicationRequest;
import com.galvarex.alive.common.util.VcCommunicationResponse;
import com.galvarex.alive.common.util.VcRegistrationRequest;
import com.galvarex.alive.common.util.VcRemoveConnectionRequest;
import com.galvarex.alive.common.util.VcUnRegisterRequest;

public interface VcCommunicationHelper {
    /**
     * Like most calls here, this one identifies the target by an instanceId string passed
     * alongside the request.
     */
    public VcCommunicationResponse registerVc(VcRegistrationRequest vcRegReq, String instanceId);

    public VcCommunicationResponse UnRegisterVc(VcUnRegisterRequest vcUnRegReq, String instanceId);

    public VcCommunicationResponse authenticateVcUser(VcAuthenticationRequest authReq,
                                                      String instanceId);

    public VcCommunicationResponse removeVcConnection(VcRemoveConnectionRequest removeVcReq,
                                                      String instanceId);

    public VcCommunicationResponse authorizeVcUser(VcAuthorizationRequest authzReq,
                                                   String instanceId);

    public VcCommunicationResponse getDomainListForVc(VcCommunicationRequest req, String instanceId);

    /**
     * Unlike the others, it takes a type string and a Long message id rather than an instance id.
     */
    public VcCommunicationResponse handlePDRSRequest(VcCommunicationRequest constraintsReq, String type, Long messageId);

    /**
     * Takes both an instance id and a message id.
     */
    public VcCommunicationResponse handlePlacementRequest(VcCommunicationRequest vcCommReq, String instanceId, Long messageId);

}
