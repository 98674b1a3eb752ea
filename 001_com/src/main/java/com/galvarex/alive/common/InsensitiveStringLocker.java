package com.galvarex.alive.common;

/**
 * Used for locking resources identified by case insensitive keys
 * 
 */
public class InsensitiveStringLocker extends KeyLocker<String> {
    
    /**
     * Keys differing only in case share one lock; a null key throws NullPointerException.
     */
    @Override
    public Lock<String> lock(String lockKey) {
        return super.lock(lockKey.toLowerCase());
    }

    @Override
    public Lock<String> lock(String lockKey, long timeout) {
        return super.lock(lockKey.toLowerCase(), timeout);
    }
    
}
