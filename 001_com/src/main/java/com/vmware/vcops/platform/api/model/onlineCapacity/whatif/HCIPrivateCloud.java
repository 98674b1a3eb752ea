/*
 * Adds no state: it forwards the vc, dc and cluster ids and their names unchanged to PrivateCloud,
 * so only its type sets it apart.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.util.UUID;

public class HCIPrivateCloud extends PrivateCloud {

    private static final long serialVersionUID = -7696579141127250606L;

    public HCIPrivateCloud(UUID vcId, String vcName, UUID dcId, String dcName, UUID clusterId, String clusterName){
        super(vcId, vcName, dcId, dcName, clusterId, clusterName);
    }
}
