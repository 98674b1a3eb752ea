package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.vmware.vcops.platform.common.sharding.data.DataShardCounter.Counter;

/**  We need to make sure resources of the same type (as indicated by ResourceKindKey) are distributed evenly across shards.
 *  So this criteria maintains mapping between number of resources of type ResourceKindKey in each shard.
 *  When a resource of this criteria comes for assignment, this criteria first finds the least number of
 *  ResourceKindKey present in the suitable shards. Then we remove shards which has more than min number of this type of resource.
 */
public class CriteriaResourceKind implements IRebalanceCriteria {
    //Keeps mapping between Shard -> Resource Kind -> count
    private Map<String, Map<ResourceKindKey, Counter>> resourceCountInShardForResourceKind = new HashMap<>(16);

    /**
     * Counts start empty; shards are added in init, or lazily the first time they are filtered or
     * updated.
     */
    CriteriaResourceKind() {
    }

    //Initialize mapping for all shards
    @Override
    public void init(Shards shards) {
        Set<String> existingShards = shards.getExistingShardsNames();
        for (String shardName : existingShards) {
            resourceCountInShardForResourceKind.put(shardName, new HashMap<ResourceKindKey, Counter>());
        }
    }

    /**
     * Removes the shards that hold more resources of this ResourceKindKey than the least loaded shard.
     *
     * @param suitableShards already refined list of shards that could be assigned for the resource
     * @param primaryShard primary shard name that is already assigned for the resource
     * @param param ResourceKindKey value of the resource
     *
     */
    @Override
    public void filteringSuitableShards(Set<String> suitableShards, String primaryShard, BalanceCriteriaParam param) {
        // With zero or one candidate there is nothing to choose between, so the set is left as is
        // and no counters are created.
        if (suitableShards.size() <= 1)
            return;

        ResourceKindKey resourceKindKey = getResourceKindKey(param);
        // Minimum over the candidates only. Example: counts A=3, B=1, C=1 give min 1, so A is
        // dropped and B, C stay.
        int min = getMinCount(suitableShards, resourceKindKey);

        Iterator<String> iterator = suitableShards.iterator();
        while (iterator.hasNext()) {
            String shardName = iterator.next();
            Map<ResourceKindKey, Counter> resourceCountForKind = resourceCountInShardForResourceKind.get(shardName);
            // A shard not known at init gets its map here, so later updates and min scans find it.
            if (resourceCountForKind == null) {
                resourceCountForKind = new HashMap<>();
                resourceCountInShardForResourceKind.put(shardName, resourceCountForKind);
            }
            Counter resourceCount = resourceCountForKind.get(resourceKindKey);
            // A missing counter is stored as 0, matching getMinCount, which treats a missing entry
            // as 0.
            if (resourceCount == null) {
                resourceCount = new Counter(0);
                resourceCountForKind.put(resourceKindKey, resourceCount);
            }
            int value = resourceCount.getCount();
            //if any number of resources for this type is more than min then remove those shards
            if (value > min) {
                iterator.remove();
            }
        }
    }

	/**
     * Increments or decrements the count of resources of this ResourceKindKey in the given shard.
     *
     * @param shardName
     * @param param
     * @param incr
     */
	@Override
	public void updateCriteriaForResource(String shardName, BalanceCriteriaParam param, boolean incr) {
        ResourceKindKey resourceKindKey = getResourceKindKey(param);
        Map<ResourceKindKey, Counter> resourceCountForKind = resourceCountInShardForResourceKind.get(shardName);
        if (resourceCountForKind == null) {
            resourceCountForKind = new HashMap<>();
            resourceCountInShardForResourceKind.put(shardName, resourceCountForKind);
        }
        Counter resourceCount = resourceCountForKind.get(resourceKindKey);
        if (resourceCount == null) {
            resourceCount = new Counter(0);
            resourceCountForKind.put(resourceKindKey, resourceCount);
        }
        if (incr)
            resourceCount.incr();
        else
            resourceCount.decr();
	}

    @Override
    public boolean refreshAllways() {
        return false;
    }

    @Override
    public String getHash(BalanceCriteriaParam param){
        ResourceKindKey resourceKindKey = getResourceKindKey(param);
        // Never null for a null param, since that maps to the ("Unknown", "Unknown") key.
        return resourceKindKey != null? resourceKindKey.toString(): null;
    }

    @Override
    public void reset() {
        // Counters are reset in place; shard and kind entries stay in the map.
        for (Map.Entry<String,Map<ResourceKindKey, Counter>> entry : resourceCountInShardForResourceKind.entrySet()) {
            for (Counter counter : entry.getValue().values()) {
                counter.reset();
            }
        }
    }

    private int getMinCount(Set<String> suitableShards, ResourceKindKey resourceKindKey) {
        int result = Integer.MAX_VALUE;
        for (String shardName : suitableShards) {
            Map<ResourceKindKey, Counter> resourceCountForKind = resourceCountInShardForResourceKind.get(shardName);
            if (resourceCountForKind == null) {
                // A shard with no entry counts as 0, the lowest value possible, so the scan can
                // stop.
                result = 0;
                break;
            }
            Counter resourceCount = resourceCountForKind.get(resourceKindKey);
            if (resourceCount == null) {
                result = 0;
                break;
            }
            result = resourceCount.getCount() < result ? resourceCount.getCount() : result;
        }
        return result;
    }

	private ResourceKindKey getResourceKindKey(BalanceCriteriaParam param) {
        // Resources without a param are all counted under the ("Unknown", "Unknown") kind.
        if (param == null) {
            return new ResourceKindKey("Unknown", "Unknown");
        } else {
            return param.getResourceKindKey();
        }
	}

}
