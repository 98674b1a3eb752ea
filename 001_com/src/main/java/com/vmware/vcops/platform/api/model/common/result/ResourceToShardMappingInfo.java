/*
 * Holds, for each LDUID key, a map from integer partition to lists of shard states, plus an
 * optional map from string key to IP address lists, and folds such results from several sources
 * together through merge. The success constructor seeds the shard map with one key, while
 * addSliceIpAddresses and merge create their maps lazily. Either getter can therefore return null,
 * for example after the error constructor, which sets neither map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceShardState;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceToShardMappingInfo extends PlatformResult {
    private static final long serialVersionUID = -1616566707596185204L;

    private Map<LDUID, Map<Integer, List<ResourceShardState>>> resourceShardMapping;
    private Map<LDUID, Map<String, List<InetAddress>>> sliceIpAddresses;

    /**
     * The given partition map is stored by reference, so later changes by the caller show through
     * getResourceShardMapping.
     */
    public ResourceToShardMappingInfo(LDUID ldUid, Map<Integer, List<ResourceShardState>> partitionShardMap) {
        super();

        this.resourceShardMapping = new HashMap<>();
        this.resourceShardMapping.put(ldUid, partitionShardMap);
    }

    public ResourceToShardMappingInfo(String errorMsg, PlatformTracer parent) {
        super(errorMsg, parent);
    }

    public Map<LDUID, Map<Integer, List<ResourceShardState>>> getResourceShardMapping() {
        return resourceShardMapping;
    }

    public Map<LDUID, Map<String, List<InetAddress>>> getSliceIpAddresses() {
        return sliceIpAddresses;
    }

    /**
     * A second call for the same LDUID replaces the earlier inner map whole rather than combining
     * the two.
     */
    public void addSliceIpAddresses(LDUID lduid, Map<String, List<InetAddress>> shardIpAddresses) {
        if (sliceIpAddresses == null) {
            sliceIpAddresses = new HashMap<>();
        }
        sliceIpAddresses.put(lduid, shardIpAddresses);
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ResourceToShardMappingInfo) {
            ResourceToShardMappingInfo rsm = (ResourceToShardMappingInfo) obj;
            if (rsm.resourceShardMapping != null) {
                // Shard entries are folded in before IP addresses; the order is irrelevant, since
                // the two maps are independent.
                for (Map.Entry<LDUID, Map<Integer, List<ResourceShardState>>> entry: rsm.resourceShardMapping
                        .entrySet()) {
                    if (resourceShardMapping == null) {
                        resourceShardMapping = new HashMap<>();
                    }
                    // An incoming entry overwrites this result's entry for the same LDUID whole,
                    // and inner partition maps are not combined, so the result merged last wins
                    // that key.
                    resourceShardMapping.put(entry.getKey(), entry.getValue());
                }
            }
            if (rsm.sliceIpAddresses != null) {
                for (Map.Entry<LDUID, Map<String, List<InetAddress>>> entry: rsm.sliceIpAddresses.entrySet()) {
                    if (sliceIpAddresses == null) {
                        sliceIpAddresses = new HashMap<>();
                    }
                    sliceIpAddresses.put(entry.getKey(), entry.getValue());
                }
            }
            // Reached only for a ResourceToShardMappingInfo argument; any other result type is
            // ignored entirely, including the base class merge.
            super.merge(obj);
        }
    }
}
