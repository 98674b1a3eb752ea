package com.vmware.vcops.casa.ds.impl;

/**
 * The returned path replaces the given one; implementations may return it unchanged.
 */
public interface DSEnv {
	/**
	 * Perform adjustments, if necessary, to the given datastore file path
	 * @param file
	 * @return Adjusted file path
	 */
	String adjustDataStorePath(String file);
}
