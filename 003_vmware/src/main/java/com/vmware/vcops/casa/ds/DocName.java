package com.vmware.vcops.casa.ds;

/**
 * Enum to hold the document names for all CASA documents
 */
public enum DocName {
	/**
	 *	Used to hold all the roles and privileges that a user has.
	 */
	CACHED_ROLES( "CACHED_ROLES"),

	/**
	 * Used for building slice membership
	 */
	CLUSTER_MEMBERSHIP("clusterMembership"),

	/**
	 * Used to store OTP configuration
	 */
	OTP_CONFIG( "otpConfig" ),

	CLUSTER_HA_STATUS( "CLUSTER_HA_STATUS" ),

	UPGRADE_ORCHESTRATOR( "UPGRADE_ORCHESTRATOR" ),

	/**
	 * Used to store data migration status
	 */
	DATA_MIGRATION( "DATA_MIGRATION" ),

	/**
	 * Stores SMTP configuration data
	 */
	SMTP_CONFIG( "SMTP_CONFIG" ),

	/**
	 * Stores the service entry parameters
	 */
	SERVICE_ENTRY_PARAMS( "SERVICE_ENTRY_PARAMS" ),

	/**
	 * Describes all the proxy clouds that are currently registered on the local slice
	 * along with the managed vCenters
	 */
	CLOUD_PROXIES( "CLOUD_PROXIES" ),

	/**
	 * Describes views that each proxy adapter exposes
	 */
	CLOUD_PROXIES_VIEWS( "CLOUD_PROXIES_VIEWS" ),

	/**
	 * Stores the list of collector PAKs to be registered on cloud proxies
	 */
	CLOUD_PROXY_PAKS("CLOUD_PROXY_PAKS"),

	/**
	 * Stores CA listing
	 */
	CA_INFO( "CA_INFO" ),

	FIPS( "FIPS" );

	/**
	 * The text differs from the constant name for CLUSTER_MEMBERSHIP and OTP_CONFIG. The REST
	 * endpoint resolves names with valueOf, so URLs need the constant name.
	 */
	private final String text;

	private DocName(String text) {
		this.text = text;
	}

	/**
	 * Text representation of the doc name.
	 */
	public String getText() { return text; }

	/**
	 * toString gives the text, so log lines show clusterMembership where a URL must use
	 * CLUSTER_MEMBERSHIP.
	 */
	@Override
	public String toString() { return getText(); }
}
