/*
 * Builds NumericViolation, MultipleViolation and PopulationViolation objects directly and compares
 * either their mail text or their requiresEventUpdate answers against a second violation.
 */
package com.vmware.vcops.common.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.Arrays;

import org.junit.Test;

/**
 * Symptom violations: the mail text shows the observed value just precise enough to differ from
 * the threshold, and an alert's event is updated only when the violated metrics or operators
 * change.
 */
public class ViolationTest {

    private static final MetricKey CPU = MetricKey.parseMetricKey("cpu|usage");
    private static final MetricKey MEM = MetricKey.parseMetricKey("mem|usage");

    @Test
    public void mailMessageRoundsTheValueButKeepsItApartFromTheThreshold() {
        // In these cases an operator argument of 1 prints ">", 3 prints "<" and 5 prints "=".
        // 80.12345 shows as 80.123, while 80.0004 keeps four decimals because 80.000 would read
        // the same as the threshold.
        assertEquals("80.123 > 80.0", new NumericViolation(80.12345, 1, 80, 1, CPU).getMessageForMail());
        assertEquals("80.0004 > 80.0", new NumericViolation(80.0004, 1, 80, 1, CPU).getMessageForMail());
        assertEquals("80.0 = 80.0", new NumericViolation(80.0000001, 5, 80, 1, CPU).getMessageForMail());
        assertEquals("-5.25 < -5.0", new NumericViolation(-5.25, 3, -5, 1, CPU).getMessageForMail());
    }

    @Test
    public void eventIsUpdatedOnlyWhenViolatedMetricsOrOperatorsChange() {
        NumericViolation cpuHigh = new NumericViolation(91, 1, 90, 1, CPU);
        // Changing only the value needs no update, but changing the operator (1 to 3) or the
        // metric (CPU to MEM) does.
        assertFalse(cpuHigh.requiresEventUpdate(new NumericViolation(95, 1, 90, 1, CPU)));
        assertTrue(cpuHigh.requiresEventUpdate(new NumericViolation(5, 3, 10, 1, CPU)));
        assertTrue(cpuHigh.requiresEventUpdate(new NumericViolation(91, 1, 90, 2, MEM)));

        MultipleViolation both = new MultipleViolation(Arrays.<MetricViolation>asList(
            cpuHigh, new NumericViolation(70, 1, 60, 2, MEM)));
        MultipleViolation bothAgain = new MultipleViolation(Arrays.<MetricViolation>asList(
            new NumericViolation(75, 1, 60, 2, MEM), new NumericViolation(99, 1, 90, 1, CPU)));
        // The two lists hold the same metric and operator pairs in a different order and with
        // different values, so neither order nor values count here.
        assertFalse(both.requiresEventUpdate(bothAgain));
        assertTrue(both.requiresEventUpdate(new MultipleViolation(Arrays.<MetricViolation>asList(cpuHigh))));
        // A single violation compared with a two-violation one also needs an update.
        assertTrue(both.requiresEventUpdate(cpuHigh));
    }

    @Test
    public void populationEventIsUpdatedWhenTheViolatingAlarmsChange() {
        PopulationViolation two = new PopulationViolation(Arrays.asList("a1", "a2"), 50.0, "half down");
        // A third violating alarm changes the list and needs an update; the same two alarms do
        // not.
        assertTrue(two.requiresEventUpdate(new PopulationViolation(Arrays.asList("a1", "a2", "a3"), 50.0, "half down")));
        assertFalse(two.requiresEventUpdate(new PopulationViolation(Arrays.asList("a1", "a2"), 50.0, "half down")));
    }
}
