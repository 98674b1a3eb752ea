/*
 * Balances by resource count. It keeps a counter for each shard name and, when filtering, keeps
 * only the candidate shards holding the fewest resources. Because refreshAllways returns true, the
 * base class resets and replays these counts on every fillCriterias pass.
 * updateCriteriaForResource moves a shard's counter as resources are placed.
 */
package com.vmware.vcops.platform.common.sharding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.vmware.vcops.platform.common.sharding.data.DataShardCounter.Counter;

public class CriteriaResourceCount implements IRebalanceCriteria {
    private Map<String, Counter> resourceCountInShard = new HashMap<String, Counter>(16);

    CriteriaResourceCount() {

    }

    @Override
    public void init(Shards shards) {
        Set<String> existingShards = shards.getExistingShardsNames();

        for(String shardName:existingShards) {
            resourceCountInShard.put(shardName, new Counter(0));
        }
    }

    @Override
    public void filteringSuitableShards(Set<String> suitableShards, String primaryShard,
                                        BalanceCriteriaParam param) {

        // With one candidate or none there is nothing to compare.
        if(1 >= suitableShards.size()) {
            return;
        }

        // Ties are kept: with counts A=3, B=5, C=3 the minimum is 3 and {A, C} remain.
        int min = getMinCount(suitableShards);

        for(Iterator<String> iterator = suitableShards.iterator(); iterator.hasNext(); ) {
            String shardName = iterator.next();
            Counter resourceCout = resourceCountInShard.get(shardName);

            //resourceCout will be not null, because init already have keys.
            //But may be "init wasn't called", so, to simply put protection from NPE
            if(null == resourceCout) {
                // A shard without a counter is registered at zero, matching the 0 minimum that
                // getMinCount returns for it, so it always survives the filter.
                resourceCout = new Counter(0);
                resourceCountInShard.put(shardName, resourceCout);
            }
            if(resourceCout.getCount() > min) {
                iterator.remove();
            }
        }
    }

    @Override
    public void updateCriteriaForResource(String shardName, BalanceCriteriaParam param,
                                          boolean incr) {
        Counter resourceCout = resourceCountInShard.get(shardName);

        if(null == resourceCout) {
            resourceCout = new Counter(0);
            resourceCountInShard.put(shardName, resourceCout);
        }

        // incr false decrements the counter; a shard first seen here starts at zero before the
        // change.
        if(incr) {
            resourceCout.incr();
        } else {
            resourceCout.decr();
        }
    }

    @Override
    public boolean refreshAllways() {
        return true;
    }

    @Override
    public String getHash(BalanceCriteriaParam param) {
        //No hash for Count criteria
        return null;
    }

    /**
     * Zeroes the counters but keeps the shard keys, so shards seen before stay known.
     */
    @Override
    public void reset() {
        for(Map.Entry<String, Counter> entry: resourceCountInShard.entrySet()) {
            entry.getValue().reset();
        }
    }

    /**
     * Returns 0 as soon as a candidate has no counter, since such a shard is treated as empty. An
     * empty set would give Integer.MAX_VALUE, but the caller returns before that case.
     */
    private int getMinCount(Set<String> suitableShards) {
        int retval = Integer.MAX_VALUE;
        Counter resourceCout;
        for(String shardName:suitableShards) {
            resourceCout = resourceCountInShard.get(shardName);

            if(null == resourceCout) {
                retval = 0;
                break;
            } else if(resourceCout.getCount() < retval) {
                retval = resourceCout.getCount();
            }
        }

        return retval;
    }
}
