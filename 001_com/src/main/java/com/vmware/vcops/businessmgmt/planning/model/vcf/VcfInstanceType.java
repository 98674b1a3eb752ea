/*
 * Names the instance types a planning request may pick, each paired with a lowercase label.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

public enum VcfInstanceType {

	I3_METAL("i3.metal"),
	R5_METAL("r5.metal");

	private final String value;

	VcfInstanceType(String value) {
		this.value = value;
	}

	/**
	 * Returns the label, for example "i3.metal" for I3_METAL, not the constant name.
	 */
	public String getValue() {
		return this.value;
	}
}
