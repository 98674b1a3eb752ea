package com.galvarex.alive.common;

/**
 * <tt>LockManager</tt> uses locks to provide consistency for most shared resources in the system. 
 * 
 * <p>Users <i>must</i> lock a shared resource in order to access or modify it
 * to avoid concurrent modification and/or access to a resource by multiple threads at the same time. 
 * Any operations on the shared resource <b>must</b> be performed between a <tt>lock</tt> and the 
 * corresponding <tt>unlock</tt> for that resource. The thread that acquires the lock must release 
 * that lock through a call to <tt>unlock</tt>.
 * 
 * <p>There are different sets of locks for different types of resources. The class currently includes locking methods for resources, resource kinds and adapter kinds.
 * 
 * <pre>
 * // lock by resource id
 * Lock<Integer> lock = LockManager.lockResource(1);
 * 
 * // any logic that needs to be performed atomically and 
 * // involves that resource needs to be in the region located between
 * // each corresponding lock and unlock
 * 
 * LockManager.unlockResource(lock);
 * </pre>
 * 
 * @see Lock
 */
public class LockManager {

    /**
     * Locks per resource id.
     * 
     * @see KeyLocker
     */
    private static final KeyLocker<Integer> resourceLocker = new KeyLocker<Integer>();
    
    /**
     * Locks per resource kind.
     * 
     * @see KeyLocker
     */
    private static final InsensitiveStringLocker resourceKindLocker = new InsensitiveStringLocker();
    
    /**
     * Locks per adapter kind.
     * 
     * @see KeyLocker
     */
    private static final InsensitiveStringLocker adapterKindLocker = new InsensitiveStringLocker();

    /**
     * Joins the adapter kind and resource kind into one key. For example, "VMWARE" and
     * "VirtualMachine" become vmware_\_virtualmachine after lower-casing.
     */
    private static final String keyDelimiter = "_\\_";
    
    /**
     * Default value in milliseconds to wait for lock acquirement when locking a 
     * resource by resource id 
     */
    private final static Integer LOCK_TIMEOUT = 5 * 60 * 1000;
    
    /**
     * Acquires resource lock by resource id. 
     * Returns <tt>null</tt> if unable to obtain lock within 5 minutes.
     * The lock must eventually be released by a call to {@link #unlockResource(Lock)}.
     * 
     * @param resourceId	resource id used to identify lock  
     * 
     * @return	instance of a <tt>Lock</tt> for given key
     */
    public static Lock<Integer> lockResource(Integer resourceId) {
        // The default LOCK_TIMEOUT is 5 * 60 * 1000 = 300000 ms. After that wait this returns
        // null, so callers must check the result before use.
        return lockResource(resourceId, LockManager.LOCK_TIMEOUT);
    }
    
    /**
     * Acquires resource lock by resource id. 
     * The lock must eventually be released by a call to {@link #unlockResource(Lock)}.
     * 
     * @param resourceId		resource id used to identify lock  
     * @param timeout			time in milliseconds to wait for acquiring the lock 
     * 
     * @return	instance of a <tt>Lock</tt> for given key
     */
    public static Lock<Integer> lockResource(Integer resourceId, long timeout) {
        // Resource ids have their own locker, so id 1 never contends with a kind lock.
        return resourceLocker.lock(resourceId, timeout);
    }
    
    /**
     * Unlocks lock corresponding to the specified resource. 
     * Throws <tt>RuntimeException</tt> if unlocked has not yet been locked or if the lock is owned by different thread.
     * 
     * @param lock	lock to be released  
     */
    public static void unlockResource(Lock<Integer> lock) {
        // A null lock, as returned by a failed lockResource, is ignored.
        resourceLocker.unlock(lock);
    }
    
    /**
     * Acquires resource kind lock. Resource kind lock is identified by adapter kind and resource kind names.
     * 
     * @param adapterKindKey	adapter kind 
     * @param resourceKindKey	resource kind 
     * 
     * @return	instance of a <tt>Lock</tt> for the given resource kind and adapter kind
     * 
     */
    public static Lock<String> lockResourceKind(String adapterKindKey, String resourceKindKey) {
        // Unlike resource locks, kind locks default to 0, an unbounded wait. Null then comes back
        // only on interrupt.
        return lockResourceKind(adapterKindKey, resourceKindKey, 0);
    }
    
    /**
     * Acquires resource kind lock. Resource kind lock is identified by adapter kind and resource kind names.
     * 
     * @param adapterKindKey	adapter kind 
     * @param resourceKindKey	resource kind 
     * @param timeout			time in milliseconds to wait for acquiring the lock 
     * 
     * @return	instance of a <tt>Lock</tt> for the given resource kind and adapter kind
     * 
     */
    public static Lock<String> lockResourceKind(String adapterKindKey, String resourceKindKey, long timeout) {
        // The whole joined key is lower-cased, so both names match case-insensitively. A null name
        // is concatenated as the text "null".
        return resourceKindLocker.lock(adapterKindKey + keyDelimiter + resourceKindKey, timeout);
    }
    
    /**
     * Unlocks lock corresponding to the specified resource kind. 
     * Throws <tt>RuntimeException</tt> if unlocked has not yet been locked or if the lock is owned by different thread.
     * 
     * @param lock	lock to be released  
     */
    public static void unlockResourceKind(Lock<String> lock) {
        resourceKindLocker.unlock(lock);
    }
    
    /**
     * Acquires lock for adapter kind lock. Adapter kind lock is identified by adapter kind names.
     * 
     * @param adapterKindKey	adapter kind 
     * 
     * @return Instance of a <tt>Lock</tt> for the given adapter kind.
     * 
     */
    public static Lock<String> lockAdapterKind(String adapterKindKey) {
        // Also defaults to an unbounded wait, returning null only on interrupt.
        return lockAdapterKind(adapterKindKey, 0);
    }
    
    /**
     * Acquires lock for adapter kind lock. Adapter kind lock is identified by adapter kind names.
     * 
     * @param adapterKindKey	adapter kind 
     * @param timeout			time in milliseconds to wait for acquiring the lock 
     * 
     * @return Instance of a <tt>Lock</tt> for the given adapter kind.
     * 
     */
    public static Lock<String> lockAdapterKind(String adapterKindKey, long timeout) {
        // Adapter kind locks live in a separate locker, so holding one does not block resource
        // kind locks of that adapter kind.
        return adapterKindLocker.lock(adapterKindKey, timeout);
    }
    
    /**
     * Unlocks lock corresponding to the specified adapter kind. 
     * Throws <tt>RuntimeException</tt> if unlocked has not yet been locked or if the lock is owned by different thread.
     * 
     * @param lock	lock to be released  
     */
    public static void unlockAdapterKind(Lock<String> lock) {
        adapterKindLocker.unlock(lock);
    }         
}
