package com.galvarex.alive.common.adapter3;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Guards an adapter instance's resource cache: the base holds it while it updates the cache, and
 * adapter threads that read the cache take it too. Reentrant.
 */
public class AdapterLocker {
    private final ReentrantLock lock = new ReentrantLock();

    public void acquire() {
        lock.lock();
    }

    /** Releases a hold; does nothing when the thread holds none. */
    public void release() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
