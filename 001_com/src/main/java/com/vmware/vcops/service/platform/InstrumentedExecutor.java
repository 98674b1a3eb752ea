/*
 * Fixed-size thread pool that samples submitted tasks and reports timing and load counters to
 * LogCounters. execute compares a random number with samplingRate. For a sampled task it stores
 * the submission time in runningTasks and records the queue length, pool size and active count.
 * beforeExecute turns that entry into a wait time and restarts the clock, and afterExecute removes
 * the entry and records the execution time, so only sampled tasks are timed. A counter failure is
 * logged and does not stop the task from being submitted or run.
 */
package com.vmware.vcops.service.platform;

import com.vmware.vcops.service.platform.instrument.LogCounters;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InstrumentedExecutor extends ThreadPoolExecutor
{
    final private String name;
    /**
     * Compared with Math.random(), which lies in [0, 1): 0 samples nothing, 1 samples every task
     * and 0.1 about one task in ten. It is volatile so a call to setSamplingRate from another
     * thread takes effect on the next execute.
     */
    private volatile double samplingRate;

    /**
     * Kept so that queue.size() can be reported as the queue length counter.
     */
    private final BlockingQueue<Runnable> queue;

    // start times (nanos) of sampled tasks, keyed by task
    private final ConcurrentHashMap<Runnable, Long> runningTasks = new ConcurrentHashMap<>();

    private static Logger logger = LogManager.getLogger(InstrumentedExecutor.class);

    static final String COUNTER_PREFIX = "analyticsService|executor|";
    static final String EXEC_COUNTER_ID = "|execution";
    static final String WAIT_COUNTER_ID = "|wait";
    static final String QUEUE_LENGTH_COUNTER_ID = "|queueLength";
    static final String POOL_SIZE_COUNTER_ID = "|poolSize";
    static final String ACTIVE_COUNT_COUNTER_ID = "|activeCount";

    /**
     * Full counter ids; for example, the name "alerts" gives
     * "analyticsService|executor|alerts|execution".
     */
    final String executionCounterId, waitCounterId, queueLengthCounterId, poolSizeCounterId, activeCountCounterId;

    public static InstrumentedExecutor newFixedSingleThreadedPool(double samplingRate, String name) {
        return new InstrumentedExecutor(1,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), samplingRate, name);
    }

    /**
     * A non-null queueSize bounds the queue, so once that many tasks wait for the single thread,
     * further submissions are rejected; null makes the queue unbounded.
     */
    public static InstrumentedExecutor newSingleThreadedPool(long keepAliveInSecs, Integer queueSize, double samplingRate, String name) {
        BlockingQueue<Runnable> queue;
        if (queueSize != null) {
            queue = new LinkedBlockingQueue<Runnable>(queueSize);
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }
        return new InstrumentedExecutor(1, keepAliveInSecs, TimeUnit.SECONDS, queue, samplingRate, name);
    }

    public InstrumentedExecutor(int corePoolSize, long keepAliveTime, TimeUnit timeUnit,
                                BlockingQueue<Runnable> queue, double samplingRate, String name)
    {
        // The same size is used for core and maximum, so the pool never grows past corePoolSize
        // and extra tasks wait in the queue.
        super(corePoolSize, corePoolSize, keepAliveTime, timeUnit, queue);

        if (name == null || name.isEmpty()) {
            this.name = "DEFAULT";
        } else {
            this.name = name;
        }

        this.queue = queue;
        this.samplingRate = samplingRate;
        
        // Every thread of the pool gets the same name, "InstrumentedExecutor-" followed by the
        // pool name.
        setThreadFactory(new TPThreadFactory("InstrumentedExecutor-"+this.name));

        executionCounterId = COUNTER_PREFIX + this.name + EXEC_COUNTER_ID;
        waitCounterId = COUNTER_PREFIX + this.name + WAIT_COUNTER_ID;
        queueLengthCounterId = COUNTER_PREFIX + this.name + QUEUE_LENGTH_COUNTER_ID;
        poolSizeCounterId = COUNTER_PREFIX + this.name + POOL_SIZE_COUNTER_ID;
        activeCountCounterId = COUNTER_PREFIX + this.name + ACTIVE_COUNT_COUNTER_ID;
    }

    @Override
    public void execute(Runnable r) {
        try {
            if (LogCounters.INSTANCE.isEnabled() && Math.random() < samplingRate) {
                runningTasks.put(r, System.nanoTime());

                LogCounters.INSTANCE.update(queueLengthCounterId, queue.size());
                LogCounters.INSTANCE.update(poolSizeCounterId, getPoolSize());
                LogCounters.INSTANCE.update(activeCountCounterId, getActiveCount());
            }
        }catch (Exception e) {
            logger.error("failed to update stats", e);
        }

        try {
            super.execute(r);
        } catch (RejectedExecutionException e) {
            // Drops the start time so that a rejected task leaves no entry behind, then rethrows
            // to the caller.
            runningTasks.remove(r);
            throw e;
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        try {
            if (LogCounters.INSTANCE.isEnabled()) {
                Long startT = runningTasks.get(r);
                if (startT != null) {
                    long now = System.nanoTime();
                    LogCounters.INSTANCE.update(waitCounterId, now - startT);
                    // Restarts the clock at dispatch, so afterExecute measures run time only and
                    // not wait plus run time.
                    runningTasks.put(r, now);
                }
            }
        }catch (Exception e) {
            logger.error("failed to update stats", e);
        }
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        try{
            super.afterExecute(r, t);
        } finally {
            try {
                Long startT = runningTasks.remove(r);
                if (startT != null) {
                    LogCounters.INSTANCE.update(executionCounterId, System.nanoTime() - startT);
                }
            } catch (Exception e) {
                logger.error("failed to update stats", e);
            }
        }
    }

    void setSamplingRate(double rate) {
        this.samplingRate = rate;
    }

    private class TPThreadFactory implements ThreadFactory {
        private String threadName;

        TPThreadFactory(String threadName) {
            if (threadName == null) {
                throw new IllegalArgumentException("thread name must be provided");
            }

            this.threadName = threadName;
        }

        public Thread newThread(final Runnable r) {
            return new Thread(r, threadName);
        }
    };
}
