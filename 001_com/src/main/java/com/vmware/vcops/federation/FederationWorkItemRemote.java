/*
 * Work item for an LDU other than the home one, holding that LDU's URI list and the
 * FederatedRequest shared by all remote workers of a call. invoke() delegates to
 * invokeFederatedMethod and unwraps the LDUResult from the FederatedResponse. The base run() then
 * checks that result against this LDU's id.
 */
package com.vmware.vcops.federation;

import com.galvarex.alive.common.util.CompletedEvent;
import com.vmware.vcops.platform.common.LDUID;

import java.net.URI;
import java.util.List;

public class FederationWorkItemRemote extends FederationWorkItem {

	private final FederationMarshaller.FederatedRequest federationRequest;
	private final List<URI> tomcats;

	public FederationWorkItemRemote(CompletedEvent event,  LDUID lduId , String funcName, List<URI> tomcats , FederationMarshaller.FederatedRequest federationRequest) {
		super(event, lduId , funcName);
		this.tomcats = tomcats;
		this.federationRequest = federationRequest;
	}

	@Override
	protected LDUResult invoke() {

		FederationMarshaller.FederatedResponse fedResult =  invokeFederatedMethod(tomcats, federationRequest);

		return  fedResult.getLduResult();
	}

	private FederationMarshaller.FederatedResponse invokeFederatedMethod(List<URI> tomcats, FederationMarshaller.FederatedRequest request) {

		FederationMarshaller.FederatedResponse response = new FederationMarshaller.FederatedResponse(new LDUResult(lduId , "Federation call is not implemented."));
		return response;
	}
}
