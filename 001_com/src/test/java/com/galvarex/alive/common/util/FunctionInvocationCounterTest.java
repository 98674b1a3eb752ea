/*
 * Checks that FunctionInvocationCounter keeps per-function interval statistics that restart each
 * time getFunctionsExecutionStats reads them. The totals in getFunctionsExecutedMap keep growing
 * across reads.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FunctionInvocationCounterTest {

    @Test
    public void intervalStatsAreReadOnceWhileTotalsKeepCounting() {
        FunctionInvocationCounter counter = new FunctionInvocationCounter("test");
        counter.updateFunctionsCountAndLog("f", 10);
        counter.updateFunctionsCountAndLog("f", 30);

        Map<String, Long> calls = new HashMap<String, Long>();
        Map<String, double[]> durations = new HashMap<String, double[]>();
        counter.getFunctionsExecutionStats(calls, durations);
        // Calls of 10 and 30 give a count of 2. Index 1 holds 30, and index 2 holds 20, the mean
        // (10 + 30) / 2.
        assertEquals(Long.valueOf(2), calls.get("f"));
        assertEquals(30.0, durations.get("f")[1], 0.0);
        assertEquals(20.0, durations.get("f")[2], 0.0);

        counter.updateFunctionsCountAndLog("f", 5);
        calls.clear();
        durations.clear();
        counter.getFunctionsExecutionStats(calls, durations);
        // Only the call made after the read counts in the new interval, while the total is 3.
        assertEquals(Long.valueOf(1), calls.get("f"));
        assertEquals(5.0, durations.get("f")[1], 0.0);
        assertEquals(Long.valueOf(3), counter.getFunctionsExecutedMap().get("f"));

        calls.clear();
        counter.getFunctionsExecutionStats(calls, durations);
        // A read with no calls since the previous one adds no entry for f.
        assertTrue(calls.isEmpty());
    }
}
