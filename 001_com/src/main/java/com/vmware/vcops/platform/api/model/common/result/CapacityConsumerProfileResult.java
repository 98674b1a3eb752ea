/*
 * Groups capacity consumer profiles by profile type. Each profile names the metric for remaining
 * capacity and holds a tree of per-container profiles. Each container node records its name and
 * metric key, passes its display order and unit to its base class, and keeps its child containers
 * in a map keyed by string, so the tree can nest to any depth. The no-arg and error constructors
 * leave the profile map null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.Map;

/**
 * A result with capacity profile information
 *
 */
public class CapacityConsumerProfileResult extends PlatformResult {

    public static enum ConsumerProfileType {
        AVERAGE("average"),
        LARGE("large"),
        SMALL("small"),
        MEDIUM("medium");

        /**
         * Lowercase text held for each type, such as "large" for LARGE.
         */
        public final String metricPostfix;

        private ConsumerProfileType(String metricPostfix) {
            this.metricPostfix = metricPostfix;
        }
    }

    private static final long serialVersionUID = 4614419135887677642L;

    public final Map<ConsumerProfileType, ConsumerProfileResult> conumerProfiles;

    public CapacityConsumerProfileResult(Map<ConsumerProfileType,ConsumerProfileResult> conumerProfiles) {
        this.conumerProfiles = conumerProfiles;
    }

    public CapacityConsumerProfileResult() {
        this.conumerProfiles = null;
    }

    public CapacityConsumerProfileResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.conumerProfiles = null;

    }

    /**
     * The profile for one type. It extends PlatformResult, so it can also carry an error, and it
     * keeps its map by reference.
     */
    public static class ConsumerProfileResult extends PlatformResult {
        private static final long serialVersionUID = 8032507797881896093L;

        public final MetricKey capacityRemainingForConsumer;
        public final Map<String, PerContainerProfileResult> containerProfiles;



        public ConsumerProfileResult(MetricKey capacityRemainingForConsumer, Map<String, PerContainerProfileResult> containerProfiles) {
            this.capacityRemainingForConsumer = capacityRemainingForConsumer;
            this.containerProfiles = containerProfiles;
        }
    }

    public static class PerContainerProfileResult extends ContainerDisplayOrderResult {

        private static final long serialVersionUID = -8556145071710218379L;

        public final String name;
        public final MetricKey containerProfileKey;
        public final Map<String, PerContainerProfileResult> subContainerProfiles;


        /**
         * Display order and unit go to ContainerDisplayOrderResult. Nothing here rejects a null
         * sub profile map, so a leaf node may carry null there.
         */
        public PerContainerProfileResult(UnitDefinition unit, String name, MetricKey containerProfileKey, final Map<String, PerContainerProfileResult> subContainerProfiles, Integer displayOrder) {
            super(displayOrder, unit);
            this.name = name;
            this.containerProfileKey = containerProfileKey;
            this.subContainerProfiles = subContainerProfiles;
        }
    }

}
