package com.vmware.vcops.casa.appconfig;

/**
 * This class stores application configuration properties.
 */
public class AppConfig {

	/**
	 * Number of server instances
	 */
	private String serverCount;
	
	/**
	 * Getter for {@link #serverCount serverCount}
	 */
	public String getServerCount() {
		// Kept as a String, unlike the int count in ApplicationGemFireConfig; nothing here checks
		// that it is numeric.
		return serverCount;
	}

	/**
	 * Setter for {@link #serverCount serverCount}
	 */
	public void setServerCount(String serverCount) {
		this.serverCount = serverCount;
	}

}
