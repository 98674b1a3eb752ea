package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Manages the locks and unlocks of shards. Shard operations require to obtain a
 * lock first. A lock goes in pair with a unlock, no matter the operation
 * results are good or not. ShardingLockManager finds the resource's primary
 * shard's SharingManager and interact to lock/unlock the lock.
 * <p/>
 * <b>Assumption:
 * All the shard operations should use the lock and unlock methods of ShardingLockManager
 * to perform sharding operations</b>
 */
public class ShardingLockManager {

    private static final Logger logger = LogManager
            .getLogger(ShardingLockManager.class);

    /**
     * Only BALANCING and INIT_SYNC_TIME keep waiting after a live holder is found. DELETING locks
     * are never recorded in secondaryLocks.
     */
    public static enum Operation {
        RUNNING, SYNCHING, BALANCING, DELETING, INIT_SYNC_TIME
    }

    private final long lockExpirationIntervalInMillis;

    private final long waitingForLockIntervalInMillis;

    /**
     * Single-permit semaphore for one key, plus details of the current holder. counter counts
     * threads holding or waiting on it, and the map entry is dropped when it reaches zero. A value
     * of -1 in lockTime or analyticsStartTime marks that another waiter already forced a release.
     */
    private static class SemaphoreEx extends Semaphore {
        private int counter = 0;

        private long lockTime = 0L;

        private long analyticsStartTime;

        private String shardName = null;

        private Operation operation;

        SemaphoreEx() {
            super(1);
            this.analyticsStartTime = 0L;
        }

        int addRef() {
            return ++counter;
        }

        int releaseRef() {
            return --counter;
        }
    }

    /**
     * Guarded by synchronized(semaphores). Lookup, insert, addRef and releaseRef must happen under
     * that monitor, so that no thread picks up an entry that is being removed.
     */
    private final Map<LockKey, SemaphoreEx> semaphores = new HashMap<LockKey, SemaphoreEx>();

    /**
     * Locks this shard obtained from a remote primary. The primary asks for them through
     * getLockFromSecondary to tell whether a remote holder still exists.
     */
    private final Map<LockKey, ShardingLock> secondaryLocks = new HashMap<LockKey, ShardingLock>();

    /**
     * Constructor for creating instance of ShardingLockManager.
     * 
     */
    ShardingLockManager() {
        // Properties are in minutes. For example, 10 becomes 600000 ms.
        lockExpirationIntervalInMillis = TimeUnit.MINUTES
                .toMillis(ShardingProperties.getLockExpirationInterval());
        waitingForLockIntervalInMillis = TimeUnit.MINUTES
                .toMillis(ShardingProperties.getWaitingForLockInterval());
    }

    /**
     * Lock entry represented by 'key' . It finds the resource's primary shard
     * In case of 'lock' fails or doesn't caught the lock, logs errors and
     * returns a lock whose status is false
     * 
     * @param lockKey
     *            identifier for this resource to lock
     * @param operation
     *            running, synching or migrating, etc.
     * @param tryAcquireTimeout
     *            timeout for trying to obtain lock
     */
    public ShardingLock lockEntry(LockKey lockKey, Operation operation,
            int tryAcquireTimeout) {
        return lockResourceOrDataKey(lockKey, operation, tryAcquireTimeout);
    }

    /**
     * Unlocks the entry/resource locked earlier against the shard operation.
     * 
     * @param lock
     */
    public void unlockEntry(ShardingLock lock) {
        unlockResourceOrDataKey(lock);
    }

    /**
     * Get the lock saved in secondary for the given LockKey
     * 
     * @param lockKey
     *            lock identifier
     * @return ShardingLock the saved lock, or null if there is none
     */

    ShardingLock getLockFromSecondary(LockKey lockKey) {
        synchronized (secondaryLocks) {
            return secondaryLocks.get(lockKey);
        }
    }

    /**
     * It tries to lock the entry. In case of failure retries only for
     * balancing and initial sync time operations, otherwise returns false
     * 
     * @param lockKey
     * @param operation
     * @param shardName
     * @param analyticsStartTime
     * @return boolean true/false
     */
    boolean lockPrimaryShard(LockKey lockKey, Operation operation,
            String shardName, long analyticsStartTime, int tryAcquireTimeout) {
        // Other operations give up as soon as a live holder is found.
        boolean retry = operation == Operation.BALANCING
                || operation == Operation.INIT_SYNC_TIME;
        return tryLock(lockKey, retry, operation, shardName, analyticsStartTime,
                tryAcquireTimeout);
    }

