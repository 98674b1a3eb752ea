/*
 * Carries the per-instance capacity dimensions of one resource, which is identified by a UUID and
 * a resource kind key. Each dimension is a nested container that holds the metric keys for
 * capacity, usage, demand and related figures, and it may hold sub-containers of the same type.
 * The outer result starts with an empty, mutable dimensions list that callers fill after
 * construction. The container's fields are final and are set once by its constructor. The error
 * constructors pass the message to the parent and, when no identifiers are given, leave them null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CapacityDefinitionPerInstanceResult extends PlatformResult {

    private static final long serialVersionUID = -5847280917568461264L;

    /**
     * One per-instance capacity dimension. Display order and unit go to the parent, any metric key
     * may be null, and subContainers builds a tree of the same type.
     */
    public static class CapacityDefinitionPerInstanceContainerResult extends ContainerDisplayOrderResult {
        private static final long serialVersionUID = -956274617732290882L;
        public final String model;
        public final String key;
        public final String name;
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
        public final List<CapacityDefinitionPerInstanceContainerResult> subContainers;
        public final String instanceName;
        /**
         * Starts as an empty list here, so it is never null even when the constructor receives
         * null.
         */
        public final List<ResourceKindKey> workloadBreakdownResourceKinds = new ArrayList<>();
        public final String breakDownKey;

        /**
         * The argument order differs from the field order: workloadMetric comes after reservation
         * and is stored in workloadMetricKey, while unit goes only to the parent together with
         * displayOrder.
         */
        public CapacityDefinitionPerInstanceContainerResult(final String model, final String key, final String name,
                final UnitDefinition unit, final MetricKey capacity, final MetricKey usage, final MetricKey demand,
                final MetricKey childCount, final MetricKey powerState, final MetricKey overhead,
                final MetricKey contention, final MetricKey entitlement, final MetricKey limit,
                final MetricKey reservation, final MetricKey workloadMetric,
                final List<CapacityDefinitionPerInstanceContainerResult> subContainers, final Integer displayOrder,
                final String instanceName, final List<ResourceKindKey> workloadBreakdownResourceKinds, final String breakDownKey) {
            super(displayOrder, unit);
            this.model = model;
            this.key = key;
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
            this.instanceName = instanceName;
            // With a null argument the field stays as the empty list. Otherwise the elements are
            // copied in, so later changes to the caller's list do not reach this object.
            if (workloadBreakdownResourceKinds != null) {
                this.workloadBreakdownResourceKinds.addAll(workloadBreakdownResourceKinds);
            }
            this.breakDownKey = breakDownKey;
        }

    }

    public final UUID resourceUUId;
    public final ResourceKindKey resourceKindKey;
    /**
     * No constructor fills this list. Callers add dimensions after construction, because the
     * reference is final but the list is mutable.
     */
    public final List<CapacityDefinitionPerInstanceContainerResult> dimensions = new ArrayList<>();

    /**
     * Delegates to the three-argument form, with a null resource UUID and a null kind key.
     */
    public CapacityDefinitionPerInstanceResult(final PlatformTracer tracer) {
        this(tracer, null, null);
    }

    public CapacityDefinitionPerInstanceResult(final PlatformTracer tracer, final UUID resourceUUId) {
        this(tracer, resourceUUId, null);
    }

    public CapacityDefinitionPerInstanceResult(final PlatformTracer tracer, final UUID resourceUUId,
            final ResourceKindKey resourceKindKey) {
        super(tracer);
        this.resourceUUId = resourceUUId;
        this.resourceKindKey = resourceKindKey;
    }

    /**
     * Error form. The message and tracer go to the parent, and the identifiers are still stored so
     * the failure stays tied to a resource. Dimensions stays empty.
     */
    public CapacityDefinitionPerInstanceResult(final String errorMessage, final PlatformTracer tracer,
            final UUID resourceUUId, final ResourceKindKey resourceKindKey) {
        super(errorMessage, tracer);
        this.resourceUUId = resourceUUId;
        this.resourceKindKey = resourceKindKey;
    }

    /**
     * Error with no identifiers; it delegates with both identifiers null.
     */
    public CapacityDefinitionPerInstanceResult(final String errorMessage, final PlatformTracer tracer) {
        this(errorMessage, tracer, null, null);
    }
}
