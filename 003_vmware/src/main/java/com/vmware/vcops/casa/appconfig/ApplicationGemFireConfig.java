package com.vmware.vcops.casa.appconfig;

/**
 * This class stores configuration properties for GemFire
 */
public class ApplicationGemFireConfig {

	/**
	 * Number of server instances
	 */
	private int serversCount;
	
	public ApplicationGemFireConfig() {
		
	}

	/**
	 * Getter for {@link #serversCount serversCount}
	 */
	public int getServersCount() {
		return serversCount;
	}

	/**
	 * Setter for {@link #serversCount serversCount}
	 */
	public ApplicationGemFireConfig setServersCount(int serversCount) {
		// Returns this so calls can be chained. No range check is made, so zero or negative counts
		// are stored as given.
		this.serversCount = serversCount;
		return this;
	}

	@Override
	public String toString() {
		return "ApplicationGemFireConfig [serversCount=" + serversCount + "]";
	}
}