    /**
     * Unlocks the given entry
     * 
     * @param lockKey
     */
    void unlockPrimaryShard(LockKey lockKey) {
        unlock(lockKey);
    }

    /**
     * Unlocks a locked entity/resource
     * 
     * @param lock
     */
    private void unlockResourceOrDataKey(ShardingLock lock) {
        LockKey lockKey = lock.getLockKey();
        String lockOwnerShardName = lock.getLockOwnerShardName();
        String primaryShardName = lock.getPrimaryShardName();
        // lock has not been acquired, just return
        if (!lock.getLockStatus() || primaryShardName == null) {
            return;
        }
        if (primaryShardName.equals(lockOwnerShardName)) {
            unlock(lockKey);
        } else {
            ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
            PlatformResult result = shardingManagerClient.unlockPrimaryShard(
                    lockKey, primaryShardName);
            if (result.anyFailure()) {
                logger.error(result.getErrorMessage());
            }
            // The secondary record is dropped even when the remote unlock fails.
            deleteSecondaryLock(lockKey);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Unlocked, " + lockKey);
        }
    }

    /**
     * Locks an entity/resource against the operating on it
     * 
     * @param lockKey
     *            - an unique identifier of the lockable item
     * @param operation
     *            the operation the item is locked for
     * @param tryAcquireTimeout
     *            timeout for thread trying to obtain lock
     * @return the lock, whose status is
     *         "true" - successfully locks, "false" - trying to lock without
     *         successfully or some exception happens etc.
     */
    private ShardingLock lockResourceOrDataKey(LockKey lockKey,
            Operation operation, int tryAcquireTimeout) {
        boolean saveSecondaryLocl = false;
        boolean lockStatus = false;
        long lockTime = 0L;
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        long analyticsStartTime = getAnalyticsStartTime();
        String lockOwnerShardName = shardingManager.getName();
        String primaryShardName = shardingManager
                .getPrimaryShardName(lockKey);
        if (primaryShardName != null) {
            if (primaryShardName.equals(lockOwnerShardName)) {
                lockStatus = lockPrimaryShard(lockKey, operation,
                        lockOwnerShardName, analyticsStartTime,
                        tryAcquireTimeout);
                lockTime = System.currentTimeMillis();
            } else {
                ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
                BooleanResult result = shardingManagerClient.lockPrimaryShard(
                        primaryShardName, lockKey, operation,
                        lockOwnerShardName, analyticsStartTime,
                        tryAcquireTimeout);
                if (!result.anyFailure()) {
                    lockStatus = result.getValue();
                    lockTime = System.currentTimeMillis();
                    // The record is only saved when the remote call succeeded.
                    // saveResourceSecondaryLock still skips denied locks.
                    saveSecondaryLocl = true;
                } else {
                    logger.error(result.getErrorMessage());
                }
            }
        } else {
            logger.info(lockKey + " doesn't belong to any shard");
            // fake successful since it doesn't need to check lock
            // for unowned resource
            lockStatus = true;
        }
        if (logger.isDebugEnabled() && lockStatus) {
            logger.debug("Locked, " + lockKey + ", operation = "
                    + operation.name());
        }
        ShardingLock lock = new ShardingLock(lockKey, lockTime,
                analyticsStartTime, lockOwnerShardName, primaryShardName,
                operation, lockStatus);
        if (saveSecondaryLocl) {
            saveResourceSecondaryLock(lockKey, lock);
        }
        return lock;
    }

    /**
     * Unlock resource
     * 
     * @param lockKey
     */
    private void unlock(LockKey lockKey) {
        if (logger.isDebugEnabled())
            logger.debug("Release lock for " + lockKey);

        // Try to unlock only if the same semaphore is used
        // (if it's not then this lock is useless)
        synchronized (semaphores) {
            SemaphoreEx semaphore = semaphores.get(lockKey);
            if (semaphore != null) {
                // Release only when the permit is taken. Semaphore.release() can raise permits
                // above 1, so a double unlock would otherwise let two holders in.
                if (0 == semaphore.availablePermits()) {
                    semaphore.release();
                    if (logger.isDebugEnabled())
                        logger.debug("Successfully released lock for resource "
                                + lockKey);
                }
                // The reference is dropped on every call, whether or not a permit was released.
                if (semaphore.releaseRef() == 0) {
                    semaphores.remove(lockKey);
                    if (logger.isDebugEnabled())
                        logger.debug("Successfully removed locker for resource "
                                + lockKey);
                }
            }
            else {
                if (logger.isDebugEnabled())
                    logger.debug("No lock to release for " + lockKey);
            }
        }
    }

