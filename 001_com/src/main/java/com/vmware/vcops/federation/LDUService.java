/*
 * Interface that reports this LDU's id, peer LDUs with their URIs, the given resource ids grouped
 * by LDU, and whether federation is enabled, plus string key constants.
 */
package com.vmware.vcops.federation;

import com.vmware.vcops.platform.common.LDUID;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface LDUService {

    static final String PEER_LDUS_KEY = "hosts";
    static final String HOME_LDU_KEY = "MY_LDUID";
    static final String RESORUCES_KEY = "resources";
    // Enable LDU federation calls.
    static final String FEDERATION_ENABLED_KEY = "enableLDUFederation";


    LDUID getThisLDUId();

    Map<LDUID, List<URI>> getPeerLDUConnectionInfo();

    Map<LDUID, List<UUID>> getLDUForResources(List<UUID> resourceIds);

    boolean isLDUFederationEnabled();
}
