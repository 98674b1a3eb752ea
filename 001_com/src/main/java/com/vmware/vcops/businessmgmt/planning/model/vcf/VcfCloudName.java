/*
 * Holds the single cloud name a planning request can carry in its cloudName field.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

public enum VcfCloudName {
	VMWARE_CLOUD_ON_AWS;
}
