package com.vmware.vcops.businessmgmt.planning.model.vcf;

import java.io.Serializable;
import java.util.List;

/**
 * Costing result from one VCF cloud: the cost figures of each request, matched by its request
 * identifier.
 */
public class VcfCloudResponseDto implements Serializable {
	private static final long serialVersionUID = 1928843427969172408L;
	private VcfCloudName cloudName;
	private List<VmcResponse> responses;

	public VcfCloudName getCloudName() {
		return cloudName;
	}

	public List<VmcResponse> getResponses() {
		return responses;
	}

	public void setCloudName(VcfCloudName cloudName) {
		this.cloudName = cloudName;
	}

	public void setResponses(List<VmcResponse> responses) {
		this.responses = responses;
	}
}
