/*
 * Accumulates a running count, sum, maximum and minimum of long samples, with every read and write
 * guarded by one reentrant lock. Each method waits at most 1 ms for the lock. On a timeout or
 * exception it logs at info and gives up: an update is dropped, and readers get 0, null or a
 * failure string instead of a value. toString copies the fields under the lock and then formats
 * the copies after releasing it.
 */
package com.vmware.vcops.service.platform.instrument;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides thread-safe statistics counting
 *
 */
public class Counter {
    /**
     * These public fields are read directly by Counters.get and PublishedMetrics.getMetrics
     * without taking the lock. Writes to them happen only while the lock is held.
     */
    public final String name;
    public int samples = 0;
    public long sum = 0;
    /**
     * Sentinels: max starts at Long.MIN_VALUE and min at Long.MAX_VALUE, so the first sample
     * replaces both. For example, update(5) on a fresh counter sets max=5 and min=5. reset
     * restores the same sentinels.
     */
    public long max = Long.MIN_VALUE;
    public long min = Long.MAX_VALUE;
    private Lock lock = new ReentrantLock();
    private static final Logger logger = LogManager.getLogger(Counter.class);

    public Counter(String name) {
        this.name = name;
    }

    /**
     * Waits up to 1 ms for the lock. If the lock is not obtained, the sample is dropped rather
     * than queued, and only an info line records the loss, so samples can undercount under
     * contention.
     */
    public void update(long v) {
        try {
            if (lock.tryLock(1, TimeUnit.MILLISECONDS)) {
                try {
                    ++samples;
                    sum += v;

                    if (max < v) {
                        max = v;
                    }

                    if (min > v) {
                        min = v;
                    }
                } finally {
                    lock.unlock();
                }
            } else {
                logger.info(name + ": failed to update the counter: timed out " +
                        "waiting to obtain the lock");
            }
        } catch (Exception e) {
            logger.info(name + ": failed to update the counter: " + e
                    .getMessage());
        }
    }

    /**
     * Returns sum/samples as a double, so a sum of 10 over 4 samples gives 2.5. It returns 0 for
     * no samples and also when the lock is not obtained, so a result of 0 alone does not mean the
     * average was zero.
     */
    public double avg() {
        try {
            if (lock.tryLock(1, TimeUnit.MILLISECONDS)) {
                try {
                    if (samples == 0)
                        return 0;

                    try {
                        return ((double) sum) / ((double) samples);
                    } catch (Exception e) {
                    }

                    return 0;

                } finally {
                    lock.unlock();
                }
            } else {
                logger.info(name + ": failed to compute the average: timed out " +
                        "waiting to obtain the lock");
            }
        } catch (Exception e) {
            logger.info(name + ": failed to compute the average: " + e
                    .getMessage());
        }

        return 0;
    }

    /**
     * Boxed so that an empty counter, or a lock timeout, yields null rather than the
     * Long.MIN_VALUE sentinel. min() follows the same rule.
     */
    public Long max() {
        try {
            if (lock.tryLock(1, TimeUnit.MILLISECONDS)) {
                try {
                    if (samples <= 0)
                        return null;

                    return max;

                } finally {
                    lock.unlock();
                }
            } else {
                logger.info(name + ": failed to compute the max: timed out " +
                        "waiting to obtain the lock");
            }
        } catch (Exception e) {
            logger.info(name + ": failed to compute the max: " + e.getMessage
                    ());
        }

        return null;
    }

    public Long min() {
        try {
            if (lock.tryLock(1, TimeUnit.MILLISECONDS)) {
                try {
                    if (samples <= 0)
                        return null;

                    return min;

                } finally {
                    lock.unlock();
                }
            } else {
                logger.info(name + ": failed to compute the min: timed out " +
                        "waiting to obtain the lock");
            }
        } catch (Exception e) {
            logger.info(name + ": failed to compute the min: " + e.getMessage
                    ());
        }

        return null;
    }

    /**
     * Restores the same state as a newly built Counter. If the lock times out, every field is left
     * unchanged.
     */
    public void reset() {
        try {
            if (lock.tryLock(1, TimeUnit.MILLISECONDS)) {
                try {
                    samples = 0;
                    sum = 0;
                    max = Long.MIN_VALUE;
                    min = Long.MAX_VALUE;
                } finally {
                    lock.unlock();
                }
            } else {
                logger.info(name + ": failed to reset the counter: timed out " +
                        "waiting to obtain the lock");
            }
        } catch (Exception e) {
            logger.info(name + ": failed to reset the counter: " + e
                    .getMessage());
        }
    }

    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance. The pattern "#.##"
     * prints at most two decimals, so 2.3456 is shown as 2.35 and 3.0 as 3.
     */
    private static final ThreadLocal<DecimalFormat> FORMATTER = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return new DecimalFormat("#.##");
        }
    };

    @Override
    public String toString() {
        try {
            if (lock.tryLock(1, TimeUnit.MILLISECONDS)) {
                int logSamples;
                long logSum, logMax, logMin;
                double logAvg;

                // Copies the fields under the lock so the string is built from one consistent
                // snapshot after unlocking. The nested avg() call succeeds because ReentrantLock
                // lets the thread that holds it acquire it again.
                try {
                    logSamples = samples;
                    logSum = sum;
                    logMax = max;
                    logMin = min;
                    logAvg = avg();
                } finally {
                    lock.unlock();
                }

                // With no samples, max and min still hold their sentinels, so they are printed
                // blank instead.
                if (logSamples == 0) {
                    return name + ": [cnt=0, sum=0, max=, min=, avg=]";
                }

                return name + ": [cnt=" + logSamples + ", sum=" + logSum +
                        ", max=" + logMax + ", min=" + logMin + ", avg=" +
                        FORMATTER.get().format(logAvg) + "]";
            } else {
                logger.info(name + ": failed to convert to string: timed out " +
                        "waiting to obtain the lock");
            }
        } catch (Exception e) {
            logger.info(name + ": failed to convert to string: " + e
                    .getMessage());
        }

        // Reached only when the lock timed out or an exception was logged above.
        return name + ": failed to retrive counter information";
    }
}
