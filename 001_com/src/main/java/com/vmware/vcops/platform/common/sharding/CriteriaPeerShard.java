package com.vmware.vcops.platform.common.sharding;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;
import java.util.Set;

/**
 * An Instance of CriteriaPeerShard can be used to provide criteria to select a peer shard.
 * Once primary shard is assigned, the resource should also be assigned to its peer shard.
 */
public class CriteriaPeerShard implements IRebalanceCriteria {
    private static final Logger logger = LogManager.getLogger(CriteriaPeerShard.class);


    /**
     * The only filtering is to restrict candidates to the peer of the primary shard.
     */
    CriteriaPeerShard() {
    }

    @Override
    public void init(Shards shards) {
        // Nothing to do here.
    }

    @Override
    public void filteringSuitableShards(Set<String> suitableShards, String primaryShard, BalanceCriteriaParam param) {

        logger.debug("filteringSuitableShards");

        // Without a primary shard, for example when placing the primary itself, nothing is
        // filtered.
        if (null == primaryShard) {
            return;
        }

        ShardingManager shardingManager = ShardingManager.getShardingManager();
        String shardPeerShard = shardingManager.getPeerShard(primaryShard, false);

        if(shardPeerShard != null) {
            // Leaves only the peer shard. If the peer is not among the candidates, the set becomes
            // empty.
            suitableShards.retainAll(Collections.singleton(shardPeerShard));
        }
    }

    @Override
    public void updateCriteriaForResource(String shardName, BalanceCriteriaParam param, boolean incr) {
        // No criteria to keep per shard. The peer shard is looked up on the fly.
    }

    @Override
    public boolean refreshAllways() {
        // There is no criteria to keep in memory, so nothing to recover.
        return false;  
    }

    @Override
    public String getHash(BalanceCriteriaParam param) {
        return null;
    }

    @Override
    public void reset() {

    }
}
