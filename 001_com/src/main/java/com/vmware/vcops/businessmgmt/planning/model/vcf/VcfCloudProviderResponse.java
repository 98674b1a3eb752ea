/*
 * Extends the shared cloud-provider description with a list of instance types, so one serializable
 * response carries the cloud's name, logo, regions and the instance specs it offers.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

import com.vmware.vcops.businessmgmt.planning.model.common.CloudProvider;
import com.vmware.vcops.businessmgmt.planning.model.common.Region;

import java.io.Serializable;
import java.util.List;

public class VcfCloudProviderResponse extends CloudProvider implements Serializable {
	private static final long serialVersionUID = 8934293476293434293L;

	/**
	 * Only the inherited fields are set here; instanceTypes stays null until setInstanceTypes is
	 * called.
	 */
	public VcfCloudProviderResponse(String cloudName, String logoImage, List<Region> regions) {
		super(cloudName, logoImage, regions);
	}

	private List<VcfCloudProviderInstanceType> instanceTypes;

	public List<VcfCloudProviderInstanceType> getInstanceTypes() {
		return instanceTypes;
	}

	public void setInstanceTypes(List<VcfCloudProviderInstanceType> instanceTypes) {
		this.instanceTypes = instanceTypes;
	}

}
