/*
 * Interns MetricKey objects by metric string, so that equal metrics share one instance while any
 * caller still holds it. Both public getters go to one lazily created singleton. Its WeakHashMap
 * holds the keys weakly and the values through WeakReference, so unused entries can be reclaimed.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class MetricKeyReferences {
    private static volatile MetricKeyReferences instance;
    private Map<String, WeakReference<MetricKey>> metricKeyReferences;

    /**
     * Double-checked creation; the volatile field makes sure the instance is fully built before
     * other threads can see it.
     */
    private static MetricKeyReferences getInstance() {
        if (instance == null) {
            synchronized (MetricKeyReferences.class) {
                if (instance == null) {
                    instance = new MetricKeyReferences();
                }
            }
        }
        return instance;
    }

    private MetricKeyReferences() {
        this.metricKeyReferences = new WeakHashMap<String, WeakReference<MetricKey>>();
    }

    public static MetricKey getMetricKey(String metricKey) {
        if (metricKey != null) {
            return getInstance().getMetricKeyInternal(metricKey, null);
        }
        return null;
    }
    /**
     * The given key becomes the shared instance if none is cached for its metric string; otherwise
     * the cached one is returned in its place.
     */
    public static MetricKey getMetricKey(MetricKey metricKey) {
        if (metricKey != null) {
            return getInstance().getMetricKeyInternal(null, metricKey);
        }
        return null;
    }

    private MetricKey getMetricKeyInternal(String metricKeyStr, MetricKey metricKey) {
        // Exactly one of the two arguments must be non-null; a key argument supplies its string
        // through getMetric.
        assert (metricKeyStr != null ? metricKey == null : metricKey != null);
        if (metricKey != null) {
            metricKeyStr = metricKey.getMetric();
        }

        WeakReference<MetricKey> metricKeyReference;
        // Fast path under a short lock. A reference that was cleared, or a missing entry, falls
        // through to the locked check below.
        synchronized (this.metricKeyReferences) {
            metricKeyReference = this.metricKeyReferences.get(metricKeyStr);
        }
        MetricKey metricKeyRef = metricKeyReference != null ? metricKeyReference.get() : null;
        if (metricKeyRef == null) {
            synchronized (this.metricKeyReferences) {
                // Looked up again while holding the lock, so two threads that both missed do not
                // each store a different instance.
                metricKeyReference = this.metricKeyReferences.get(metricKeyStr);
                metricKeyRef = metricKeyReference != null ? metricKeyReference.get() : null;
                if (metricKeyRef == null) {
                    // Parsed only when a string was given; the stored entry is keyed by the
                    // result's own getMetric string.
                    metricKeyRef = metricKey != null ? metricKey : MetricKey.parseMetricKey(metricKeyStr);
                    metricKeyReference = new WeakReference<MetricKey>(metricKeyRef);
                    this.metricKeyReferences.put(metricKeyRef.getMetric(), metricKeyReference);
                }
            }
        }
        return metricKeyRef;
    }
}
