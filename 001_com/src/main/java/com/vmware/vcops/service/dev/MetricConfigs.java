/*
 * Carries a map from config key to metric configuration in a final public field, stored as given
 * without copying, and prints it in toString.
 */
package com.vmware.vcops.service.dev;

import com.vmware.vcops.service.analytics.internal.ConfigKey;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.util.Map;

public class MetricConfigs {

    public final Map<ConfigKey, MetricConfigInt> configs;
    public MetricConfigs(Map<ConfigKey, MetricConfigInt> configs) {
        this.configs = configs;
    }

    @Override
    public String toString() {
        return "MetricConfigs [configs=" + configs + "]";
    }    
}
