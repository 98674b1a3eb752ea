/*
 * Names two capacity models, each printing as its short code through toString.
 */
package com.vmware.vcops.businessmgmt;

public enum CapacityModel {
	ALLOCATION("alloc"),
	DEMAND("demand");

	private String capacityModel;
	CapacityModel(String model) {
		capacityModel = model;
	}

	public String toString() { return capacityModel; }
}
