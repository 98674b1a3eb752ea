/*
 * Result object carrying a map from metric key to a long breach time, filled through the
 * constructor or the setter and combined across results by merge. On merge, the incoming map is
 * adopted when this one is null; otherwise its entries are copied in, and incoming values replace
 * existing ones for the same key.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class WorkloadBreachTimeResult extends PlatformResult {


	private static final long serialVersionUID = -320626934414628160L;

	private Map<MetricKey, Long> breachTimes = null;

	public WorkloadBreachTimeResult() {

	}

	public WorkloadBreachTimeResult(String errorMessage,
			PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	public WorkloadBreachTimeResult(Map<MetricKey, Long> breachTimes) {
		this.breachTimes = breachTimes;
	}

	/**
	 * @param breachTimes
	 *            the breachTimes to set
	 */
	public void setBreachTimes(Map<MetricKey, Long> breachTimes) {
		this.breachTimes = breachTimes;
	}

	/**
	 * @return the breachTimes
	 */
	public Map<MetricKey, Long> getBreachTimes() {
		return breachTimes;
	}

	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof WorkloadBreachTimeResult) {
			WorkloadBreachTimeResult resourcesBreachTimeResult = (WorkloadBreachTimeResult) obj;
			Map<MetricKey, Long> breachTimes_ = resourcesBreachTimeResult
					.getBreachTimes();
			if (breachTimes_ != null) {
				// When this result has no map yet, it stores the incoming map object itself, so
				// later putAll calls write into that same map instance.
				if (this.breachTimes == null) {
					this.breachTimes = breachTimes_;
				} else {
					this.breachTimes.putAll(breachTimes_);
				}
			}

			// Arguments of any other result type are ignored entirely, and that includes the
			// superclass merge.
			super.merge(obj);
		}
	}

}
