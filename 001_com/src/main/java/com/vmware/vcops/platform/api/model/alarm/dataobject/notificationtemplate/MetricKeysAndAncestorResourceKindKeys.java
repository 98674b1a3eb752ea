/*
 * Pairs a set of metric keys with a set of resource kind keys and is serializable so it can travel
 * inside NotificationTemplate's map. Both sets are kept by reference and have no setters. Without
 * equals or hashCode, instances compare by identity.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;

public class MetricKeysAndAncestorResourceKindKeys implements Serializable {

    private static final long serialVersionUID = -3593457953516359472L;

    private Set<MetricKey> metricKeysSet;
    private Set<ResourceKindKey> resourceKindKeysSet;

    public MetricKeysAndAncestorResourceKindKeys(Set<MetricKey> metricKeysSet,
            Set<ResourceKindKey> resourceKindKeysSet) {
        this.metricKeysSet = metricKeysSet;
        this.resourceKindKeysSet = resourceKindKeysSet;
    }


    public Set<MetricKey> getMetricKeysSet() {
        return metricKeysSet;
    }

    public Set<ResourceKindKey> getResourceKindKeysSet() {
        return resourceKindKeysSet;
    }
}
