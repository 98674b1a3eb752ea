/*
 * Lets each criterion narrow a candidate shard set in place and track per-shard assignment counts;
 * getHash may return null when a criterion does not apply.
 */
package com.vmware.vcops.platform.common.sharding;

import java.util.Set;

/** Criteria for rebalancing the shard mapping */
public interface IRebalanceCriteria {

    public void init(Shards shards);

	public void filteringSuitableShards(Set<String> suitableShards, String primaryShard, BalanceCriteriaParam param);

	public void updateCriteriaForResource(String shardName, BalanceCriteriaParam param, boolean incr);

	public boolean refreshAllways();

	public void reset();

    public String getHash(BalanceCriteriaParam param);
}
