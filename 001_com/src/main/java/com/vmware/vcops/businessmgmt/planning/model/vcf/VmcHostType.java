/*
 * Lists the two host types a planning request can specify.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

public enum VmcHostType {
	SINGLE_HOST, PRODUCTION
}
