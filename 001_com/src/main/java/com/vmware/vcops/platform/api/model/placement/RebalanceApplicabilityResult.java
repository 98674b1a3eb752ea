/*
 * Wraps a RebalanceApplicability in the platform result type, so the payload can travel with an
 * error message and tracer. The constructors that take an error or tracer leave the payload null.
 * The payload constructor passes nothing to the superclass.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class RebalanceApplicabilityResult extends PlatformResult {
	
	private RebalanceApplicability result;
	
	public RebalanceApplicabilityResult(String errorMessage,
			PlatformTracer platformTracer) {
		super(errorMessage, platformTracer);
	}
	
	public RebalanceApplicabilityResult() {
		
	}
	
	public RebalanceApplicabilityResult(PlatformTracer tracer) {
		super(tracer);
	}
	
	/**
	 * Uses the superclass's implicit no-arg constructor, so no tracer or error is set.
	 */
	public RebalanceApplicabilityResult(RebalanceApplicability rebalanceApplicability) {
		this.result = rebalanceApplicability;
	}
	
	public RebalanceApplicability getResult() {
		return result;
	}
	
	public void setResult(RebalanceApplicability rebalanceApplicability) {
		this.result = rebalanceApplicability;
	}

}
