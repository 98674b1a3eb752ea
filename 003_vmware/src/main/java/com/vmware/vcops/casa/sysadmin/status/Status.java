package com.vmware.vcops.casa.sysadmin.status;

/**
 * Indicates the Status of a slice relative to the progress of VCOPS product
 * installation.
 */
public enum Status {

	/**
	 * Ordinals index ClusterStatusInfo's slice_states array, so this order is the order in the
	 * cluster status output.
	 */
	OFFLINE,
		WAITING_FOR_ANALYTICS,
		READY_TO_START,
		STARTING,
		ONLINE,
		UNKNOWN

}
