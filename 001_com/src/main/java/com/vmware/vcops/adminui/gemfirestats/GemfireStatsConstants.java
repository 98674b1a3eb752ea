/*
 * Holds HTTPS, URL-encoding, stats-file and timing constants; the two long values work out to
 * 900000 ms (15 minutes) and 259200000 ms (three days).
 */
package com.vmware.vcops.adminui.gemfirestats;

public class GemfireStatsConstants {

	public static final String HTTPS_PROTOCOL = "https://";
	public static final String URL_ENDCODING_STANDARD = "UTF-8";
	public static final String GFS_FILE_PREFIX = "gemfire_vRealize Ops ";
	public static final long INPUT_FILE_UPDATE_PERIOD = 900000L;
	public static final long MIN_TIME_DATA_REQUIRED = 3 * 24 * 60 * 60 * 1000L;
	
}
