package com.vmware.vcops.service.analytics.internal;

import com.vmware.vcops.service.analytics.TimePeriod;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.io.Serializable;
import java.util.Map;

/**
 * information that the config rpc requester stores into the config request map for processing
 */

public class ConfigRequestInfo implements Serializable {

    public static final long   serialVersionUID    = 1L;

    public final Map<String, MetricConfigInt> configs;
    public final TimePeriod                 preload;

    /**
     * Nothing is checked, and configs and preload may be null. Since this is Serializable, the map
     * itself and its values must also serialize.
     */
    public ConfigRequestInfo(Map<String, MetricConfigInt> configs, TimePeriod preload) {
        this.configs = configs;
        this.preload = preload;
    }
}
