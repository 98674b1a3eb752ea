/*
 * Bundles a per-resource-kind map of metric keys and ancestor kind keys with the set of alert
 * fields to include. Both are stored by reference without copying. The map field has package
 * access, so classes in this package can replace it directly, while the alertFields reference
 * cannot change after construction.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.EnumSet;
import java.util.Map;

public class ContentTemplate {
    Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> metricKeysAndAncestorResourceKindKeysMap;

    private final EnumSet<AlertFieldsEnum> alertFields;

    public ContentTemplate(Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> metricKeysAndAncestorResourceKindKeysMap, EnumSet<AlertFieldsEnum> alertFields){
        this.metricKeysAndAncestorResourceKindKeysMap = metricKeysAndAncestorResourceKindKeysMap;
        this.alertFields = alertFields;
    }

    public Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> getMetricKeysAndAncestorResourceKindKeysMap() {
        return metricKeysAndAncestorResourceKindKeysMap;
    }

    public EnumSet<AlertFieldsEnum> getAlertFields() {
        return alertFields;
    }
}
