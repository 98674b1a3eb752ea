/*
 * Keeps a map from name to Counter, creating each counter on its first update, and only while the
 * subclass's isEnabled returns true. get reads one aggregate chosen by AggregationFunction. reset
 * swaps in a fresh map and hands the old one to the subclass, which gives interval-based
 * reporting: samples taken before the swap go to the caller, and later ones start the next
 * interval. Errors are logged at warn and swallowed.
 */
package com.vmware.vcops.service.platform.instrument;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for performance counters
 *
 */
public abstract class Counters {
    public static enum AggregationFunction {
        COUNT,
        SUM,
        MAX,
        MIN,
        AVG
    }

    /**
     * Declared volatile because reset replaces the whole map. A thread that already fetched the
     * old reference keeps using it until it reads the field again.
     */
    protected volatile ConcurrentHashMap<String, Counter> counters = new ConcurrentHashMap<String, Counter>();
    private static final Logger logger = LogManager.getLogger(Counters.class);

    public abstract boolean isEnabled();

    /**
     * Null names are ignored. Creation races are settled by putIfAbsent: if two threads build a
     * Counter for the same name, the loser adopts the stored one, so both samples land in a single
     * counter.
     */
    public void update(String name, long value) {
        try {
            if (name != null && isEnabled()) {
                Counter counter = counters.get(name);

                if (counter == null) {
                    counter = new Counter(name);
                    Counter existing = counters.putIfAbsent(name, counter);
                    if (existing != null)
                        counter = existing;
                }

                counter.update(value);
            }
        } catch (Exception e) {
            logger.warn("failed to update counter: " + name, e);
        }
    }

    public Double get(String name, AggregationFunction aggFunc) {
        try {
            if (name == null || aggFunc == null) {
                return null;
            }

            Counter counter = counters.get(name);

            if (counter == null) {
                return null;
            }

            // Reads the public fields directly. If a counter exists but its only update timed out,
            // COUNT is 0, and MAX and MIN return the Long.MIN_VALUE and Long.MAX_VALUE sentinels
            // as doubles.
            switch (aggFunc) {
                case COUNT:
                    return (double) counter.samples;
                case SUM:
                    return (double) counter.sum;
                case AVG:
                    return counter.avg();
                case MAX:
                    return (double) counter.max;
                case MIN:
                    return (double) counter.min;
            }
        } catch (Exception e) {
            logger.warn("failed to get counter: " + name, e);
        }

        return null;
    }

    public void clear() {
        try {
            counters.clear();
        } catch (Exception e) {
            logger.warn("failed to clear counters", e);
        }
    }

    /**
     * Returns the previous map, which the caller then owns, or null when nothing was recorded. The
     * new map is pre-sized to the old map's entry count.
     */
    protected Map<String, Counter> reset() {
        try {
            if (counters.isEmpty()) {
                return null;
            }
            //replace the current map with a new empty map quickly

            ConcurrentHashMap<String, Counter> prev = counters;
            counters = new ConcurrentHashMap<String, Counter>(prev.size());

            return prev;
        } catch (Exception e) {
            logger.warn("failed to rest counters", e);
        }

        return null;
    }
}
