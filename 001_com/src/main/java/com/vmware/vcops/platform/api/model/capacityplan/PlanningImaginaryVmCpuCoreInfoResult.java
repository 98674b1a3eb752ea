/*
 * Result of a CPU core info lookup: a megahertz-per-CPU value with its unit definition, and a
 * failure reason. It extends PlatformResult with a tracer and adds plain getters and setters.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.capacityplan.PlanningConstants.PlanningScenarioFailureReason;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

/**
 *
 * Planning result objects
 *
 */
public class PlanningImaginaryVmCpuCoreInfoResult extends PlatformResult {

	private static final long serialVersionUID = -3402126410004773037L;

	/**
	 * Boxed Double, so it stays null until it is set, rather than defaulting to 0.0.
	 */
	private Double mHzPerCpu;

	private UnitDefinition unitDefinition;

	/**
	 * Unlike in PlanningScenarioResult, there is no NONE default here, so this stays null until
	 * setFailureReason is called.
	 */
	private PlanningScenarioFailureReason failureReason;

	public PlanningImaginaryVmCpuCoreInfoResult(PlatformTracer tracer) {
		super(tracer);
	}

	public Double getmHzPerCpu() {
		return mHzPerCpu;
	}
	public void setmHzPerCpu(Double mHzPerCpu) {
		this.mHzPerCpu = mHzPerCpu;
	}

	public UnitDefinition getUnitDefinition() {
		return unitDefinition;
	}
	public void setUnitDefinition(UnitDefinition unitDefinition) {
		this.unitDefinition = unitDefinition;
	}

	public PlanningScenarioFailureReason getFailureReason() {
		return failureReason;
	}
	public void setFailureReason(PlanningScenarioFailureReason failureReason) {
		this.failureReason = failureReason;
	}

}
