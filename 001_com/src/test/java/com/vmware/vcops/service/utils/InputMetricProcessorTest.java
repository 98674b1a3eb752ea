package com.vmware.vcops.service.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vmware.vcops.analytics.model.DataPoint;
import com.vmware.vcops.analytics.model.DataPointVector;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Alignment of several metrics' timestamps into vectors: the fastest metric is required on each
 * vector, slower ones are carried for one period of their own frequency.
 */
public class InputMetricProcessorTest {

    private static final List<MetricConfigInt.InputMetricDesc> METRICS = Arrays.asList(
        new MetricConfigInt.InputMetricDesc(1, 300),   // every 5 minutes (required)
        new MetricConfigInt.InputMetricDesc(2, 900));  // every 15 minutes

    @Test
    public void batchAlignsStreamsAndCarriesTheSlowerMetricWithinItsFrequency() {
        List<DataPointVector> vectors = InputMetricProcessor.processBatch(METRICS, Arrays.asList(
            new DataPoint[] {dp(0, 1), dp(300, 2), dp(600, 3), dp(900, 4), dp(1200, 5)},
            new DataPoint[] {dp(0, 10), dp(1200, 20)}));

        // at 900 the slow metric from 0 has expired (0 + 900 is not after 900): no vector
        assertEquals(4, vectors.size());
        long[] times = {0, 300, 600, 1200};
        double[][] values = {{1, 10}, {2, 10}, {3, 10}, {5, 20}};
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], vectors.get(i).getT());
            assertArrayEquals(values[i], vectors.get(i).getValues(), 0);
        }
    }

    @Test
    public void liveUpdatesWaitForTheRequiredMetric() {
        InputMetricProcessor processor = new InputMetricProcessor(METRICS);
        assertNull(processor.update(2, 0, 10));   // required metric 1 not seen yet
        assertNull(processor.update(7, 0, 99));   // unknown metric
        DataPointVector vector = processor.update(1, 100, 1);
        assertArrayEquals(new double[] {1, 10}, vector.getValues(), 0);
        assertNull(processor.update(2, 200, 11)); // required metric must be updated again first
        assertEquals(400, processor.update(1, 400, 2).getT());
    }

    private static DataPoint dp(long t, double v) {
        return new DataPoint(t, v);
    }
}
