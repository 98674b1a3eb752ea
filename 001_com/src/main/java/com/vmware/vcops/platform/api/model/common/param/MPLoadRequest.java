/*
 * Pairs a map from string keys to MetricConfigInt with a TimePeriod; both are final and stored as
 * given with no null checks, so either may be null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.service.analytics.TimePeriod;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.io.Serializable;
import java.util.Map;

public class MPLoadRequest implements Serializable {

	private static final long serialVersionUID = 1464793845955575886L;

	public final Map<String, MetricConfigInt> metricConfigs;
	public final TimePeriod timePeriod;

	public MPLoadRequest(Map<String, MetricConfigInt> metricConfigs, TimePeriod timePeriod) {
		this.metricConfigs = metricConfigs;
		this.timePeriod = timePeriod;
	}
}
