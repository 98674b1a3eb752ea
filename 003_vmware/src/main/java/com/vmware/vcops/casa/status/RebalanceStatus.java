/*
 * JSON bean for rebalance progress as percent complete and a status description, with chaining
 * setters.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Null fields are omitted, so the empty instance RebalanceService returns on failure serializes as
 * {}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RebalanceStatus {
	@JsonProperty("percent_complete")
	private Integer percentComplete;

	@JsonProperty("status_description")
	private String statusDescription;

	public Integer getPercentComplete() {
		return percentComplete;
	}

	public RebalanceStatus setPercentComplete(Integer percentComplete) {
		this.percentComplete = percentComplete;
		return this;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public RebalanceStatus setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
		return this;
	}

	@Override
	public String toString() {
		return StrFunction.toJson(this);
	}
}
