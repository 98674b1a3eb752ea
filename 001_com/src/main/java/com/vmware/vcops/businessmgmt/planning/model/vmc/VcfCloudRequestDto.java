package com.vmware.vcops.businessmgmt.planning.model.vmc;

import com.vmware.vcops.businessmgmt.planning.model.vcf.VcfPlanningRequestDto;

/**
 * A VCF cloud plan request as PlanningRequestDto carries it: the plan input of
 * {@link VcfPlanningRequestDto}.
 */
public class VcfCloudRequestDto extends VcfPlanningRequestDto {

	private static final long serialVersionUID = 2928843427969172404L;
}
