/*
 * Carries one metric, property or super metric row of the metric page. It keeps the raw metric
 * key, a localized key, the metric type, the KPI, DT and instanced states, and any instance-name
 * conditions. MetricComparator reads the localized key, the type and the three states when
 * sorting. The base PackageItem holds the id, state, resource kind and localized kind names.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.policy.ObjectState;
import com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeData;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.TreeSet;

/**
 * Metric Item used in Metric Page for pagination support
 *
 */
@SuppressWarnings("serial")
public class MetricItem extends PackageItem {
    private static final long serialVersionUID = 1L;

    private MetricKey metricKey;
    /**
     * MetricComparator compares this key, not metricKey, when sorting by NAME.
     */
    private MetricKey localizedMetricKey;
    private MetricItemType metricItemType;
    private ObjectState kpiState;
    private ObjectState dtState;
    private MetricAttributeData.InstancedState instState;
    /**
     * Being a TreeSet, it keeps the conditions in sorted order; it is stored as given, not copied.
     */
    private TreeSet<MetricAttributeData.InstNameCondition> instCustomConditions;

    public MetricItem(LDUID lduId, String id, ObjectState state, ResourceKindKey resourceKindKey,
            String localizedAdapterKind, String localizedResourceKind, MetricKey metricKey, MetricKey localizedMetricKey,
            MetricItemType metricItemType, ObjectState kpiState, ObjectState dtState,
            MetricAttributeData.InstancedState instState, TreeSet<MetricAttributeData.InstNameCondition> instCustomConditions) {
        // Every value is stored as passed, nulls included, and the condition set remains the
        // caller's own object.
        super(lduId,id, state, resourceKindKey, localizedAdapterKind, localizedResourceKind);
        this.metricKey = metricKey;
        this.localizedMetricKey = localizedMetricKey;
        this.metricItemType = metricItemType;
        this.kpiState = kpiState;
        this.dtState = dtState;
        this.instState = instState;
        this.instCustomConditions = instCustomConditions;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    public void setMetricKey(MetricKey metricKey) {
        this.metricKey = metricKey;
    }

    public MetricKey getLocalizedMetricKey() {
        return localizedMetricKey;
    }

    public void setLocalizedMetricKey(MetricKey localizedMetricKey) {
        this.localizedMetricKey = localizedMetricKey;
    }

    public MetricItemType getMetricItemType() {
        return metricItemType;
    }

    public void setMetricItemType(MetricItemType metricItemType) {
        this.metricItemType = metricItemType;
    }

    public ObjectState getKpiState() {
        return kpiState;
    }

    public void setKpiState(ObjectState kpiState) {
        this.kpiState = kpiState;
    }

    public ObjectState getDtState() {
        return dtState;
    }

    public void setDtState(ObjectState dtState) {
        this.dtState = dtState;
    }

    /**
     * Unlike the other fields, instState and instCustomConditions have no setters, so they are
     * fixed after construction, apart from changes made to the set itself.
     */
    public MetricAttributeData.InstancedState getInstState() {
        return instState;
    }

    /**
     * Returns the stored set itself, so changes made through it change this item.
     */
    public TreeSet<MetricAttributeData.InstNameCondition> getInstCustomConditions() {
        return instCustomConditions;
    }
}