    /**
     * Get the start time for analytics.
     * 
     * @return long analytics start time
     */
    public Long getAnalyticsStartTime() {
        // JVM start time in epoch milliseconds. It changes when the process restarts, and
        // checkLockIsValid uses that change to detect a restarted holder.
        return ManagementFactory.getRuntimeMXBean().getStartTime();
    }

    /**
     * This function tries to lock a resource given:
     * 
     * @param lockKey
     *            - resource key
     * @param retry
     *            - if lock fails should we retry
     * @return - lock result
     */
    private boolean tryLock(LockKey lockKey, boolean retry,
            Operation operation, String shardName, long analyticsStartTime,
            int tryAcquireTimeout) {
        boolean result = true;
        if (logger.isDebugEnabled()) {
            logger.debug("Lock " + lockKey);
        }
        SemaphoreEx semaphore = null;
        // synchronizing to make sure we remove a lock that wasn't acquired
        synchronized (semaphores) {
            semaphore = semaphores.get(lockKey);
            // add a new locker to the map only if acquirer going to lock it
            if (semaphore == null) {
                semaphore = new SemaphoreEx();
                if (logger.isDebugEnabled())
                    logger.debug("Creating semaphore for " + lockKey);
                semaphores.put(lockKey, semaphore);
            }
            // can remove the locker after it finished
            // and no other acquirers left
            semaphore.addRef();
        }
        try {
            if (logger.isDebugEnabled())
                logger.debug("Acquire lock for " + lockKey);

            long startTime = System.currentTimeMillis();
            // tryAcquireTimeout is in seconds. Each timeout runs the checks below and then waits
            // again.
            while (!semaphore.tryAcquire(tryAcquireTimeout, TimeUnit.SECONDS)) {
                if (logger.isInfoEnabled())
                    logger.info("Timeout elapsed trying to acquire lock for "
                            + lockKey + ". Trying again.");
                // in case if the same synching was restarted
                // then current thread should try to obtain the lock again.
                // (unlock if required)
                if (semaphore.shardName.equals(shardName)
                        && semaphore.operation == operation) {
                    unlock(lockKey);
                    continue;
                }
                // Each check forces a release, or finds one already forced, when the holder is
                // gone. In that case the loop tries again. Otherwise the holder is live. The order
                // matters because the checks short-circuit, and some make remote calls.
                if (!checkLockIsValid(lockKey, semaphore)
                        || !checkLockExistsInSecondary(lockKey, semaphore)
                        || checkIfLockTimeIsEexpired(lockKey, semaphore)) {
                    continue;
                } else if (!retry
                        || System.currentTimeMillis() - startTime > waitingForLockIntervalInMillis) {
                    logger.warn("Could not lock " + lockKey);
                    result = false;
                    break;
                }
            }
            if (logger.isDebugEnabled())
                logger.debug("Successfully obtained lock for " + lockKey);
        } catch (InterruptedException e) {
            logger.warn("Exception while trying to acquire semaphore for "
                    + lockKey + ".Message: " + e.getMessage(), e);
            Thread.currentThread().interrupt();
            result = false;
        } finally {
            // On success the reference stays counted until unlock. On failure or interrupt, the
            // reference taken above is returned and the entry is removed if no one else uses it.
            if (result) {
                semaphore.lockTime = System.currentTimeMillis();
                semaphore.shardName = shardName;
                semaphore.analyticsStartTime = analyticsStartTime;
                semaphore.operation = operation;
            } else {
                synchronized (semaphores) {
                    if (semaphore.releaseRef() == 0) {
                        semaphores.remove(lockKey);
                    }
                }
            }
        }
        return result;
    }

    /**
     * save the locks of the resourceId in secondary which was got from the
     * primary shard
     * 
     * @param lockKey
     *            LockKey object
     * @param lock
     *            ShardingLock object.
     */
    private void saveResourceSecondaryLock(LockKey lockKey, ShardingLock lock) {

        synchronized (secondaryLocks) {
            if (lock != null && lock.getLockStatus()
                    && lock.getOperation() != Operation.DELETING) {
                secondaryLocks.put(lockKey, lock);
            }
        }

    }

    private void deleteSecondaryLock(LockKey lockKey) {
        synchronized (secondaryLocks) {
            secondaryLocks.remove(lockKey);
        }
    }

