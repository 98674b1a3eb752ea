/*
 * Checks LockManager's resource-kind and resource locks. While one thread holds a lock, another
 * thread's attempt on the same key times out and returns null. Kind names match regardless of
 * case, and the owning thread cannot take its own lock a second time.
 */
package com.galvarex.alive.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

public class LockManagerTest {

    /**
     * Runs the call on a new single thread and waits for it, so the lock attempt comes from a
     * thread other than the test's; shutdownNow frees that thread even when get throws.
     */
    private static <T> T inOtherThread(Callable<T> call) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(call).get();
        } finally {
            ex.shutdownNow();
        }
    }

    @Test
    public void resourceKindLockIsCaseInsensitiveAndFreedOnUnlock() throws Exception {
        Lock<String> held = LockManager.lockResourceKind("VMWARE", "HostSystem", 1000);
        assertNotNull(held);
        // Same key in other case, from another thread: times out while held.
        assertNull(inOtherThread(() -> LockManager.lockResourceKind("vmware", "hostsystem", 100)));
        // Another key is independent.
        Lock<String> other = inOtherThread(() -> {
            Lock<String> l = LockManager.lockResourceKind("vmware", "VirtualMachine", 100);
            LockManager.unlockResourceKind(l);
            return l;
        });
        assertNotNull(other);

        // Once this unlock happens the case-folded key is free, so the other thread gets a
        // non-null lock.
        LockManager.unlockResourceKind(held);
        assertNotNull(inOtherThread(() -> {
            Lock<String> l = LockManager.lockResourceKind("vmware", "hostsystem", 100);
            LockManager.unlockResourceKind(l);
            return l;
        }));
    }

    @Test(expected = RuntimeException.class)
    public void relockingFromTheOwningThreadFails() {
        Lock<Integer> held = LockManager.lockResource(42, 1000);
        try {
            LockManager.lockResource(42, 100);
        } finally {
            // Releases the first lock even though the second call throws, so later tests are not
            // blocked on key 42.
            LockManager.unlockResource(held);
        }
    }
}
