/*
 * Defines the column names of the FSDB table, an array listing those columns and a fixed data
 * bunch size of 100, all as shared constants.
 */
package com.galvarex.alive.common.rmi.dbms;

public class Constants {
	public static final String RESOURCE_ID = "resource_id";
	public static final String ATTRKEY_ID = "attrkey_id";
	public static final String TIMESTAMP = "timestamp";
	public static final String MIN_THRESHOLD = "min_threshold";
	public static final String MAX_THRESHOLD = "max_threshold";
	public static final String HISTORICAL_MIN_THRESHOLD = "historical_min_threshold";
	public static final String HISTORICAL_MAX_THRESHOLD = "historical_max_threshold";
	public static final String VALUE = "value";
	
	public static final String TABLE_NAME = "FSDB";
	
	/**
	 * VALUE comes fourth here, after the three key columns and before the four threshold columns,
	 * unlike the declaration order above.
	 */
	public static final String[] columns = new String[] {RESOURCE_ID, ATTRKEY_ID, TIMESTAMP, VALUE,
		MIN_THRESHOLD, MAX_THRESHOLD, HISTORICAL_MIN_THRESHOLD, HISTORICAL_MAX_THRESHOLD};

	public static final Integer DATA_BUNCH_SIZE = 100;

}
