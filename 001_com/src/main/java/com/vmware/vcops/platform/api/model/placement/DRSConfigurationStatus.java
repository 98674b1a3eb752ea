package com.vmware.vcops.platform.api.model.placement;

/**
 * How far the clusters of a datacenter are set up for tag-based placement by DRS.
 */
public final class DRSConfigurationStatus {

	private DRSConfigurationStatus() {
	}

	/**
	 * Tag configuration of the clusters: none, some or all of them configured, or not known.
	 */
	public enum TagConfigurationState {
		NOT_CONFIGURED,
		PARTIALLY_CONFIGURED,
		CONFIGURED,
		UNKNOWN
	}
}
