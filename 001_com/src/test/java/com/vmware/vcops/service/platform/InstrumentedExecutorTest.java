/*
 * Covers two metric paths. The first is the instrumented pool recording per-task wait, run and
 * queue samples into LogCounters. The second is PublishedMetrics turning registered counters into
 * count, sum, avg, min and max values. Both stores are process-wide singletons, so tearDown turns
 * off in-memory counting and clears both after each test, which keeps one test's samples out of
 * the next. The pool test switches in-memory counting on before submitting any task, and it reads
 * the counters only after the pool has terminated.
 */
package com.vmware.vcops.service.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.service.platform.instrument.Counters.AggregationFunction;
import com.vmware.vcops.service.platform.instrument.LogCounters;
import com.vmware.vcops.service.platform.instrument.PublishedMetrics;
import com.vmware.vcops.service.platform.instrument.PublishedMetrics.PublishedMetricDef;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The instrumented thread pool samples each task's wait and run time into the shared counters;
 * published counters come out as count/sum/avg/min/max metrics in milliseconds.
 */
public class InstrumentedExecutorTest {

    @After
    public void tearDown() {
        LogCounters.INSTANCE.enableInMemory(false);
        LogCounters.INSTANCE.clear();
        PublishedMetrics.INSTANCE.clear();
    }

    @Test
    public void everySampledTaskIsCountedWithItsRunAndWaitTime() throws Exception {
        LogCounters.INSTANCE.clear();
        LogCounters.INSTANCE.enableInMemory(true);
        // A sampling rate of 1.0 and a single thread make every task sampled and run one after
        // another. The wait-time bound below relies on that order.
        InstrumentedExecutor pool = InstrumentedExecutor.newFixedSingleThreadedPool(1.0, "test");
        for (int i = 0; i < 3; i++) {
            long millis = 20 + i;   // a distinct task object each time: tasks are tracked by identity
            pool.execute(() -> sleep(millis));
        }
        pool.shutdown();
        // The counters are read only after the pool has drained, so all three samples are in.
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));

        assertEquals(3.0, LogCounters.INSTANCE.get(pool.executionCounterId, AggregationFunction.COUNT), 0);
        // Run times are kept in nanoseconds. The shortest task sleeps 20 ms, so the minimum is at
        // least 20,000,000.
        assertTrue(LogCounters.INSTANCE.get(pool.executionCounterId, AggregationFunction.MIN) >= TimeUnit.MILLISECONDS.toNanos(20));
        // the third task waited behind the first two
        assertTrue(LogCounters.INSTANCE.get(pool.waitCounterId, AggregationFunction.MAX) >= TimeUnit.MILLISECONDS.toNanos(35));
        // Queue length is sampled once per task, which gives three samples.
        assertEquals(3.0, LogCounters.INSTANCE.get(pool.queueLengthCounterId, AggregationFunction.COUNT), 0);
    }

    @Test
    public void publishedTimeMetricsAreConvertedToMillisecondsAndReset() {
        // The two definitions differ in their flags. As the assertions show, the latency
        // definition yields all five statistics, converted from nanoseconds, while the calls
        // definition yields only a count.
        PublishedMetrics.INSTANCE.registerMetric("svc|latency", new PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric("svc|calls", new PublishedMetricDef(true, false, null));
        PublishedMetrics.INSTANCE.update("svc|latency", 2_000_000L);
        PublishedMetrics.INSTANCE.update("svc|latency", 4_000_000L);
        PublishedMetrics.INSTANCE.update("svc|calls", 1L);

        Map<MetricKey, Double> metrics = PublishedMetrics.INSTANCE.getMetrics();
        assertEquals(2.0, metrics.get(MetricKey.parseMetricKey("svc|latency|count")), 0);
        // 2,000,000 and 4,000,000 ns are 2 and 4 ms, which gives count 2, sum 6, avg 3, max 4 and
        // min 2.
        assertEquals(6.0, metrics.get(MetricKey.parseMetricKey("svc|latency|sum")), 1e-9);
        assertEquals(3.0, metrics.get(MetricKey.parseMetricKey("svc|latency|avg")), 1e-9);
        assertEquals(4.0, metrics.get(MetricKey.parseMetricKey("svc|latency|max")), 1e-9);
        assertEquals(2.0, metrics.get(MetricKey.parseMetricKey("svc|latency|min")), 1e-9);
        assertEquals(1.0, metrics.get(MetricKey.parseMetricKey("svc|calls|count")), 0);
        // Five latency metrics plus one calls count make six entries.
        assertEquals(6, metrics.size());
        // Reading the metrics resets them. With nothing updated since, the next read returns null
        // rather than an empty map.
        assertEquals(null, PublishedMetrics.INSTANCE.getMetrics());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, because catching the exception clears it.
            Thread.currentThread().interrupt();
        }
    }
}
