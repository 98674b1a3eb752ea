package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed-size pool of named daemon threads. Work items added through addWork() are marked
 * scheduled until they have run (a failure is logged), and numberWorkItems() counts those not yet
 * finished.
 */
public class ThreadPool extends ThreadPoolExecutor {
    private static final Logger logger = LogManager.getLogger(ThreadPool.class);

    private final AtomicInteger pendingWorkItems = new AtomicInteger();

    public ThreadPool(int numberOfThreads, String name) {
        this(numberOfThreads, name, new LinkedBlockingQueue<Runnable>(), Thread.NORM_PRIORITY, 0L);
    }

    /**
     * @param threadPriority priority of the pool threads
     * @param keepAliveMillis how long an idle thread above the core size (or any, with
     *                        allowCoreThreadTimeOut) stays alive
     */
    public ThreadPool(int numberOfThreads, String name, BlockingQueue<Runnable> queue, int threadPriority, long keepAliveMillis) {
        super(numberOfThreads, numberOfThreads, keepAliveMillis, TimeUnit.MILLISECONDS, queue,
                new PoolThreadFactory(name, threadPriority));
    }

    public void addWork(final WorkItem workItem) {
        workItem.setScheduled(true);
        pendingWorkItems.incrementAndGet();
        try {
            execute(new Runnable() {
                public void run() {
                    try {
                        workItem.run();
                    } catch (RuntimeException e) {
                        // A failing item is logged and counts as finished; the pool thread goes on.
                        logger.error("Work item " + workItem.getClass().getName() + " failed", e);
                    } finally {
                        pendingWorkItems.decrementAndGet();
                        workItem.setScheduled(false);
                    }
                }
            });
        } catch (RuntimeException e) {
            pendingWorkItems.decrementAndGet();
            workItem.setScheduled(false);
            throw e;
        }
    }

    /** Work items added and not yet finished. */
    public int numberWorkItems() {
        return pendingWorkItems.get();
    }

    private static class PoolThreadFactory implements ThreadFactory {
        private final String name;
        private final int priority;
        private final AtomicInteger count = new AtomicInteger();

        PoolThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        }
    }
}
