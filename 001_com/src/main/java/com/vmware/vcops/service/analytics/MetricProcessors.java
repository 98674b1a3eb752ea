/*
 * A serializable container that maps string keys to MPAndConfig entries, each pairing a
 * MetricConfigInt with a non-empty mp string. The outer map must be non-null and non-empty, and
 * each entry needs a config and an mp. Entry checks run only when an MPAndConfig is created; the
 * outer constructor does not look at map values, so a null value passes.
 */
package com.vmware.vcops.service.analytics;

import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.io.Serializable;
import java.util.Map;

public class MetricProcessors implements Serializable {
    /**
     * Java serialization also reads a public serialVersionUID. Changing it makes previously
     * serialized instances unreadable.
     */
    public static final long serialVersionUID = 1L;
    public final Map<String, MPAndConfig> metricProcessors;

    public MetricProcessors(Map<String, MPAndConfig> metricProcessors) {
        if(metricProcessors==null || metricProcessors.isEmpty()) {
            throw new IllegalArgumentException("metricProcessors is null/empty");
        }
        this.metricProcessors=metricProcessors;
    }

    @Override
    public String toString() {
        return "MetricProcessors [metricProcessors=" + metricProcessors + "]";
    }

    public static class MPAndConfig implements Serializable {
        public static final long serialVersionUID = 1L;
        public final MetricConfigInt config;
        public final String mp;

        /**
         * Throws IllegalArgumentException on a null config, or on a null or empty mp.
         */
        public MPAndConfig(MetricConfigInt config, String mp) {
            if(config==null) {
                throw new IllegalArgumentException("config is null/empty");
            }
            if(mp==null || mp.isEmpty()) {
                throw new IllegalArgumentException("mp is null/empty");
            }
            this.config=config;
            this.mp=mp;
        }

        @Override
        public String toString() {
            return "MPAndConfig [config=" + config + ", mp=" + mp + "]";
        }
    }
}
