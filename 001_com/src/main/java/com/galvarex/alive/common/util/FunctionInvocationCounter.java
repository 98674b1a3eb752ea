package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts calls and durations of named functions: a running total of calls per function, and per
 * interval the number of calls with total, maximum and average duration. Reading the interval
 * statistics starts a new interval.
 */
public class FunctionInvocationCounter {
    private static final Logger logger = LogManager.getLogger(FunctionInvocationCounter.class);

    private final String name;
    private final Map<String, Long> functionsExecuted = new HashMap<String, Long>();
    private Map<String, Long> intervalCalls = new HashMap<String, Long>();
    /** Per function: [0] total duration, [1] maximum duration (ms). */
    private Map<String, double[]> intervalDurations = new HashMap<String, double[]>();

    public FunctionInvocationCounter(String name) {
        this.name = name;
    }

    public synchronized void updateFunctionsCountAndLog(String functionName, long execTimeInMillis) {
        Long total = functionsExecuted.get(functionName);
        total = total == null ? 1L : total + 1;
        functionsExecuted.put(functionName, total);

        Long calls = intervalCalls.get(functionName);
        intervalCalls.put(functionName, calls == null ? 1L : calls + 1);
        double[] durations = intervalDurations.get(functionName);
        if (durations == null) {
            durations = new double[2];
            intervalDurations.put(functionName, durations);
        }
        durations[0] += execTimeInMillis;
        durations[1] = Math.max(durations[1], execTimeInMillis);

        if (logger.isDebugEnabled()) {
            logger.debug(name + ": function " + functionName + " executed " + total + " times, last took "
                    + execTimeInMillis + " ms");
        }
    }

    /** A copy of the total number of calls per function since start. */
    public synchronized Map<String, Long> getFunctionsExecutedMap() {
        return new HashMap<String, Long>(functionsExecuted);
    }

    /**
     * Fills numberOfCallsMap with the calls of the current interval and durationMap with
     * [total, maximum, average] duration in ms per function, then starts a new interval.
     */
    public synchronized void getFunctionsExecutionStats(Map<String, Long> numberOfCallsMap, Map<String, double[]> durationMap) {
        for (Map.Entry<String, Long> entry : intervalCalls.entrySet()) {
            String function = entry.getKey();
            long calls = entry.getValue();
            double[] durations = intervalDurations.get(function);
            numberOfCallsMap.put(function, calls);
            durationMap.put(function, new double[] { durations[0], durations[1], durations[0] / calls });
        }
        intervalCalls = new HashMap<String, Long>();
        intervalDurations = new HashMap<String, double[]>();
    }
}
