package com.vmware.vcops.casa.sysadmin.cluster;

/**
 * Enums for HA State describing enabling and disabling HA, including failure.
 */
public enum HighAvailabilityTransitionState {
	/**
	 * HA is being enabled
	 */
	ENABLING,
	
	/**
	 * HA is being disabled
	 */
	DISABLING,
	
	/**
	 * HA enabling failed
	 */
	FAILED_TO_ENABLE,
	
	/**
	 * HA disabling failed
	 */
	FAILED_TO_DISABLE,
	
	/**
	 * HA is not currently transitioning
	 */
	NONE
}
