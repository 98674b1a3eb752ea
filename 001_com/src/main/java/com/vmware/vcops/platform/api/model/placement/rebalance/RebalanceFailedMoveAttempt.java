/*
 * Mutable record of one move that could not be made: the source and destination action items, a
 * placement failure reason and a free-text error message. All four fields start null and are
 * filled through setters. toString uses commons-lang ToStringBuilder in short-prefix style, so its
 * output begins with the simple class name.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import com.vmware.vcops.platform.api.model.placement.PlacementFailureReason;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RebalanceFailedMoveAttempt implements Serializable{

	private static final long serialVersionUID = -3385082338563474907L;

	/**
	 * Source and destination may each be any RebalanceActionItem form: single, grouped or string.
	 */
	private RebalanceActionItem src;
	
	private RebalanceActionItem dest;
	
	private PlacementFailureReason failureReason;
	
	private String errorMessage;

	public RebalanceActionItem getSrc() {
		return src;
	}

	public void setSrc(RebalanceActionItem src) {
		this.src = src;
	}

	public RebalanceActionItem getDest() {
		return dest;
	}

	public void setDest(RebalanceActionItem dest) {
		this.dest = dest;
	}

	public PlacementFailureReason getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(PlacementFailureReason failureReason) {
		this.failureReason = failureReason;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("src", src).append("dest", dest)
				.append("failureReason", failureReason)
				.append("errorMessage", errorMessage).toString();
	}
	
}
