/*
 * Lists the calls a sharding manager server offers: shard state and membership queries, rebalance
 * and progress reporting, resource delete, purge, merge and sync, primary-shard and entry locking,
 * and sync-time bookkeeping for secondaries.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.ShardStateResult;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.controller.Status;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IShardingManagerServer {

	ShardStateResult getShardState();
	
	PlatformResult rebalanceShard(ShardServerBalancingScheme scheme);

    String getName();

	@Deprecated
	PlatformResult setShardState(ShardState shardState);

	com.vmware.vcops.platform.api.model.common.result.Shards getUpShards();

	PlatformResult purgeResource(Integer resourceKey);

	PlatformResult mergeResources(int resourceToMerge, int targetResource, ResourceKey resourceKey);
	
	RebalanceProgressResult getShardRebalanceProgress();
	
	GenericResult<Integer> getRebalanceProgressByShard();
	
	Result<Collection<Status>> getStatus();

	void deleteResources(Map<Integer, List<String>> shardsToDeleteResourcesFrom, int moveNumber, int queueDepth, String failedAttempts);

	void deleteResource(Integer resourceId, String name);

	public PlatformResult synchronizeResource(int index, Set<String> shardNames);

	GenericResult<Integer> getCurrentIndex();

	PlatformResult setCurrentIndex(int index);

	PlatformResult rebuildRebalanceCriterias();

	/**
	 * Takes the lock key, operation, server name, an expiry and a retry count, and answers with a
	 * BooleanResult.
	 */
	BooleanResult lockPrimaryShard(LockKey lockKey, ShardingLockManager.Operation operation, String server, long expires, int retryTimes);

	PlatformResult unlockPrimaryShard(LockKey lockKey);

	PlatformResult restartSync();

    GenericResult<Long> getAnalyticsStartTime();

    GenericResult<ShardingLock> getLockFromSecondary(LockKey secondaryKey);

    /**
     * Sync times are grouped by entry type and then by lock key, with one long value per key.
     */
    PlatformResult updateSyncTimeForSecondary(String owner, Map<EntryType, Map<LockKey, Long>> synchedKeys);

    /**
     * Unlike updateSyncTimeForSecondary, this passes only the sets of updated lock keys per entry
     * type, without times.
     */
    PlatformResult sendResultsAfterUpdateingInitialSyncTimes(String owner, Map<EntryType, Set<LockKey>> entryUpdated);

	Result<Pair<String, SynchProgressInfo>> getSynchProgressInfo();

    /**
     * lockEntry returns the ShardingLock itself, which is the argument unlockEntry takes.
     */
    GenericResult<ShardingLock> lockEntry(LockKey lockKey, ShardingLockManager.Operation operation, int retryTimes);

	PlatformResult unlockEntry(ShardingLock lock);
}
