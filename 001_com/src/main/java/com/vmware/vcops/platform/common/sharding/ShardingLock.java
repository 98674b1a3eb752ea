package com.vmware.vcops.platform.common.sharding;

import java.io.Serializable;

/**
 * 
 * Class to create sharding lock
 * 
 */
public class ShardingLock implements Serializable {

    /**
     * Keep this value fixed: locks are passed between shards as serialized objects, and a changed
     * value makes the other side reject them.
     */
    private static final long serialVersionUID = 3209324498866052634L;
    /**
     * Zero when no primary shard owns the resource, because no lock attempt was made.
     */
    private final long lockTime;
    private final long analyticsStartTime;
    private final String lockOwnerShardName;
    /**
     * Null when the resource belongs to no shard. Unlocking treats a null value as nothing to
     * release.
     */
    private final String primaryShardName;
    private final ShardingLockManager.Operation operation;
    /**
     * False means the lock was not obtained and unlocking must do nothing. It is true for a
     * resource with no primary shard, even though no semaphore is held then.
     */
    private final boolean lockStatus;
    private final LockKey lockKey;

    /**
     * Constructor of {@code ShardingLock}.
     * 
     * @param lockKey
     *            LockKey object
     * @param lockTime
     *            time at which lock created
     * @param analyticsStartTime
     *            start time of the analytics process.
     * @param lockOwnerShardName
     *            shard owner who owns the lock.
     * @param primaryShardName
     *            primary shard name for current shard.
     * @param operation
     *            operation code
     * @param lockStatus
     *            status of lock
     */
    public ShardingLock(LockKey lockKey, long lockTime,
            long analyticsStartTime, String lockOwnerShardName,
            String primaryShardName, ShardingLockManager.Operation operation, boolean lockStatus) {
        this.lockTime = lockTime;
        this.analyticsStartTime = analyticsStartTime;
        this.lockOwnerShardName = lockOwnerShardName;
        this.primaryShardName = primaryShardName;
        this.lockStatus = lockStatus;
        this.operation = operation;
        this.lockKey = lockKey;
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public ShardingLockManager.Operation getOperation() {
        return operation;
    }

    public String getPrimaryShardName() {
        return primaryShardName;
    }

    public String getLockOwnerShardName() {
        return lockOwnerShardName;
    }

    public long getLockTime() {
        return lockTime;
    }

    public long getanalyticsStartTime() {
        return analyticsStartTime;
    }

    public LockKey getLockKey() {
        return lockKey;
    }

}
