package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.Pair;

import java.util.List;
import java.util.PriorityQueue;

/**
 * K is the resource id type. getResourceShards gives one resource's per-shard states, and
 * sortShardStates puts such a list into a priority queue.
 */
public interface ShardingInterface<K, KEY_SHARD_STATE, SHARD_STATE> {

    /**
     * Get shard states for a given resourceId
     * 
     * @param resourceId
     *            The resource id
     * @return The list of shard states for the resource id
     */
    public List<KEY_SHARD_STATE> getResourceShards(K resourceId);

    /**
     * @return PriorityQueue object
     */
    public PriorityQueue<Pair<String, SHARD_STATE>> sortShardStates(
            List<KEY_SHARD_STATE> resourceToActiveMap, boolean namesOnly);

}
