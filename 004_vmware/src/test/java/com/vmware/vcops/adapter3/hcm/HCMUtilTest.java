/*
 * Tests how metric samples are reduced to one value, either per collection window or over a whole
 * list. The `samples` helper builds evenly spaced samples, and each test passes them to `HCMUtil`
 * with a chosen `MetricProcessor.AggregateMethod`. The tests cover averaging that skips negative
 * and text values, the latest text value, rate, sum, a null-only list and the hertz-to-megahertz
 * conversion.
 */
package com.vmware.vcops.adapter3.hcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;

/** The aggregation of metric samples into one value per collection interval. */
public class HCMUtilTest {
    /**
     * Milliseconds, used both as the window length and as the window end times.
     */
    private static final int FIVE_MINUTES = 300000;

    /**
     * Sample i gets time firstMs + i * intervalSec * 1000 and the interval intervalSec; with
     * firstMs 100000 and 100 s the times are 100000, 200000, ... 600000.
     */
    private static List<VMMetric> samples(String name, long firstMs, int intervalSec, String... values) {
        List<VMMetric> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            list.add(new VMMetric(name, values[i], firstMs + i * intervalSec * 1000L, intervalSec));
        }
        return list;
    }

    /**
     * The six samples fall in the windows (0, 300000] and (300000, 600000]. The first window
     * averages 10 and 30 without the -1, giving 20; the second averages 5, 7 and 9, giving 7.
     */
    @Test
    public void samplesAreAveragedPerIntervalWithoutNegativeOnes() {
        // Two windows of 5 minutes with 100 s samples: 3 samples each.
        List<VMMetric> points = samples("cpu.usage.average", 100000, 100, "10", "-1", "30", "5", "7", "9");

        List<VMMetric> result = HCMUtil.aggregateMetricsOverCollectionInterval(points, "cpu.usage.average", FIVE_MINUTES,
                MetricProcessor.AggregateMethod.Avg, 0, 2 * FIVE_MINUTES);

        // Each window's result is stamped with the window's end time and carries the window length
        // in seconds (300).
        assertEquals(2, result.size());
        assertEquals(20.0, result.get(0).getValueAsDouble(), 1e-9);
        assertEquals(Long.valueOf(FIVE_MINUTES), result.get(0).getTimestampInMS());
        assertEquals(Integer.valueOf(300), result.get(0).getInterval());
        assertEquals(7.0, result.get(1).getValueAsDouble(), 1e-9);
        assertEquals(Long.valueOf(2L * FIVE_MINUTES), result.get(1).getTimestampInMS());
    }

    @Test
    public void aggregateMethodsOfTextRatesAndEmptyWindows() {
        // LatestString keeps the last sample's text, so the later "UP" wins over "DOWN".
        assertEquals("UP", HCMUtil.aggregateMetrics(samples("status", 0, 20, "DOWN", "UP"), MetricProcessor.AggregateMethod.LatestString));
        // (700 - 100) bytes over 60 s
        assertEquals(10.0, (Double) HCMUtil.aggregateMetrics(samples("rx", 0, 20, "100", "300", "500", "700"),
                MetricProcessor.AggregateMethod.RateInSeconds), 1e-9);
        // Sum adds the two values: 300 + 600 = 900.
        assertEquals(900.0, (Double) HCMUtil.aggregateMetrics(samples("tx", 0, 20, "300", "600"),
                MetricProcessor.AggregateMethod.Sum), 1e-9);
        // A window whose only sample has a null value yields null, not zero.
        assertNull(HCMUtil.aggregateMetrics(new ArrayList<>(Arrays.asList(new VMMetric("x", null, 0, 20))),
                MetricProcessor.AggregateMethod.Avg));
    }

    @Test
    public void textSamplesAreLeftOutOfAnAverage() {
        // "n/a" is left out, so the average is (10 + 30) / 2 = 20.
        assertEquals(20.0, (Double) HCMUtil.aggregateMetrics(samples("latency", 0, 20, "10", "n/a", "30"),
                MetricProcessor.AggregateMethod.Avg), 1e-9);
    }

    @Test
    public void hertzAreConvertedToMegahertz() {
        // 2.4e9 Hz divided by one million gives 2400 MHz.
        assertEquals(2400.0, HCMUtil.convertIfRequiredForVM(2.4e9, "Hz"), 1e-6);
    }
}
