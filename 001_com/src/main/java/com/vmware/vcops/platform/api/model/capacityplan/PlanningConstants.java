package com.vmware.vcops.platform.api.model.capacityplan;

/**
*
* Holds constants for Planning services
*
*/



public class PlanningConstants{
	public static final String VMC_CLOUD_NAME = "VMC on AWS";

	/**
	 * Stored on planning results. PlanningScenarioResult starts at NONE, meaning no failure has
	 * been recorded.
	 */
	public enum PlanningScenarioFailureReason {
		NONE,
		// Unable to use the scenario request for illegal
		// arguments. (null object and so on)
		ILLEGAL_ARGUMENT,
		// Scenario request is valid, but vROPS can't
		// operate on it.
		INVALID_PLANNING_INFO,
		// Unable to derive CPU max Hz per logical CPU.
		UNABLE_TO_DERIVE_MAX_HZ_PER_CPU,
		// Unknown VM configuration
		UNKNOWN_VM_CONFIGURATION,
		// Unable to resolve the time remaining.
		UNABLE_TO_RESOLVE_TIME_REMAINING_EXCEPTION
	}
}
