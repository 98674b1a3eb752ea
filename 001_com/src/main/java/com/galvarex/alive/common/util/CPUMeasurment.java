package com.galvarex.alive.common.util;

/**
 * Turns the process CPU time into a usage percentage over the time since the previous call,
 * spread over all processors (100 = all processors busy). The first call only takes a sample and
 * gives 0.
 */
public class CPUMeasurment {
    private long lastCpuNanos = -1;
    private long lastWallNanos;

    public synchronized double getCpuUsage(long processCpuNanos, long availableProcessors) {
        long now = System.nanoTime();
        double usage = 0.0;
        if (lastCpuNanos >= 0 && availableProcessors > 0) {
            long wall = now - lastWallNanos;
            long cpu = processCpuNanos - lastCpuNanos;
            if (wall > 0 && cpu >= 0) {
                usage = Math.min(100.0, 100.0 * cpu / ((double) wall * availableProcessors));
            }
        }
        lastCpuNanos = processCpuNanos;
        lastWallNanos = now;
        return usage;
    }
}
