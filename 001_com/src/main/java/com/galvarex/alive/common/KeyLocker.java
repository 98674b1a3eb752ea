package com.galvarex.alive.common;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;

/**
 * <tt>KeyLocker</tt> provides locking infrastructure in order to allow mutually exclusive processing for 
 * threads by different keys. Locks are managed internally so the users only need to interact with 
 * methods <tt>lock</tt> and <tt>unlock</tt>. 
 * 
 * Multiple locks, identified by key, may exist independently from each other. 
 * 
 * A KeyLocker is an absolute bare-bones code for locking and does not contain any validations.
 * 
 * <pre>
 * // lock by integer key
 * KeyLocker<Integer> locker = new KeyLocker<Integer>();
 * Lock<Integer> lock = locker.lock(1);
 * 
 * // any logic that needs to be performed atomically
 * 
 * locker.unlock(lock);
 * 
 * </pre>
 * 
 * @param <T> Type of key used for locking.
 * @see Lock		see Lock docs, in particular methods <tt>lock</tt> and <tt>unlock</tt>
 */
public class KeyLocker<T> {
    
    private final static Logger logger = LogManager.getLogger(KeyLocker.class);
    
    /**
     * Locks per key. The map will only contain locks for those keys currently being used by active (running) threads. 
     * 
     * The access to this map is synchronised to avoid 
     * multiple threads attempting to get lock for the same key.
     */
    private final HashMap<T, Lock<T>> locks = new HashMap<T, Lock<T>>();

    /**
     * Returns the <code>Lock</code> for given key, creating it if needed, and increments its reference count.
     * The lock itself is not acquired by this method.
     * 
     * @param lockKey		key of lock to look up  
     *  
     * @return instance of a <tt>Lock</tt> for given key 
     * 
     * @see Lock
     * @see #lock(Object)
     * @see #unlock(Lock)
     */
    private Lock<T> getLock(T lockKey)
    {
        // This only looks up or creates the entry. Waiting for the lock happens in lock(T, long).
        logger.debug("Locking lock " + lockKey);
        Lock<T> lock = null;
        // Lookup, insert and addRef run under one monitor. Otherwise a concurrent release could
        // remove the entry after this thread found it but before it counted itself.
        synchronized (locks) {
            lock = locks.get(lockKey);
            if(lock == null) {
                logger.debug("Creating mutex for resource " + lockKey);
                lock = new Lock<T>(lockKey);
                locks.put(lockKey, lock);
            }
            // The count covers every thread holding or waiting on this key. The entry is removed
            // only when the count drops to zero.
            lock.addRef();
        }
        return lock;
    }
    
    /**
     * Acquires lock for given key and returns an instance of a <tt>Lock</tt> for this key.
     * Method <tt>unlock(Lock<T>)</tt> must be called later at some point to unlock the lock.
     * 
     * @param lockKey		key of lock to acquire  
     * 
     * @return instance of a <tt>Lock</tt> for given key 
     * 
     * @see Lock
     * @see #lock(Object, long)
     * @see #unlock(Lock)
     */
    public Lock<T> lock(T lockKey) {
        // A timeout of 0 waits without limit, retrying in 10-second rounds inside Lock.lock.
        return lock(lockKey, 0);
    }
    
    /**
     * Acquires lock for given key and returns an instance of a <tt>Lock</tt> for this key.
     * Method <tt>unlock(Lock<T>)</tt> must be called later at some point to unlock the lock.
     * 
     * @param lockKey		key of lock to acquire  
     *  
     * @param timeout		maximum number of milliseconds to wait for acquiring lock, 
     * 						method returns null if timeout elapses without acquiring lock
     * 
     * @return instance of a <tt>Lock</tt> for given key 
     * 
     * @see Lock
     * @see #lock(Object)
     * @see #unlock(Lock)
     */
    public Lock<T> lock(T lockKey, long timeout)
    {
        logger.debug("Locking lock " + lockKey);
        Lock<T> lock = getLock(lockKey); 
        assert(lock != null);
        // Waiting happens outside the map monitor, so threads blocked on one key do not stall
        // other keys.
        boolean locked = lock.lock(timeout);
        // Timeout or interrupt: drop the reference taken by getLock, or the entry would stay in
        // the map.
        if(!locked) {
            synchronized (locks) {
                // Release the reference acquired in getLock method.
                if(lock.releaseRef() == 0)
                {
                    locks.remove(lockKey);
                }
            }
            return null;
        }
        return lock;
    }
    
    /**
     * Unlocks the given lock. Throws <tt>RuntimeException</tt> if the lock is not held 
     * by the current thread. Does nothing if <tt>lock</tt> is null.
     * 
     * @param lock		lock to release  
     * 
     * @see Lock
     * @see #lock(Object)
     * @see #lock(Object, long)
     */
    public void unlock(Lock<T> lock) {
        // A null lock, as returned by a failed lock(), is ignored.
        if(lock != null)
        {
            T lockKey = lock.getLockKey();
            logger.debug("Release lock with key " + lockKey);
            // This call runs before the reference is dropped. If the current thread does not hold
            // the lock, ReentrantLock throws IllegalMonitorStateException here and the count is
            // left unchanged.
            lock.unlock();
            synchronized (locks) {
                // Release the reference acquired in getLock method.
                if(lock.releaseRef() == 0)
                {
                    locks.remove(lockKey);
                }
            }
            logger.debug("Successfully released lock for resource " + lockKey);
        }
    }
}
