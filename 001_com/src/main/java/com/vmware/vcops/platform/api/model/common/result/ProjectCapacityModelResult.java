/*
 * Returns the capacity model for projects as two lists: all project resource containers, and
 * container items grouped by resource kind. Both lists are final and are set once in a
 * constructor. The no-argument and error constructors set both to null. Each container item
 * carries its keys, name, metric keys and capacity model type, and passes its display position and
 * unit to its superclass.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CapacityModelType;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.List;

public class ProjectCapacityModelResult extends PlatformResult {

    private static final long serialVersionUID = 92196516201872165L;

    /**
     * Stored as given, without a copy, so a caller holding the list can still change its contents.
     */
    public final List<ProjectResourceContainerItem> containerItems;
    public final List<ApplicableResourceKindItem> applicableResourceKindItems;

    public ProjectCapacityModelResult(List<ProjectResourceContainerItem> containerItems, List<ApplicableResourceKindItem> applicableResourceKindItems) {
        this.containerItems = containerItems;
        this.applicableResourceKindItems = applicableResourceKindItems;
    }
    
    public ProjectCapacityModelResult() {
        this.containerItems = null;
        this.applicableResourceKindItems = null;
    }
    
    public ProjectCapacityModelResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.containerItems = null;
        this.applicableResourceKindItems = null;   
    }

    /**
     * A container that represents a Project Resource.
     */
    public static class ProjectResourceContainerItem extends ContainerDisplayOrderResult {
        private static final long serialVersionUID = 1064801735321604409L;
        public final String fullContainerKey;
        public final MetricKey rawAliasMetricKey;
        public final String fullContainerName;
        public final String consumerContainerKey;
        public final String providerContainerKey;
        public final CapacityModelType model;
        public final MetricKey consumptionCountMetricKey;
        public final MetricKey powerStateRawAlias;
        
        public final String rawContainerKey;
        public final boolean isInternal;

        /**
         * parentLevel0ContainerKey becomes consumerContainerKey and parentLevel1ContainerKey
         * becomes providerContainerKey. displayPosition and unit go to the superclass constructor
         * and are not kept in fields here. All arguments are stored without null checks.
         */
        public ProjectResourceContainerItem(String fullContainerKey, String fullContainerName, MetricKey rawAliasMetricKey, UnitDefinition unit, String parentLevel0ContainerKey, String parentLevel1ContainerKey,
                Integer displayPosition, CapacityModelType model, MetricKey consumptionCountMetricKey, String rawContainerKey, MetricKey powerStateRawAlias,
                boolean isInternal) {
            super(displayPosition, unit);
            this.fullContainerKey = fullContainerKey;
            this.fullContainerName = fullContainerName;
            this.rawAliasMetricKey = rawAliasMetricKey;
            this.consumerContainerKey = parentLevel0ContainerKey;
            this.providerContainerKey = parentLevel1ContainerKey;
            this.model = model;
            this.consumptionCountMetricKey = consumptionCountMetricKey;
            this.rawContainerKey = rawContainerKey;
            this.powerStateRawAlias = powerStateRawAlias;
            this.isInternal = isInternal;
        }
    }

    /**
     * A group of container items that are applicable for a specific Resource Kind.
     */
    public static class ApplicableResourceKindItem extends PlatformResult {

        private static final long serialVersionUID = -7364139101572071135L;
        public final ResourceKindKey resourceKindKey;
        public final List<ProjectResourceContainerItem> applicableContainers;

        /**
         * Pairs a resource kind key with the list of container items for it; the list is stored as
         * given.
         */
        public ApplicableResourceKindItem(ResourceKindKey resourceKindKey, List<ProjectResourceContainerItem> applicableContainers) {
            this.resourceKindKey = resourceKindKey;
            this.applicableContainers = applicableContainers;
        }
    }


}
