/*
 * Accumulates calculation time and call counts for each plugin, keyed by plugin id, with every map
 * access in this class synchronized on the map. A plugin must be registered with addPlugin before
 * addCalcTime records anything for it. Each entry keeps a resettable portion (calcCount,
 * calcTime), which resetPortion clears, and running sums that only resetAll clears. logStatistics
 * prints the sums.
 */
package com.galvarex.alive.common.dt;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DTPluginStatistics implements Serializable {
    private static final long serialVersionUID = -4589076075303844134L;

    private final Map<Integer, PluginStatistics> statistics = new HashMap<Integer, PluginStatistics>();

    private static final Logger logger = LogManager.getLogger(DTPluginStatistics.class.getName());

    public void addPlugin(final Integer id, final String pluginName) {
        if (id != null) {
            synchronized (statistics) {
                // Registering an id again replaces its entry, so its counters start from zero.
                statistics.put(id, new PluginStatistics(pluginName));
            }
        }
    }

    public void addCalcTime(final Integer pluginId, final String name, final long time) {
        if (pluginId != null) {
            synchronized (statistics) {
                final PluginStatistics ps = statistics.get(pluginId);
                // Unregistered ids are not added on demand; the time is dropped and a warning is
                // logged.
                if (ps!=null) {
                    ps.calcTime += time;
                    ps.calcTimeSum += time;
                    ps.calcCount++;
                    ps.calcCountSum++;
                } else {
                    logger.warn(String.format("Can not find statistics for plugin %s, pluginId: %d",name,pluginId));
                }
            }
        } else {
            logger.warn(String.format("Can not find statistics for plugin %s, pluginId is null.",name));
        }
    }

    public void logStatistics() {
        synchronized (statistics) {
            for (final PluginStatistics ps : statistics.values()) {
                logger.info(String.format("Plugin = %s ->,\t\tCalculate Time = %s,\t\tCall count = %d.", ps.pluginName, formatTime(ps.calcTimeSum), ps.calcCountSum));
            }
        }
    }

    private void reset(boolean all) {
        synchronized (statistics) {
            for (final PluginStatistics ps : statistics.values()) {
                ps.calcCount = 0;
                ps.calcTime = 0;
                if (all) {
                    ps.calcCountSum = 0;
                    ps.calcTimeSum = 0;
                }
            }
        }
    }

    /**
     * Removes all registrations, so plugins must be added again before times are recorded.
     */
    public void clear() {
    	synchronized (statistics) {
            statistics.clear();
        }
    }

    /**
     * Integer division truncates, and each unit applies only strictly above its threshold: 90,000
     * ms gives "1 min", exactly 3,600,000 ms gives "60 min", and 999 ms gives "0 sec".
     */
    private String formatTime(final long time) {
        if (time > (60 * 60 * 1000)) {
            return (time / (60 * 60 * 1000)) + " hour";
        } else if (time > 60 * 1000) {
            return (time / (60 * 1000)) + " min";
        } else {
             return (time / (1000)) + " sec";
        }
    }

    public void resetAll() {
        reset(true);
    }

    public void resetPortion() {
        reset(false);
    }

    /**
     * Counters are public and mutable; updates made through the enclosing class happen under its
     * lock.
     */
    public static class PluginStatistics implements Serializable {
        private static final long serialVersionUID = 3535483021478525645L;

        public final String pluginName;
        public long calcCount  = 0;
        public long calcTime   = 0;
        public long calcCountSum  = 0;
        public long calcTimeSum   = 0;

        public PluginStatistics(final String pluginName) {
            this.pluginName = pluginName;
        }
    }

}
