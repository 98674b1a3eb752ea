/*
 * Describes how a metric series is built and modelled: input metrics with their sample
 * frequencies, sampling and missing-value strategies, models, aggregation type or function, size,
 * tick, multiplicity, rollup and preload. It is a plain value holder. equals and hashCode compare
 * every field except preload, so two configs that differ only in preload are equal, hash alike,
 * and fall into one entry in a hash map or set. The nested InputMetricDesc names one input metric
 * and its frequency, and main builds a sample config and prints it as JSON through JsonUtils.
 */
package com.vmware.vcops.service.analytics;

import com.vmware.vcops.analytics.model.AggregationTypeEnum;
import com.vmware.vcops.analytics.model.IAggregationFunction;
import com.vmware.vcops.analytics.model.MissingValueStrategyEnum;
import com.vmware.vcops.analytics.model.Model;
import com.vmware.vcops.analytics.model.RollupTypeEnum;
import com.vmware.vcops.analytics.model.SampleStrategyEnum;
import com.vmware.vcops.service.platform.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MetricConfig {
    /**
     * equals uses List.equals here, so order matters and elements are compared by position.
     */
    public final List<InputMetricDesc> inputMetricKeys;
    public final SampleStrategyEnum sampleStrategy;
    public final MissingValueStrategyEnum missingValueStrategy;
    public final List<Model> models;
    public final AggregationTypeEnum aggType;
    /**
     * Compared with its own equals; null on both sides counts as equal.
     */
    public final IAggregationFunction aggFunction;
    public final int size;
    public final long tickMillis;
    public final int multiplicity;
    public final int rollupGranularity; //number of ticks in a rollup type
    public final RollupTypeEnum rollupType;
    /**
     * Stored and printed by toString, but left out of equals and hashCode.
     */
    public final TimePeriod preload;

    public MetricConfig(List<InputMetricDesc> inputMetricKeys,
            SampleStrategyEnum sampleStrategy,
            MissingValueStrategyEnum missingValues,
            List<Model> models,
            AggregationTypeEnum aggType,
            IAggregationFunction aggFunc,
            int size,
            long tickMillis,
            int multiplicity,
            int rollupGranularity,
            RollupTypeEnum rollupType,
            TimePeriod preload) {
        this.inputMetricKeys=inputMetricKeys;
        this.sampleStrategy=sampleStrategy;
        this.missingValueStrategy=missingValues;
        this.models=models;
        this.aggType=aggType;
        this.aggFunction=aggFunc;
        this.size=size;
        this.tickMillis=tickMillis;
        this.multiplicity=multiplicity;
        this.preload=preload;
        this.rollupGranularity=rollupGranularity;
        this.rollupType=rollupType;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares with the usual 31 multiplier, and a null
        // field adds 0. Equal objects therefore hash alike, and preload is left out of both.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((aggFunction == null) ? 0 : aggFunction.hashCode());
        result = prime * result + ((aggType == null) ? 0 : aggType.hashCode());
        result = prime * result + ((inputMetricKeys == null) ? 0 : inputMetricKeys.hashCode());
        result = prime * result + ((missingValueStrategy == null) ? 0 : missingValueStrategy.hashCode());
        result = prime * result + ((models == null) ? 0 : models.hashCode());
        result = prime * result + multiplicity;
        result = prime * result + rollupGranularity;
        result = prime * result + ((rollupType == null) ? 0 : rollupType.hashCode());
        result = prime * result + ((sampleStrategy == null) ? 0 : sampleStrategy.hashCode());
        result = prime * result + size;
        // Folds the 64-bit tick into an int by XORing its high and low halves, as Long.hashCode
        // does; 300000 has a zero high half, so it adds 300000.
        result = prime * result + (int) (tickMillis ^ (tickMillis >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass is compared instead of instanceof, so a subclass instance never equals a plain
        // MetricConfig.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MetricConfig other = (MetricConfig) obj;
        if (aggFunction == null) {
            if (other.aggFunction != null) {
                return false;
            }
        } else if (!aggFunction.equals(other.aggFunction)) {
            return false;
        }
        // Enum constants are singletons, so reference comparison is enough.
        if (aggType != other.aggType) {
            return false;
        }
        if (inputMetricKeys == null) {
            if (other.inputMetricKeys != null) {
                return false;
            }
        } else if (!inputMetricKeys.equals(other.inputMetricKeys)) {
            return false;
        }
        if (missingValueStrategy != other.missingValueStrategy) {
            return false;
        }
        if (models == null) {
            if (other.models != null) {
                return false;
            }
        } else if (!models.equals(other.models)) {
            return false;
        }
        if (multiplicity != other.multiplicity) {
            return false;
        }
        if (rollupGranularity != other.rollupGranularity) {
            return false;
        }
        if (rollupType != other.rollupType) {
            return false;
        }
        if (sampleStrategy != other.sampleStrategy) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (tickMillis != other.tickMillis) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "MetricConfig [inputMetricKeys=" + inputMetricKeys + ", sampleStrategy=" + sampleStrategy
                + ", missingValueStrategy=" + missingValueStrategy + ", models=" + models + ", aggType=" + aggType
                + ", aggFunction=" + aggFunction + ", size=" + size + ", tickMillis=" + tickMillis + ", multiplicity="
                + multiplicity + ", rollupGranularity=" + rollupGranularity + ", rollupType=" + rollupType
                + ", preload=" + preload + "]";
    }

    /**
     * Names one input metric and its sample frequency. It keeps Object's equals and hashCode, so
     * two MetricConfigs are equal on inputMetricKeys only if their lists hold the same instances,
     * not just the same values.
     */
    public static class InputMetricDesc {
        public final String metricId;
        /**
         * Not final, so it can be changed after construction; this does not affect MetricConfig's
         * hashCode, which hashes these objects by identity.
         */
        public long frequency;

        public InputMetricDesc(String metricId, long sampleFreq) {
            this.metricId=metricId;
            this.frequency=sampleFreq;
        }

        @Override
        public String toString() {
            return "InputMetricDesc [metricId=" + metricId + ", frequency=" + frequency + "]";
        }
    }

    /**
     * Builds an example with two inputs, a five-minute tick (5*60*1000 = 300000 ms), size 3, no
     * aggregation function and a one-hour preload, then prints its JSON.
     */
    public static void main(String args[]) {
        List<InputMetricDesc> inputMetricKeys = new ArrayList<InputMetricDesc>();
        inputMetricKeys.add(new InputMetricDesc("hello|world", 123));
        // The L suffix makes the product long arithmetic.
        inputMetricKeys.add(new InputMetricDesc("foo|bar", 5L*60*1000));
        MetricConfig mc = new MetricConfig(inputMetricKeys,
                SampleStrategyEnum.OPEN_WINDOW,
                MissingValueStrategyEnum.LAST_VALUE,
                Model.DEFAULT,
                AggregationTypeEnum.AVG,
                null,
                3,
                5l*60*1000,
                1,
                1,
                RollupTypeEnum.NONE,
                new TimePeriod(1, TimeUnit.HOURS));
        System.out.println("json = \n"+JsonUtils.getInstance().toJson(mc));
    }
}
