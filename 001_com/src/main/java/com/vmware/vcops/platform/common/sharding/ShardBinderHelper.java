package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.ResourceShardState.State;
import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShardBinderHelper extends BalanceSchemeCreatorBase {
   
    // This value is used to tell how frequently to update balance conditions. In
    // millisecond, it is now set to 1 day
    private volatile long lastUpdateTime = 0;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. With lastUpdateTime starting at 0, the first rebuild
     * always asks for a refresh.
     */
    private final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

    ShardBinderHelper() {
    }

    /**
     * pulls in shard balance conditions
     */
    @Override
    public void init() {
        super.init();
        
        /*
         * if there is no redundancy and lookout only has one shard we don't have
         * to update
         */
        if (GemfireProperties.getLoadedProperties().getShardRedundancyLevel() == 0) {
            Set<String> existingShard = shards.getExistingShardsNames();
            if (existingShard.size() == 1) {
                return;
            }
        }

        // Forces a refresh; lastUpdateTime is set only if the fill reports success.
        fillCriterias(true);
    }

    /**
     * Get secondary shard for a particular primary shard
     * 
     * @param primaryShard
     * @return the secondary shard name for the given primary shard, and NULL if
     *         it doesn't exist
     */
    public static String getSecondaryShard(String primaryShard) {
        return ShardingManager.getShardingManager().getPeerShard(primaryShard, false);
    }

    /**
     * Get primary shard for a particular secondary shard
     * 
     * @param secondaryShard
     * @return the primary shard name for the given secondary shard, and NULL if
     *         it doesn't exist
     */
    public static String getPrimaryShard(String secondaryShard) {
        return ShardingManager.getShardingManager().getPeerShard(secondaryShard, true);
    }

    /**
     * Get a list of shards for the current resource
     * 
     * @param resourceKey
     *            resourcekey to be bounded to shard(s)
     * @param rebuildCriterias
     *            true to rebuild the current shard balancing conditions, it
     *            should be used in production, false to use the existing ones,
     *            it should be used only in testing
     * @return return a non-empty list of shard names if bounded successfully,
     *         return an empty list if can't bounded successfully
     */
    public List<ResourceShardState> getShards(ResourceKey resourceKey, boolean rebuildCriterias) {
        ShardingManager shardingManager = ShardingManager.getShardingManager();

        // Holds no entry when no primary is found; a secondary is sought only with redundancy
        // above zero and may be absent, so the list has 0, 1 or 2 entries.
        List<ResourceShardState> shardsToAdd = new ArrayList<ResourceShardState>();

        // Ignore the shards that are in removing status in GemFire.
        Set<String> set = shardingManager.getRemovingShards();
        // Copied so that adding the primary below never writes into the set returned by the
        // manager.
        Set<String> ignoreShards = (set != null ? new HashSet<String>(set) : new HashSet<String>());
        String primaryShardName = getBestShard(resourceKey, ignoreShards, null, rebuildCriterias);
        if (primaryShardName != null) {
            ResourceShardState primaryShardState = new ResourceShardState(primaryShardName, State.NONE,ShardingManager.SYNC_STATUS_UP_TO_DATE);
            shardsToAdd.add(primaryShardState);

            if (GemfireProperties.getLoadedProperties().getShardRedundancyLevel() > 0) {
                // Keeps the secondary off the primary's shard.
                ignoreShards.add(primaryShardName);
                // No rebuild here; when a rebuild was asked, picking the primary already did it.
                String secondaryShardName = getBestShard(resourceKey, ignoreShards, primaryShardName, false);
                if (secondaryShardName != null) {
                    ResourceShardState secondaryShardState = new ResourceShardState(secondaryShardName, State.NONE,ShardingManager.SYNC_STATUS_UP_TO_DATE);
                    shardsToAdd.add(secondaryShardState);
                }
            }
        }

        return shardsToAdd;
    }

    /**
     * Update the shard balancing conditions for a particular resource. The
     * timestamp for the shard will be updated.
     * 
     * @param shardStates
     * @param resourceKey
     */
    public void update(List<ResourceShardState> shardStates, ResourceKey resourceKey) {
        /*
         * if there is no redundancy and lookout only has one shard we don't have
         * to update
         */
        if (GemfireProperties.getLoadedProperties().getShardRedundancyLevel() == 0) {
            Set<String> existingShard = shards.getExistingShardsNames();
            if (existingShard.size() == 1) {
                return;
            }
        }

        // Only the first state, the primary, updates the criteria; null or empty input changes
        // nothing.
        if (shardStates != null && !shardStates.isEmpty()) {
            BalanceCriteriaParam param = new BalanceCriteriaParam(resourceKey, System.currentTimeMillis());
            ResourceShardState shardState = shardStates.get(0);
            if (shardState != null) {
                String shardName = shardState.getShardName();
                super.updateCriterias(shardName, param);
            }

        }
    }

    /**
     * get one shard with the best balancing conditions
     * 
     * @param resourceKey
     * @param ignoreShards
     * @param primaryShard
     * @param rebuildCriterias
     *            true to rebuild the current shard balancing conditions, it
     *            should be used in production, false to use the existing ones, it
     *            should be used only in testing
     * @return the shard names with the best balancing conditions
     */
    private String getBestShard(ResourceKey resourceKey, Set<String> ignoreShards, String primaryShard, boolean rebuildCriterias) {
        /*
         * if there is no redundancy and lookout only has one shard we just
         * return that shard
         */
        if (GemfireProperties.getLoadedProperties().getShardRedundancyLevel() == 0) {
            // With one shard and no redundancy, that shard is returned even if it is in
            // ignoreShards.
            Set<String> existingShard = shards.getExistingShardsNames();
            if (existingShard.size() == 1) {
                return existingShard.iterator().next();
            }
        }

        if (rebuildCriterias) {
            // Refresh only after more than a day since the last successful fill; otherwise the
            // criteria are filled without refreshing.
            boolean needRefreshing = (System.currentTimeMillis() - lastUpdateTime) > UPDATE_INTERVAL;
            fillCriterias(needRefreshing);
        }

        // Filter the shards which are acceptable to be the best shard
        Set<String> suitableShards = getSuitableShards(ignoreShards);
        BalanceCriteriaParam rebalanceCriteriaParam = new BalanceCriteriaParam(resourceKey, System.currentTimeMillis());
        filterSuitableShards(suitableShards, primaryShard, rebalanceCriteriaParam);

        String bestShard = null;
        // The first shard the filtered set yields is taken; null when the filter leaves none.
        Iterator iterator = suitableShards.iterator();
        if (iterator.hasNext()) {
            String shardName = (String) iterator.next();
            bestShard = shardName;
        }
        return bestShard;
    }

    private void fillCriterias(boolean needRefreshing) {

        Map<Integer, Resources.Resource> resourceIdToResources = null;

        // lastUpdateTime moves only on success, so after a failed refresh the interval stays
        // expired and the next rebuild asks for a refresh again.
        if (super.fillCriterias(resourceIdToResources, needRefreshing)) {
            lastUpdateTime = System.currentTimeMillis();
        }
    }

}
