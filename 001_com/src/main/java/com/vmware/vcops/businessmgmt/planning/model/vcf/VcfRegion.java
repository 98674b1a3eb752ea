/*
 * Lists the regions a planning request can target, each with a display label.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

public enum VcfRegion {
	US_WEST_N_CALIFORNIA("US_West (N. California)"),
	US_EAST_N_VIRGINIA("US East (N. Virginia)"),
	US_EAST_OHIO("US East(Ohio)"),
	US_West_OREGON("US West(Oregon)"),
	Canada_CENTRAL("Canada(Central)"),
	SOUTH_AMERICA_SAO_PAULO("South America(Sao Paulo)"),
	EUROPE_CENTRAL_FRANKFURT("Europe Central(Frankfurt)"),
	EUROPE_IRELAND("Europe(Ireland)"),
	EUROPE_WEST("Europe West(London)"),
	EUROPE_PARIS("Europe(Paris)"),
	EUROPE_STOCKHOLM("Europe(Stockholm)"),
	AP_MUMBAI("AP(Mumbai)"),
	AP_SEOUL("AP(Seoul)"),
	AP_SINGAPORE("AP(Singapore)"),
	AP_SYDNEY("AP(Sydney)"),
	AP_TOKYO("AP(Tokyo)");


	private final String value;

	VcfRegion(String value) {
		this.value = value;
	}

	/**
	 * Returns the display label, for example "AP(Tokyo)" for AP_TOKYO; valueOf expects the
	 * constant name, not this label.
	 */
	public String getValue() {
		return this.value;
	}
}
