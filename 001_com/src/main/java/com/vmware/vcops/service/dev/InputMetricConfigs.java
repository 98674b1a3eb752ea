/*
 * Maps each input metric id to the set of config keys tied to it. The map is held in a final
 * public field without copying, and toString prints the whole map.
 */
package com.vmware.vcops.service.dev;

import com.vmware.vcops.service.analytics.internal.ConfigKey;
import com.vmware.vcops.service.analytics.server.InputMetricId;

import java.util.Map;
import java.util.Set;

public class InputMetricConfigs {

    public final Map<InputMetricId, Set<ConfigKey>> config;
    public InputMetricConfigs(Map<InputMetricId, Set<ConfigKey>> config) {
        this.config = config;
    }
    
    @Override
    public String toString() {
        return "InputMetricConfigs [config=" + config + "]";
    }
}
