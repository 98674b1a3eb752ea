/*
 * JSON bean saying whether a rebalance is running and of which type, with setters that return this
 * for chaining.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Null fields are left out of the JSON, and both fields are boxed so null can mean not reported.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RebalanceProgress {
    @JsonProperty("rebalance_running")
	private Boolean rebalanceRunning;

    @JsonProperty("rebalance_type")
    private String rebalanceType;

	public Boolean getRebalanceRunning() {
		return rebalanceRunning;
	}

	public RebalanceProgress setRealanceRunning(Boolean rebalanceRunning) {
		this.rebalanceRunning = rebalanceRunning;
		return this;
	}

    public String getRebalanceType() {
        return rebalanceType;
    }

    public RebalanceProgress setRebalanceType(String rebalanceType) {
        this.rebalanceType = rebalanceType;
        return this;
    }

    @Override
    public String toString() {
    	return StrFunction.toJson(this);
    }
}
