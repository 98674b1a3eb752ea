/*
 * Mutable bean that gathers planning inputs for each cloud kind: a private cloud target, a set of
 * configurations, public cloud and VCF target lists, and a VMC target.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import com.vmware.vcops.businessmgmt.planning.model.common.ConfigurationDto;
import com.vmware.vcops.businessmgmt.planning.model.common.PrivateCloudRequestDto;
import com.vmware.vcops.businessmgmt.planning.model.publiccloud.PublicCloudRequestDto;
import com.vmware.vcops.businessmgmt.planning.model.vmc.VcfCloudRequestDto;
import com.vmware.vcops.businessmgmt.planning.model.vmc.VmcRequestDto;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PlanningRequestDto implements Serializable {

    private static final long serialVersionUID = 1928843427969172402L;

    /**
     * Each field starts as null under the no-argument constructor, and the all-argument
     * constructor takes them in declaration order.
     */
    private PrivateCloudRequestDto privateCloudTarget;

    /**
     * Because this is a Set, configurations that are equal under ConfigurationDto's equals
     * collapse into one entry.
     */
    private Set<ConfigurationDto> configurations;

    private List<PublicCloudRequestDto> publicCloudTargets;

    private List<VcfCloudRequestDto> vcfCloudRequestDtos;

    private VmcRequestDto vmcTarget;
}
