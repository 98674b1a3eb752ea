package com.vmware.vcops.casa.upgrade.pak;

/**
 * <p>
 * Pre-defined types for starting the orchestrator for pak activation.
 * </p>
 */
public enum OrchestratorRunType {
	/**
	 * The orchestrator can be started in one of these two ways for pak activation.
	 */
	PRIMARY,
	NODE_ADDITION
}
