/*
 * Serializable definition of one derived metric. It lists its input metrics, sampling and
 * missing-value strategies, models, the aggregation type and function, window size, tick length,
 * multiplicity, rollup settings and a preload period. All fields are final and set in one
 * constructor without validation. Equality and hashing cover every field except preload, so the
 * type can act as a value key even when preloads differ. The nested InputMetricDesc names one
 * input metric with its frequency, and its mutable frequency feeds both its own and this class's
 * equality.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.analytics.model.AggregationTypeEnum;
import com.vmware.vcops.analytics.model.IAggregationFunction;
import com.vmware.vcops.analytics.model.MissingValueStrategyEnum;
import com.vmware.vcops.analytics.model.Model;
import com.vmware.vcops.analytics.model.RollupTypeEnum;
import com.vmware.vcops.analytics.model.SampleStrategyEnum;
import com.vmware.vcops.service.analytics.TimePeriod;

import java.io.Serializable;
import java.util.List;

public class MetricConfigInt implements Serializable {
    
    public static final long   serialVersionUID    = 1L;
    
    /**
     * A list, so order matters: List.equals and List.hashCode compare element by element, and the
     * same inputs in a different order make the configs unequal.
     */
    public final List<InputMetricDesc>          inputMetricIds;
    public final SampleStrategyEnum             sampleStrategy;
    public final MissingValueStrategyEnum       missingValueStrategy;
    public final List<Model>                    models;
    public final AggregationTypeEnum            aggType;
    public final IAggregationFunction           aggFunction;
    /**
     * Stored as given. This class does not check that it is positive or how it relates to
     * tickMillis or multiplicity.
     */
    public final int                            size;
    public final long                           tickMillis;
    public final int                            multiplicity;
    /**
     * Kept and printed by toString, but ignored by equals and hashCode.
     */
    public final TimePeriod                     preload;
    public final int                            rollupGranularity;
    public final RollupTypeEnum                 rollupType;
    
    /**
     * Parameter order differs from field order: preload comes last here, after rollupType. Every
     * argument is stored as given, and nulls are allowed.
     */
    public MetricConfigInt(
            List<InputMetricDesc> inputMetricIds,
            SampleStrategyEnum sampleStrategy,
            MissingValueStrategyEnum missingValueStrategy,
            List<Model> models,
            AggregationTypeEnum aggType,
            IAggregationFunction aggFunction,
            int size,
            long tickMillis,
            int multiplicity,
            int rollupGranularity,
            RollupTypeEnum rollupType,
            TimePeriod preload
            ) {
        this.inputMetricIds = inputMetricIds;
        this.sampleStrategy = sampleStrategy;
        this.missingValueStrategy = missingValueStrategy;
        this.models = models;
        this.aggType = aggType;
        this.aggFunction = aggFunction;
        this.size = size;
        this.tickMillis = tickMillis;
        this.multiplicity = multiplicity;
        this.preload = preload;
        this.rollupGranularity = rollupGranularity;
        this.rollupType = rollupType;
    }

    /**
     * Uses the standard 31-multiplier chain over every field except preload, with each null
     * reference contributing 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((aggFunction == null) ? 0 : aggFunction.hashCode());
        result = prime * result + ((aggType == null) ? 0 : aggType.hashCode());
        result = prime * result + ((inputMetricIds == null) ? 0 : inputMetricIds.hashCode());
        result = prime * result + ((missingValueStrategy == null) ? 0 : missingValueStrategy.hashCode());
        result = prime * result + ((models == null) ? 0 : models.hashCode());
        result = prime * result + multiplicity;
        result = prime * result + rollupGranularity;
        result = prime * result + ((rollupType == null) ? 0 : rollupType.hashCode());
        result = prime * result + ((sampleStrategy == null) ? 0 : sampleStrategy.hashCode());
        result = prime * result + size;
        // Folds the 64-bit value into 32 bits by XORing the high half into the low half. For 60000
        // the high half is zero, so it contributes 60000. For 2^32+5 the XOR gives 2^32+4, whose
        // int cast is 4.
        result = prime * result + (int) (tickMillis ^ (tickMillis >>> 32));
        return result;
    }

    /**
     * Requires the exact runtime class. aggFunction, inputMetricIds and models are compared with
     * equals. The enum fields use ==, which is correct for enum constants and lets nulls match
     * nulls. Primitives are compared directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MetricConfigInt other = (MetricConfigInt) obj;
        // Equality of the aggregation function depends on how IAggregationFunction implementations
        // define equals.
        if (aggFunction == null) {
            if (other.aggFunction != null)
                return false;
        } else if (!aggFunction.equals(other.aggFunction))
            return false;
        if (aggType != other.aggType)
            return false;
        if (inputMetricIds == null) {
            if (other.inputMetricIds != null)
                return false;
        } else if (!inputMetricIds.equals(other.inputMetricIds))
            return false;
        if (missingValueStrategy != other.missingValueStrategy)
            return false;
        if (models == null) {
            if (other.models != null)
                return false;
        } else if (!models.equals(other.models))
            return false;
        if (multiplicity != other.multiplicity)
            return false;
        if (rollupGranularity != other.rollupGranularity)
            return false;
        if (rollupType != other.rollupType)
            return false;
        if (sampleStrategy != other.sampleStrategy)
            return false;
        if (size != other.size)
            return false;
        if (tickMillis != other.tickMillis)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "MetricConfigInt [inputMetricIds=" + inputMetricIds + ", sampleStrategy=" + sampleStrategy
                + ", missingValueStrategy=" + missingValueStrategy + ", models=" + models + ", aggType=" + aggType
                + ", aggFunction=" + aggFunction + ", size=" + size + ", tickMillis=" + tickMillis + ", multiplicity="
                + multiplicity + ", rollupGranularity=" + rollupGranularity + ", rollupType=" + rollupType
                + ", preload=" + preload + "]";
    }

    /**
     * One input metric: a fixed metric id plus a frequency that can be reassigned. Because
     * frequency feeds equals and hashCode, changing it after the instance is placed in a hashed
     * collection changes its hash. It also changes the hashCode and equals result of any
     * MetricConfigInt whose inputMetricIds list holds it.
     */
    public static class InputMetricDesc implements Serializable {
        
        public static final long   serialVersionUID    = 1L;
        
        public final int                            metricId;
        public long                                 frequency;

        public InputMetricDesc(int metricId, long frequency){
            this.metricId = metricId;
            this.frequency = frequency;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Example: frequency 300000 and metricId 7 give 31+300000 = 300031, then 31*300031+7 =
            // 9300968.
            result = prime * result + (int) (frequency ^ (frequency >>> 32));
            result = prime * result + metricId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            // Two descriptors are equal only when both metricId and frequency match, so the same
            // metric at another frequency is a different input.
            InputMetricDesc other = (InputMetricDesc) obj;
            if (frequency != other.frequency)
                return false;
            if (metricId != other.metricId)
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "InputMetricDesc [metricId=" + metricId + ", frequency=" + frequency + "]";
        }
    }
}
