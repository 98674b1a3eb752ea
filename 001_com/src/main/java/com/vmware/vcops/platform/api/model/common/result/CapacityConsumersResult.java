/*
 * Describes which resource kinds consume capacity, both per resource kind and, optionally, per
 * resource container. The first map links a resource kind to its consumer kinds. The second links
 * a resource kind to container trees whose nodes hold a container key, consumer kinds and sub
 * containers keyed by string. Only the two-map constructor sets the container map; the no-arg and
 * error constructors leave both maps null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A result with capacity consumer information
 *
 */
public class CapacityConsumersResult extends PlatformResult {

    private static final long serialVersionUID = -8935636909982942617L;

    public final Map<ResourceKindKey, Set<ResourceKindKey>> consumersPerResourceKind;
    public final Map<ResourceKindKey, Set<CapacityConsumerKindsForResourceContainer>> consumersByResourceContainer;

    public CapacityConsumersResult(Map<ResourceKindKey, Set<ResourceKindKey>> consumersPerResourceKind) {
        this.consumersPerResourceKind = consumersPerResourceKind;
        this.consumersByResourceContainer = null;
    }

    public CapacityConsumersResult(Map<ResourceKindKey, Set<ResourceKindKey>> consumersPerResourceKind,
                                   Map<ResourceKindKey, Set<CapacityConsumerKindsForResourceContainer>> consumersByResourceContainer ) {
        this.consumersPerResourceKind = consumersPerResourceKind;
        this.consumersByResourceContainer = consumersByResourceContainer;
    }

    public CapacityConsumersResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.consumersPerResourceKind = null;
        this.consumersByResourceContainer = null;
    }
    
    public CapacityConsumersResult() {
    	this.consumersPerResourceKind = null;
        this.consumersByResourceContainer = null;
    }

    /**
     * A mutable tree node. The constructor creates an empty consumer set and an empty child map,
     * so callers can add to both without null checks. The fields are public and can be replaced
     * outright.
     */
    public static class CapacityConsumerKindsForResourceContainer implements Serializable{

        private static final long serialVersionUID = -3721917104012157471L;
        public String resourceContainerKey;
        public Set<ResourceKindKey> consumerResourceKinds;
        public Map<String, CapacityConsumerKindsForResourceContainer> subContainers;

        public CapacityConsumerKindsForResourceContainer(String resourceContainerKey) {
            this.resourceContainerKey = resourceContainerKey;
            this.subContainers = new HashMap<String, CapacityConsumerKindsForResourceContainer>();
            consumerResourceKinds = new HashSet<ResourceKindKey>();
        }
    }
    
}
