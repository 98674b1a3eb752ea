package com.galvarex.alive.common;

import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Class representing a lock on a resource that can be acquired by invoking 
 * method <tt>lock</tt> and released by invoking <tt>unlock</tt>. 
 * 
 * <tt> T</tt> represents a key object used to identify the lock.
 * 
 */
public class Lock<T> {

    private final static Logger logger = LogManager.getLogger(Lock.class);

    /**
     * Lock provided by Java to underly this instance of <tt>Lock</tt>.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Thread currently owning lock
     */
    private Thread thread;

    /** 
     * Lock key
     */
    private T lockKey;

    /**
     * Counter for the reference count for the lock.
     */
    private volatile int counter;
    
    /**
     * Constructs an instance of <tt>Lock</tt> for the specified key.
     */
    Lock(T lockKey) {
        this.lockKey = lockKey;
        this.counter = 0;
    }
    
    /**
     * Increments reference count for lock and returns the updated count.
     * 
     * @return new reference count
     */
    int addRef() {
        // Not atomic by itself; KeyLocker calls addRef and releaseRef only while holding its map
        // monitor.
        return ++counter;
    }
    
    /**
     * Decrements reference count for lock and returns the updated count.
     * 
     * @return new reference count
     */
    int releaseRef() {
        return --counter;
    }

    /**
     * Returns whether the lock is currently locked.
     * 
     * @return <tt>true</tt> if the lock is locked, <tt>false</tt> otherwise
     */
    public boolean isLocked() { return lock.isLocked(); }
    
    /**
     * Returns lock key that identifies this lock
     * 
     * @return lock key
     */
    T getLockKey() { return lockKey; }
    
    /**
     * Acquires underlying lock without specifying timeout period <code>lock()</code>. 
     * 
     * The calling thread becomes the owner of this lock.
     * 
     *  @see #lock(long)
     */
    void lock() { lock(0); }
    
    /**
     * Acquires underlying lock with timeout period <code>timeout</code>. 
     * The calling thread becomes the owner of this lock.
     * Returns <tt>false</tt> if the timeout elapses or the thread is interrupted.
     * 
     *  @see #lock()
     */
    boolean lock(long timeout) {
        try	{
            long time = System.currentTimeMillis();
            // A second lock by the owning thread throws before waiting, even though ReentrantLock
            // itself would allow reentry.
            if (thread != null && Thread.currentThread().equals(thread)) {
                String msg = Thread.currentThread() + " attempted to acquire the lock " + lockKey + " multiple times";
                logger.error(msg);
                throw new RuntimeException(msg);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Acquire lock with key " + lockKey);
            }

            boolean firstAttemptFailed = false;
            // A timeout of 0 or less waits in 10000 ms rounds indefinitely, logging each lapse. A
            // positive timeout waits one full timeout per round. For example, with 300000 the
            // first round usually ends past 300000 ms and throws below.
            while (lock.tryLock((timeout > 0) ? timeout : 10000, TimeUnit.MILLISECONDS) == false) {
                firstAttemptFailed = true;
                if(logger.isInfoEnabled()) {
                    String tryingAgainMsg = timeout == 0 ? ". Trying again..." : "";
                    // Debug mode also logs the owner's stack by placing its trace on a fresh
                    // Throwable.
                    if(PlatformEnvironment.isDebugMode()) {
                        Throwable throwable = new Throwable();
                        String callerTrace = ExceptionUtils.getStackTrace(throwable);
                        throwable.setStackTrace(thread.getStackTrace());
                        String ownerTrace = ExceptionUtils.getStackTrace(throwable);

                        logger.info("Timeout elapsed trying to acquire lock with key " 
                                + lockKey + tryingAgainMsg 
                                + "\n Lock owner thread name: " + thread
                                + "\n Owner stack trace: " + ownerTrace
                                + "\n Lock caller thread name: " + Thread.currentThread() 
                                + "\n Caller stack trace: " + callerTrace);
                    }
                    else {
                        logger.info("Timeout elapsed trying to acquire lock with key " 
                                + lockKey + ". Lock owner thread: " + thread + tryingAgainMsg);
                    }
                }
                // Caught below and turned into a false return.
                if(timeout > 0 && System.currentTimeMillis() - time > timeout) { 
                    throw new TimeoutException("User specified timeout elapsed while waiting for lock."); 
                }
            }
            // Shares the monitor with unlock, so the owner field changes together with the
            // underlying lock state.
            synchronized (this) {
                this.thread = Thread.currentThread();
            }
            if (firstAttemptFailed && logger.isInfoEnabled()) {
                logger.info("Successfully obtained lock with key " + lockKey + " after " + (System.currentTimeMillis() - time) + "ms");
            }
            else if (logger.isDebugEnabled()) {
                logger.debug("Successfully obtained lock with key " + lockKey);
            }
            return true;
        } 
        catch (InterruptedException e)
        {
            logger.warn("Exception while trying to acquire semaphore with key " + lockKey + ". Message: " + e.getMessage(), e);
            Thread.currentThread().interrupt();
            return false;
        } 
        catch (TimeoutException e) {
            logger.info("Exception while trying to acquire semaphore with key " + lockKey + ". Message: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Unlocks underlying lock, setting the lock owner as <tt>null</tt>.
     * If the lock is not currently owned by the calling thread, a message is logged.
     */
    void unlock() {
        // A non-owner release is only logged here; ReentrantLock.unlock below throws
        // IllegalMonitorStateException if the calling thread does not hold it.
        if(thread == null || !Thread.currentThread().equals(thread)) {
            if(logger.isInfoEnabled()) {
                logger.info(Thread.currentThread() + " attempted to release the lock " + lockKey + (thread != null ? " previously owned by thread " + thread : " previously unlocked"));
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Releasing lock " + lockKey + " owned by thread " + thread);
        }
        synchronized (this) {
            lock.unlock();
            thread = null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Successfully released lock " + lockKey);
        }
    }
}
