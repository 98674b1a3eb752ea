/*
 * Runs a resource data source update on its own background thread, guarded by a static flag shared
 * by every instance. start() launches a thread only while the flag is false. run() logs any
 * exception and clears the flag in finally, so a later start() can launch again.
 */
package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;

public class ResourceDataSourceUpdater implements Runnable {

    private Thread t;

    public static volatile boolean threadIsActive;
    private static final Object startLock = new Object();
    private static final Logger logger = Logger.getLogger(ResourceDataSourceUpdater.class.getName());

    public ResourceDataSourceUpdater() {
        threadIsActive = false;
    }

    public void start() {
        // The check and the set happen under one static lock, so two concurrent start() callers
        // cannot both see false and each start a thread.
        synchronized (startLock) {
            if (!threadIsActive) {
                t = new Thread(this);  //runs this updater on its own thread
                threadIsActive = true;
                t.start();
            }
        }
    }

    @Override
    public void run() {
        try {
            updateResourceDataSourceInTransaction(null, null);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            // The flag is cleared even when the update throws; otherwise start() would never
            // launch another thread.
            threadIsActive = false;
        }
    }

    public synchronized static void updateResourceDataSourceInTransaction(Integer resourceId, Boolean updateParents) {
        throw new RuntimeException("Not implemented");
    }

}
