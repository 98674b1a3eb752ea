/*
 * Reference-counted holder of the adapter-folder lock. Only the first caller of lockForRead calls
 * AdapterLoader.lockAdapterFolder, and only the unlock that brings the count back to zero calls
 * unlockAdapterFolder. Both methods synchronize on the class, so the count and the lock calls
 * happen atomically.
 */
package com.galvarex.alive.common.adapters;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

public class SyncAdaptersLock {
    private static final Logger logger = LogManager.getLogger(SyncAdaptersLock.class.getName());
    /**
     * The number of holders still active; for example, two lockForRead calls followed by one
     * unlock leave it at 1, and the folder stays locked.
     */
    private static int counter;
    private static final Object lock = new Object();

    public static synchronized Object lockForRead() {
        logger.info("Trying to acquire read/write lock for adapter folder");
        if (++counter == 1) {
            logger.info("Acquiring the read/write lock");
            AdapterLoader.lockAdapterFolder();
            logger.info("Adapter folder read/write lock acquired successfully.");
        } else {
            logger.info("Adapter folder read/write lock is already acquired by the first thread. So do not try to acquire the lock.");
        }
        // Each caller gets the same shared token and must pass it back to unlock.
        return lock;
    }

    public static synchronized void unlock(Object token) {
        logger.info("Trying to unlock the adapter folder");
        // Any other object, including null, is rejected and leaves the count unchanged.
        if (token == lock) {
            // The counter > 0 guard keeps extra unlocks from driving the count below zero.
            if (counter > 0 && --counter == 0) {
                logger.info("Unlocking the adapter folder");
                AdapterLoader.unlockAdapterFolder();
                logger.info("Adapter folder unlocked successfully.");
            } else {
                logger.info("Adapter folder was not unlocked as there are " + counter + " threads working with the folder");
            }
        } else {
            logger.info("Adapter folder trying to be unlocked by a thread not owning the lock");
        }
    }
}
