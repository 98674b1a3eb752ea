/*
 * Groups metric and property value conditions, both general and per resource kind, with an
 * optional filter on adapter and resource kind. isValidAdapterResourceKind tests one pair of kind
 * names against that filter. hasAnyValidCondition tells whether any of the four holders contains
 * at least one condition or condition group.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.param.conditions.AdapterResourceKindCondition;
import com.vmware.vcops.platform.api.model.common.param.conditions.MetricValueConditions;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;

public class MetricValueConditionsParam implements Serializable {

    private static final long serialVersionUID = 4597832294352788410L;

    public AdapterResourceKindCondition adapterResourceKindCondition;
    public MetricValueConditions metricValueConditions;
    public MetricValueConditions propertyValueConditions;
    public Map<ResourceKindKey, MetricValueConditions> rkMetricValueConditions;
    public Map<ResourceKindKey, MetricValueConditions> rkPropertyValueConditions;

    public MetricValueConditionsParam(AdapterResourceKindCondition adapterResourceKindCondition, MetricValueConditions metricValueConditions, MetricValueConditions propertyValueConditions, Map<ResourceKindKey, MetricValueConditions> rkMetricValueConditions, Map<ResourceKindKey, MetricValueConditions> rkPropertyValueConditions) {
        this.adapterResourceKindCondition = adapterResourceKindCondition;
        this.metricValueConditions = metricValueConditions;
        this.propertyValueConditions = propertyValueConditions;
        this.rkMetricValueConditions = rkMetricValueConditions;
        this.rkPropertyValueConditions = rkPropertyValueConditions;
    }

    /**
     * A null filter accepts every adapter and resource kind pair; otherwise the filter decides.
     */
    public boolean isValidAdapterResourceKind(String ak, String rk) {
        return (adapterResourceKindCondition == null || adapterResourceKindCondition.filter(ak, rk));
    }

    /**
     * The overload is chosen by field type: the two plain fields go to the static check and the
     * two maps to the private map check. Evaluation stops at the first true result.
     */
    public boolean hasAnyValidCondition() {
        return isValidConditions(this.metricValueConditions) || isValidConditions(this.propertyValueConditions) || isValidConditions(this.rkMetricValueConditions) || isValidConditions(this.rkPropertyValueConditions);
    }

    /**
     * True when the object is not null and has a non-empty condition list or a non-empty group
     * list, with a null list counting as empty.
     */
    public static boolean isValidConditions(MetricValueConditions mvConditions) {
        return mvConditions != null && ((mvConditions.mvConditions != null && !mvConditions.mvConditions.isEmpty()) || (mvConditions.mvConditionGrps != null) && !mvConditions.mvConditionGrps.isEmpty());
    }

    /**
     * A null or empty map gives false. Otherwise the method returns true at the first entry that
     * passes the single check, and a null entry fails it.
     */
    private boolean isValidConditions(Map<ResourceKindKey, MetricValueConditions> rkMvConditions) {
        if (rkMvConditions == null) {
            return false;
        }

        for (MetricValueConditions mvConditions : rkMvConditions.values()) {
            if (isValidConditions(mvConditions)) {
                return true;
            }
        }
        return false;
    }
}
