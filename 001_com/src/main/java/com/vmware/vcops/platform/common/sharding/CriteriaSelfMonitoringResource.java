/*
 * Pins resources of one adapter kind to the shard built from the node id in their resource key,
 * but only when that shard is already a candidate. The criterion keeps no per-shard counts, so
 * init, updateCriteriaForResource and reset only log, and refreshAllways is false. getHash uses
 * the same adapter-kind test and returns null for every other resource.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This criteria class ensures self monitoring resources are assigned to the shard of the node they are monitoring,
 * if that shard is among the suitable shards.
 */
public class CriteriaSelfMonitoringResource implements IRebalanceCriteria {
    private static final Logger logger = LogManager.getLogger(CriteriaSelfMonitoringResource.class);

    CriteriaSelfMonitoringResource() {
        logger.debug("CriteriaSelfMonitoringResource");
    }

    @Override
    public void init(Shards shards) {
        logger.debug("init");
    }

    @Override
    public void filteringSuitableShards(Set<String> suitableShards, String primaryShard, BalanceCriteriaParam param) {
        ResourceKey resourceKey = param.getResourceKey();
        // The literal is compared on the left, so a null adapter kind just fails the test; any
        // other kind leaves the candidate set untouched.
        if (resourceKey == null || !"vCenter Operations Adapter".equals(resourceKey.getAdapterKind())) {
            // return if not self monitoring adapter instance
            return;
        }

        String monitoredNode = getMonitoredNode(resourceKey);
        if (monitoredNode == null) {
            // return if there is no monitored node identifier in self monitoring adapter
            return;
        }
        // If the shard named after the monitored node is not a candidate, the set is left as it
        // was rather than emptied.
        String monitoredShard = PlatformEnvironment.constructShardInstanceName(monitoredNode);
        if (suitableShards.contains(monitoredShard)) {
            // retainAll with a singleton leaves only the monitored shard, e.g. candidates {s1, s2,
            // s3} become {s2} when the node maps to s2.
            suitableShards.retainAll(Collections.singleton(monitoredShard));
        }
    }

    @Override
    public void updateCriteriaForResource(String shardName, BalanceCriteriaParam param, boolean incr) {
        logger.debug("updateCriteriaForResource");
    }

    @Override
    public boolean refreshAllways() {
        return false;
    }

    @Override
    public String getHash(BalanceCriteriaParam param) {
        ResourceKey resourceKey = param.getResourceKey();
        if (resourceKey == null || !"vCenter Operations Adapter".equals(resourceKey.getAdapterKind())) {
            // return if not self monitoring adapter instance
            return null;
        }

        return resourceKey.toString();
    }

    @Override
    public void reset() {
        logger.debug("reset");
    }

    /**
     * Returns the value of the first identifier whose key is NODEID, or null when none matches.
     */
    private String getMonitoredNode(ResourceKey resourceKey) {
        String result = null;
        List<ResourceIdentifierConfig> identifiers = resourceKey.getIdentifiers();
        for (ResourceIdentifierConfig identifier : identifiers) {
            if ("NODEID".equals(identifier.getKey())) {
                result = identifier.getValue();
                break;
            }
        }
        return result;
    }

}
