package com.vmware.vcops.platform.api.model.statistics;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Immutable once built, since neither field has a setter.
 */
public class ThresholdBreachResult implements Serializable {

	public enum Status {
		NO_FIT, NO_BREACH, BREACHED
	}
	
	private static final long serialVersionUID = 1L;
	
	private Long breachTime;
	private Status status;
	
	/**
	 * Result class.
	 * @param breachTime When breach is expected to happen. If status is {@link Status#BREACHED} then this must not be null,
	 * otherwise should be null
	 * @param status {@link Status}
	 */
	public ThresholdBreachResult(Long breachTime, Status status) {
		// Enforces that breachTime is set exactly when status is BREACHED. The check runs only
		// with assertions enabled, and there a null status also throws NullPointerException.
		assert (breachTime != null && status.equals(Status.BREACHED)) || (breachTime == null && !status.equals(Status.BREACHED));
		this.breachTime = breachTime;
		this.status = status;
	}
	
	public Long getBreachTime() {
	    return this.breachTime;
	}
	
	public Status getStatus() {
	    return this.status;
	}
	
	@Override
	public String toString() {
	        final ToStringBuilder toStrBuilder =
	            new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
	        toStrBuilder.append("breachTime", this.breachTime);
	        toStrBuilder.append("status", this.status);
	        return toStrBuilder.toString();
	}    
}