    /**
     * Check if the lock is still valid
     * 
     * @param lockKey
     *            LockKey object
     * @param semaphore
     *            SemaphoreEx object (extended Semaphore).
     * @return boolean true if the lock is valid, false if it's not
     */
    private boolean checkLockIsValid(LockKey lockKey, SemaphoreEx semaphore) {
        boolean result = false;
        // The remote call is made before entering synchronized(this). Lock order here is this,
        // then semaphores (inside unlock).
        long analyticsStartTime = getAnalyticsLastUpTime(semaphore.shardName);
        // from analytics point of view lock is invalid when:
        // 1. analytics was restarted
        // 2. was upgrade or something else happened
        // and we won't be able to get analytics last up time
        // In these cases we unlock lock and restart synching.
        synchronized (this) {
            // Zero means no holder has been recorded yet, and -1 means a release was already
            // forced. Both return false without another unlock.
            if (semaphore.analyticsStartTime > 0L) {
                // -1 means the holder's start time could not be fetched. The lock is then kept as
                // valid.
                if (analyticsStartTime == -1) {
                    result = true;
                } else if (analyticsStartTime > 0L
                        && analyticsStartTime == semaphore.analyticsStartTime) {
                    result = true;
                }
                if (!result) {
                    unlock(lockKey);
                    // Marks the release so that other waiters do not unlock a second time.
                    semaphore.analyticsStartTime = -1L;
                    logger.warn("Lock is invalid after analytics restart or hung up for "
                            + lockKey + ". Lock is forcedly released");
                }
            }
        }
        return result;
    }

    /**
     * Check if lock is expired
     * 
     * @param lockKey
     *            LockKey object
     * @param semaphore
     *            SemaphoreEx object (extended Semaphore).
     * @return boolean true if lock expired, otherwise false
     */
    private boolean checkIfLockTimeIsEexpired(LockKey lockKey,
            SemaphoreEx semaphore) {
        boolean result = false;
        synchronized (this) {
            // to prevent double unlock we should ensure lock time was updated
            if (semaphore.lockTime == -1) {
                result = true;
            } else if (System.currentTimeMillis() - semaphore.lockTime > lockExpirationIntervalInMillis) {
                result = true;
                unlock(lockKey);
                semaphore.lockTime = -1L;
                logger.warn("Timeout elapsed for " + lockKey
                        + ". Lock is forcedly released");
            }
        }
        return result;
    }

    /**
     * get the analytics last up time for the given shard.
     * 
     * @param shardName
     *            shard name for which we need to find last up time.
     * @return long analytics last up time, or -1 if it couldn't be obtained
     */
    private long getAnalyticsLastUpTime(String shardName) {
        long analyticsStartTime = -1L;
        ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
        GenericResult<Long> result = shardingManagerClient
                .getAnalyticsStartTime(shardName);
        if (!result.anyFailure()) {
            analyticsStartTime = result.getValue();
        } else {
            logger.error(result.getErrorMessage());
        }
        return analyticsStartTime;
    }

    /**
     * check if the lock exists in the secondary
     * 
     * @param lockKey
     *            LockKey object
     * @param semaphore
     *            SemaphoreEx object (extended Semaphore)
     * @return boolean true if a lock in secondary shard, othewise false.
     */
    private boolean checkLockExistsInSecondary(LockKey lockKey,
            SemaphoreEx semaphore) {
        // Stays true unless the holder's shard answers successfully with no lock. A failed remote
        // call keeps the lock.
        boolean lockExistsInSecondary = true;
        // We need to verify in case if primary shard crashed with this
        // entry lock inside on of secondary primary shard should unlock it.
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        String primaryShardName = shardingManager.getName();
        // check failover lock
        synchronized (this) {
            // Only a holder that has kept the lock longer than the waiting interval is checked.
            if (System.currentTimeMillis() - semaphore.lockTime > waitingForLockIntervalInMillis) {
                // A holder on this shard has no secondary record to look up.
                if (!primaryShardName.equals(semaphore.shardName)) {
                    ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
                    GenericResult<ShardingLock> result = shardingManagerClient
                            .getLockFromSecondary(semaphore.shardName, lockKey);
                    if (!result.anyFailure()) {
                        ShardingLock lock = result.getValue();
                        if (lock == null) {
                            lockExistsInSecondary = false;
                        }
                    }
                }
                if (!lockExistsInSecondary) {
                    unlock(lockKey);
                    semaphore.analyticsStartTime = -1L;
                    String msg = "Lock not exists in secondary for " + lockKey
                            + ". Lock is forcedly released";
                    logger.warn(msg);
                }
            }
        }
        return lockExistsInSecondary;
    }

}
