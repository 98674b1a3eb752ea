/*
 * Mutable bean that collects planning results for each cloud kind: one private cloud response, one
 * VMC cloud response, and string-keyed maps of public cloud and VCF responses.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import com.vmware.vcops.businessmgmt.planning.model.privatecloud.PrivateCloudResponseDto;
import com.vmware.vcops.businessmgmt.planning.model.publiccloud.PublicCloudResponseDto;
import com.vmware.vcops.businessmgmt.planning.model.vcf.VcfCloudResponseDto;
import com.vmware.vcops.businessmgmt.planning.model.vmc.VmcCloudResponseDto;
import com.vmware.vcops.businessmgmt.planning.model.vmc.VmcResponseDto;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlanningResponseDto implements Serializable {

    private static final long serialVersionUID = 1928843427969172401L;

    /**
     * Deprecated VMC slot kept beside vmcCloudResponse, and this class never copies values between
     * the two.
     */
    @Deprecated
    private VmcResponseDto vmcResponse;

    private PrivateCloudResponseDto privateCloudResponse;

    private VmcCloudResponseDto vmcCloudResponse;

    /**
     * No constructor or initializer creates these maps, so they stay null until they are set.
     */
    private Map<String, PublicCloudResponseDto> publicCloudResponseMap;

    private Map<String, VcfCloudResponseDto> vcfCloudResponseDtoMap;
}
