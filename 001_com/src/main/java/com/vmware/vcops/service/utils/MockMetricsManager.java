/*
 * Keeps a two-way mapping between metric keys and integer ids in two hash maps, handing out
 * sequential ids from 1000; lookups and creation lock on the instance so both maps change
 * together.
 */
package com.vmware.vcops.service.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the MetricsManagerInterface based on in-memory maps
 */
public class MockMetricsManager implements MetricsManagerInterface {

    private Map<Integer, String> id2keyMap = new HashMap<>();
    private Map<String, Integer> key2idMap = new HashMap<>();
    /**
     * Keys ["x","y"] in the constructor get 1000 and 1001, and the next new key passed to
     * createMetricKey gets 1002.
     */
    private int nextId = 1000;

    /**
     * Duplicate keys each take an id: ["a","a"] maps ids 1000 and 1001 to "a", while "a" maps back
     * only to 1001.
     */
    public MockMetricsManager(Collection<String> metricKeys) {
        if (metricKeys != null) {
            for (String key:metricKeys) {
                int id = nextId++;
                id2keyMap.put(id, key);
                key2idMap.put(key, id);
            }
        }
    }

    @Override
    public Integer getMetricId(String metricKey) {
        // Null returns null without a map lookup, so isValidMetricKey(null) is false.
        if (metricKey == null) {
            return null;
        }
        synchronized(this) {
            return key2idMap.get(metricKey);
        }
    }

    @Override
    public String getMetricKey(int metricId) {
        synchronized(this) {
            return id2keyMap.get(metricId);
        }
    }

    @Override
    public boolean isValidMetricKey(String metricKey) {
        return getMetricId(metricKey) != null;
    }

    @Override
    public boolean isValidMetricId(int metricId) {
        return getMetricKey(metricId) != null;
    }

    @Override
    public int createMetricKey(String metricKey) {
        Integer metricId;
        // Lookup and insert share one lock, so two callers with the same new key get the same id.
        synchronized (this) {
            metricId = key2idMap.get(metricKey);
            if (metricId == null) {
                metricId = nextId++;
                id2keyMap.put(metricId, metricKey);
                key2idMap.put(metricKey, metricId);
            }
        }
        return metricId;
    }
}
