/*
 * Holds scores keyed by symptom metric name together with a maximum value, built like
 * TopNAnalysisResult but with no merge or sorting of its own. Entries are added through addValue
 * or addValues, both of which append to the list the constructor stored.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopNAnalysisRootCauseMetricResult extends PlatformResult {
    private static final long serialVersionUID = 2367190937613813125L;

    private List<AnalysisValue> values;
    private double maxValue;

    /**
     * Unlike the resource-keyed variant, this constructor accepts a null symptomMetricName.
     */
    public static class AnalysisValue implements Serializable {
        private static final long serialVersionUID = 2188984330378918621L;

        public final String symptomMetricName;
        public final double value;

        public AnalysisValue(String symptomMetricName, double value) {
            this.symptomMetricName = symptomMetricName;
            this.value = value;
        }

        @Override
        public String toString() {
            return "SymptomMetricName = " + symptomMetricName + ", value = " + value;
        }
    }

    /**
     * Starts with an empty list and a maximum of -1.0.
     */
    public TopNAnalysisRootCauseMetricResult() {
        this(-1.0);
    }

    public TopNAnalysisRootCauseMetricResult(double elementsMaxValue) {
        this(new ArrayList<AnalysisValue>(), elementsMaxValue);
    }

    /**
     * The list is stored by reference, not copied; setValues throws IllegalArgumentException for
     * null.
     */
    public TopNAnalysisRootCauseMetricResult(List<AnalysisValue> values, double elementsMaxValue) {
        setValues(values);
        setMaxValue(elementsMaxValue);
    }

    /**
     * Leaves values null and maxValue at 0.0, so getValues returns null here.
     */
    public TopNAnalysisRootCauseMetricResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public List<AnalysisValue> getValues() {
        return values;
    }

    public void setValues(List<AnalysisValue> values) {
        if (values == null)
            throw new IllegalArgumentException("Parameter value is null");
        this.values = values;
    }

    public void addValue(AnalysisValue value) {
        if (value == null)
            throw new IllegalArgumentException("Parameter value is null");
        this.values.add(value);
    }

    public void addValues(List<AnalysisValue> values) {
        if (values == null)
            throw new IllegalArgumentException("Parameter value is null");
        this.values.addAll(values);
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}
