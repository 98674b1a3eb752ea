/*
 * JSON binding for one metric filter criterion; unknown JSON properties are skipped instead of
 * failing, and the public fields let Jackson bind directly.
 */
package com.vmware.vcops.platform.api.model.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;

import java.util.List;

/**
 * JSON mapping object for a metric filter criterion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Criterion {
	
	public String condition;
    public String metricKey;
    public MetricValue metricValue;
    public String transform;
    public Boolean businessHours;
    public RollUpInfo.TimeInterval.Unit rollUpUnit;
    /**
     * Stays 0 when the JSON omits it.
     */
    public Integer rollUpCount = 0;

    /**
     * Holds either a single value or a list of values.
     */
    public static class MetricValue {
        public String value;
        public List<String> values;
        public Boolean isStringMetric;
    }
}
