/*
 * Balances by resource age. For each shard it keeps 100 counters, one for each 30-day age bucket,
 * and when filtering it keeps the candidate shards with the fewest resources in the same bucket as
 * the resource being placed, which spreads resources of similar age across shards. refreshAllways
 * returns false, so the base class rebuilds these counts only on a successful full refresh.
 * Between refreshes they change only through updateCriteriaForResource.
 */
package com.vmware.vcops.platform.common.sharding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CriteriaResourceCreationTime implements IRebalanceCriteria {

    private Map<String, int []> resourceCountInShardForCreationTime = new HashMap<String,
        int[]>(16);
    /**
     * Number of age buckets; resources 2970 days old or older all land in the last bucket, 99.
     */
    private int creationTimeIndexLingth = 100;

    CriteriaResourceCreationTime() {

    }

    @Override
    public void init(Shards shards) {
        Set<String> existingShards = shards.getExistingShardsNames();

        for(String shardName:existingShards) {
            int [] resourceCountForCreationTime = new int[creationTimeIndexLingth];
            resourceCountInShardForCreationTime.put(shardName, resourceCountForCreationTime);
        }
    }

    @Override
    public void filteringSuitableShards(Set<String> suitableShards, String primaryShard,
                                        BalanceCriteriaParam param) {

        if(1 >= suitableShards.size()) {
            return;
        }

        // Bucket of the resource being placed; only that bucket's count is compared across shards.
        final int resourceCreationTime = getResourceCreationTimeIndex(param);
        final int min = getMinCount(resourceCreationTime, suitableShards);

        for(Iterator<String> iterator = suitableShards.iterator(); iterator.hasNext(); ) {
            String shardName = iterator.next();

            int [] resourceCountForCreationTime = resourceCountInShardForCreationTime.get(shardName);

            //resourceCountForCreationTime will be not null, because init already have all
            //shards. But may be "init wasn't called", so, to simply put protection from NPE
            if(null == resourceCountForCreationTime) {
                resourceCountForCreationTime = new int[creationTimeIndexLingth];
                resourceCountInShardForCreationTime.put(shardName, resourceCountForCreationTime);
            }

            // For a 45-day-old resource (bucket 1) with bucket-1 counts A=2 and B=0, the minimum
            // is 0 and only B remains.
            final int value = resourceCountForCreationTime[resourceCreationTime];

            if(value > min) {
                iterator.remove();
            }
        }
    }

    @Override
    public void updateCriteriaForResource(String shardName, BalanceCriteriaParam param, boolean incr) {
        int [] resourceCountForCreationTime = resourceCountInShardForCreationTime.get(shardName);

        if(null == resourceCountForCreationTime) {
            resourceCountForCreationTime = new int[creationTimeIndexLingth];
            resourceCountInShardForCreationTime.put(shardName, resourceCountForCreationTime);
        }

        int resourceCreationTime = getResourceCreationTimeIndex(param);

        if(incr) {
            resourceCountForCreationTime[resourceCreationTime]++;
        } else {
            resourceCountForCreationTime[resourceCreationTime]--;
        }
    }

    @Override
    public boolean refreshAllways() {
        return false;
    }

    /**
     * The bucket number as text; for example, "3" for a resource created 95 days ago.
     */
    @Override
    public String getHash(BalanceCriteriaParam param) {
        return Integer.toString(getResourceCreationTimeIndex(param));
    }

    @Override
    public void reset() {
        // Replaces each array with a fresh zeroed one but keeps every shard key.
        for(String shardName:resourceCountInShardForCreationTime.keySet()) {
            resourceCountInShardForCreationTime.put(shardName,new int[creationTimeIndexLingth]);
        }
    }

    private int getResourceCreationTimeIndex(BalanceCriteriaParam param) {
        // A null param counts as a resource created now, which lands in bucket 0.
        final long creationTome = param==null?System.currentTimeMillis():param.getCreationTime();

        return getResourceCreationTimeIndex(creationTome);
    }

    private int getResourceCreationTimeIndex(long creationTime) {
        int resourceCreationTimeIndex = 0; //By default, assign the lowest creation time index

        // 86,400,000 fits in an int; the age difference is taken as a long before dividing.
        final int msInDay = 1000 * 60 * 60 * 24;

        long now = System.currentTimeMillis();

        int daysSinceCreationTime = (int)((now - creationTime)/msInDay);

        // Whole days, truncated, divided by 30: 95 days gives bucket 3, 29 days gives bucket 0,
        // and 3100 days gives 103, which is clamped to 99 below.
        resourceCreationTimeIndex = daysSinceCreationTime / 30;

        if(resourceCreationTimeIndex >= creationTimeIndexLingth) {
            resourceCreationTimeIndex = creationTimeIndexLingth - 1;
        }

        return resourceCreationTimeIndex;
    }

    /**
     * Returns 0 as soon as a candidate has no array, since that shard is treated as empty;
     * otherwise it returns the smallest count in the given bucket.
     */
    private int getMinCount(int resourceCreationTime, Set<String> suitableShards) {
        int result = Integer.MAX_VALUE;
        int [] resourceCountForCreationTime;
        for(String shardName:suitableShards) {
            resourceCountForCreationTime = resourceCountInShardForCreationTime.get(shardName);

            if(null == resourceCountForCreationTime) {
                result = 0;
                break;
            }

            final int value = resourceCountForCreationTime[resourceCreationTime];

            if(value < result) {
                result = value;
            }
        }

        return result;
    }
}
