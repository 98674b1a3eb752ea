package com.vmware.vcops.service.platform.instrument;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reports performance counters to the logs.
 * The stats are summarized over the logging interval.
 * The instance collects counters only if debug logging
 * or in-memory collection is enabled.
 *
 */
public class LogCounters extends Counters {
    private volatile boolean loggerEnabled = false;
    private volatile boolean inMemoryEnabled = false;
    private static final Logger logger = LogManager.getLogger(LogCounters.class);

    @Override
    public boolean isEnabled() {
        // Counters are collected if either debug logging or in-memory collection is on.
        return loggerEnabled || inMemoryEnabled;
    }

    /**
     * Log performance counters and go to the next interval.
     */
    public void logAndReset(Map<String, Counter> additionalCounters) {
        try {
            // Reset happens before the logger check, so each interval's counters are discarded
            // even when debug logging is off.
            Map<String, Counter> toLog = reset();

            // Re-reads the debug level every interval, so collection follows runtime log-level
            // changes.
            if (!checkLoggerEnabled()) {
                return;
            }

            if (additionalCounters != null) {
                if (toLog == null) {
                    toLog = additionalCounters;
                } else {
                    // Merges into the map taken from reset(). An additional counter with the same
                    // name replaces the interval's own counter.
                    toLog.putAll(additionalCounters);
                }
            }

            if (toLog != null) {
                // Sorted by name so each interval logs in a stable order.
                List<String> ids = new ArrayList<String>(toLog.keySet());
                Collections.sort(ids);

                for (String id : ids) {
                    Counter counter = toLog.get(id);
                    logger.debug(counter);
                }
            }
        } catch (Exception e) {
            logger.error("failed to log counters", e);
        }
    }

    public void enableInMemory(boolean val) {
        this.inMemoryEnabled = val;
    }

    //refreshes the cached debug-enabled flag
    private boolean checkLoggerEnabled() {
        if (logger != null) {
            loggerEnabled = logger.isDebugEnabled();
        } else {
            loggerEnabled = false;
        }

        return loggerEnabled;
    }

    /**
     * Singleton; the initial enabled state comes from the debug level at class load.
     */
    private LogCounters() {
        checkLoggerEnabled();
    }

    public static final LogCounters INSTANCE = new LogCounters();
}
