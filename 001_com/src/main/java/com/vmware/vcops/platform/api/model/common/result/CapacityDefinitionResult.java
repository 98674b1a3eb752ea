/*
 * Holds a capacity definition as a key plus a list of dimension containers. Each container names
 * the metric keys for capacity, usage, demand, contention and similar figures, and carries flags
 * for workload instancing, buffer support and online analytics. Containers can nest through
 * subContainers. Unlike the per-instance variant, every list is stored as given, with no copy, so
 * a null list stays null. The no-argument and error constructors leave key and dimensions null, so
 * readers need a null check before iterating.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.List;

/**
 * CapacityDefinitionResult is used to store the Capacity Provider's metric keys (e.g. Capacity, Usage...), resource kind for consumer workload
 * breakdown and counter key for breakdown, if applicable.
 **/
public class CapacityDefinitionResult extends PlatformResult {

    private static final long serialVersionUID = -3318688739846846892L;

    /**
     * Keeps the caller's workloadBreakdownResourceKinds and subContainers lists by reference.
     * Either can be null, and changes made through the caller's list show up here.
     */
    public static class CapacityResourceContainerResult extends ContainerDisplayOrderResult {
        private static final long serialVersionUID = 281701659583263618L;
        public final String model;
        public final String key;
        /**
         * The constructor always sets this to null; the unit travels through the parent
         * constructor instead.
         */
        @Deprecated
        public final String unitName;
        public final String name;
        public final List<ResourceKindKey> workloadBreakdownResourceKinds;
        public final MetricKey workloadMetricKey;
        public final MetricKey capacity;
        public final MetricKey usage;
        public final MetricKey demand;
        public final MetricKey childCount;
        public final MetricKey powerState;
        public final MetricKey overhead;
        public final MetricKey contention;
        public final MetricKey entitlement;
        public final MetricKey limit;
        public final MetricKey reservation;
        /**
         * Boxed, so unlike the two primitive flags below it may be null. Unboxing a null value
         * throws NullPointerException.
         */
        public final Boolean isWorkLoadInstanced;
        public final List<CapacityResourceContainerResult> subContainers;
        public final String breakDownKey;
        public final boolean isBufferSupported;
        public final boolean isEnableOnlineAnalytics;

        public CapacityResourceContainerResult(final String model, final String key, final String name,
                final UnitDefinition unit, final MetricKey capacity, final MetricKey usage, final MetricKey demand,
                final MetricKey childCount, final MetricKey powerState, final MetricKey overhead,
                final MetricKey contention, final MetricKey entitlement, final MetricKey limit,
                final MetricKey reservation, final MetricKey workloadMetric,
                final List<ResourceKindKey> workloadBreakdownResourceKinds,
                final List<CapacityResourceContainerResult> subContainers, final Integer displayOrder,
                final String breakDownKey, final Boolean isWorkLoadInstanced, final boolean isBufferSupported,
                final boolean isEnableOnlineAnalytics) {
            super(displayOrder, unit);
            this.model = model;
            this.key = key;
            unitName = null;
            this.name = name;
            this.capacity = capacity;
            this.usage = usage;
            this.demand = demand;
            this.childCount = childCount;
            this.powerState = powerState;
            this.overhead = overhead;
            this.contention = contention;
            this.entitlement = entitlement;
            this.limit = limit;
            this.reservation = reservation;
            workloadMetricKey = workloadMetric;
            this.subContainers = subContainers;
            // Stored without copying, so a null argument leaves the field null.
            this.workloadBreakdownResourceKinds = workloadBreakdownResourceKinds;
            this.breakDownKey = breakDownKey;
            this.isWorkLoadInstanced = isWorkLoadInstanced;
            this.isBufferSupported = isBufferSupported;
            this.isEnableOnlineAnalytics = isEnableOnlineAnalytics;
        }
    }

    public final String key;
    public final List<CapacityResourceContainerResult> dimensions;

    /**
     * Empty result with no error: both fields are null rather than empty.
     */
    public CapacityDefinitionResult() {
        key = null;
        dimensions = null;
    }

    public CapacityDefinitionResult(final String key, final List<CapacityResourceContainerResult> dimensions) {
        this.key = key;
        this.dimensions = dimensions;
    }

    /**
     * Error form. Key and dimensions stay null, and only the parent carries the message.
     */
    public CapacityDefinitionResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
        key = null;
        dimensions = null;
    }
}
