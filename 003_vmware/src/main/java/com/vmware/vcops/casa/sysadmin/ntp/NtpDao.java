/*
 * Applies an NTP configuration, reporting success as a boolean, and reads the configuration back.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

public interface NtpDao {
	boolean configure(NtpConfigDocument configuration);
	NtpConfigDocument retrieveConfiguration();
}
