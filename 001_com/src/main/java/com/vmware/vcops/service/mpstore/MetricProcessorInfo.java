/*
 * Immutable, serializable record of an mp string, its config string and a timestamp in
 * milliseconds. The two-argument constructor stamps the current time from
 * System.currentTimeMillis().
 */
package com.vmware.vcops.service.mpstore;

import java.io.Serializable;

public class MetricProcessorInfo implements Serializable {
    final public String mp;
    final public String config;
    final public long ts;

    public static final long serialVersionUID = 1L;

    public MetricProcessorInfo(String mp, String config, long ts)
    {
        this.mp = mp;
        this.config = config;
        this.ts = ts;
    }
    public MetricProcessorInfo(String mp, String config)
    {
        this(mp, config, System.currentTimeMillis());
    }
    public String toString() {
        return "MetricProcessorInfo [mp=" + mp + ", config=" + config +
               ", ts=" + ts + "]";
    }
}
