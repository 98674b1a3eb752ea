/*
 * Describes a capacity details grid as a tree of rows. Each row maps a grid item type to an item
 * result and may hold child rows. An item result is one of three kinds: a metric key with an
 * optional unit, a metric source, or a policy data type. The empty base class lets one map hold
 * all three kinds. A density row variant adds consumer and provider resource kinds, and it has no
 * container key, an empty name and no display order. The outer result either carries the row list
 * or, after the error constructor, a null list.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.capacity.detail.CapacityGridItemType;
import com.vmware.vcops.platform.metric.capacity.detail.CapacityGridMetricSource;
import com.vmware.vcops.platform.metric.capacity.detail.PolicyDataType;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.List;
import java.util.Map;

public class CapacityDetailsGridResult extends PlatformResult {

    /**
     * Common base with no state, so one itemsResultMap can hold metric, metric-source and policy
     * items together. Reading a value needs a cast to the concrete subtype.
     */
    public static class CapacityGridItemResult extends PlatformResult {

        private static final long serialVersionUID = 6650899933591901074L;

        // no fields necessary
    }

    public static class CapacityGridMetricResult extends CapacityGridItemResult {

        private static final long serialVersionUID = -8288655548063175506L;

        public final MetricKey itemMetricKey;
        public final UnitDefinition unit;

        /**
         * Delegates with a null unit.
         */
        public CapacityGridMetricResult(final MetricKey itemMetricKey) {
            this(itemMetricKey, null);
        }

        public CapacityGridMetricResult(final MetricKey itemMetricKey, final UnitDefinition unit) {
            this.itemMetricKey = itemMetricKey;
            this.unit = unit;
        }
    }

    public static class CapacityGridMetricSourceResult extends CapacityGridItemResult {

        private static final long serialVersionUID = -3220586189680440345L;

        public final CapacityGridMetricSource metricSource;

        public CapacityGridMetricSourceResult(final CapacityGridMetricSource metricSource) {
            this.metricSource = metricSource;
        }
    }

    public static class CapacityGridPolicyResult extends CapacityGridItemResult {

        private static final long serialVersionUID = -6347873238492306051L;

        public final PolicyDataType policyDataType;

        public CapacityGridPolicyResult(final PolicyDataType policyDataType) {
            this.policyDataType = policyDataType;
        }
    }

    /**
     * One grid row. The itemsResultMap holds one cell per item type and subContainers holds the
     * child rows. Both are kept by reference and may be null.
     */
    public static class CapacityGridRowResult extends ContainerDisplayOrderResult {

        private static final long serialVersionUID = -4189635909383289986L;

        public final String resourceContainerKey;
        public final String name;
        public final Map<CapacityGridItemType, CapacityGridItemResult> itemsResultMap;
        public final List<CapacityGridRowResult> subContainers;

        public CapacityGridRowResult(final String resourceContainerKey, final String name, final UnitDefinition unit,
                final Map<CapacityGridItemType, CapacityGridItemResult> itemsResultMap,
                final List<CapacityGridRowResult> subContainers, final Integer displayOrder) {
            super(displayOrder, unit);

            this.resourceContainerKey = resourceContainerKey;
            this.name = name;
            this.itemsResultMap = itemsResultMap;
            this.subContainers = subContainers;
        }
    }

    /**
     * Density row linking a consumer resource kind to a provider resource kind.
     */
    public static class ConsumerDensityGridRowResult extends CapacityGridRowResult {

        public final ResourceKindKey consumerForDensity;
        public final ResourceKindKey providerForDensity;

        public ConsumerDensityGridRowResult(final ResourceKindKey consumerForDensity,
                final ResourceKindKey providerForDensity,
                final Map<CapacityGridItemType, CapacityGridItemResult> itemsResultMap,
                final List<CapacityGridRowResult> subContainers, final UnitDefinition unit) {
            // Passes a null container key, an empty name and a null display order. Such rows are
            // told apart only by the two resource kinds.
            super(null, "", unit, itemsResultMap, subContainers, null);

            this.consumerForDensity = consumerForDensity;
            this.providerForDensity = providerForDensity;
        }
    }

    private static final long serialVersionUID = -2173771982878411093L;

    /**
     * Null after the error constructor; otherwise it is the caller's list, kept by reference.
     */
    public final List<CapacityGridRowResult> gridResults;

    /**
     * Should be used only in case of error.
     */
    public CapacityDetailsGridResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);

        gridResults = null;
    }

    /**
     * Success form. No message reaches the parent, because the implicit no-argument parent
     * constructor runs.
     */
    public CapacityDetailsGridResult(final List<CapacityGridRowResult> gridResults) {
        this.gridResults = gridResults;
    }
}
