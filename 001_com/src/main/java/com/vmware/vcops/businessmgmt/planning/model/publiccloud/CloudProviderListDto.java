/*
 * Serializable result that pairs a planning status with two provider lists, one of CloudProvider
 * and one of VcfCloudProviderResponse; it is built through the Lombok builder or all-args
 * constructor and is read-only except for the status setter.
 */
package com.vmware.vcops.businessmgmt.planning.model.publiccloud;

import com.vmware.vcops.businessmgmt.planning.model.common.CloudProvider;
import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;
import com.vmware.vcops.businessmgmt.planning.model.vcf.VcfCloudProviderResponse;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

@Builder
@Getter
@AllArgsConstructor
public class CloudProviderListDto implements Serializable {
    private static final long serialVersionUID = 3444843458963872433L;

    /**
     * Lombok rejects a null status in the generated constructor and builder, but the hand-written
     * setter below has no such check.
     */
    @NonNull
    private PlanningStatus planningStatus;

    /**
     * The builder falls back to an empty list when this is not set, but the all-args constructor
     * stores whatever it is given, including null.
     */
    @Builder.Default
    private List<CloudProvider> cloudProviderList = Collections.emptyList();

    @Builder.Default
    private List<VcfCloudProviderResponse> vcfCloudProviderList = Collections.emptyList();

    public void setPlanningStatus(PlanningStatus planningStatus) {
        this.planningStatus = planningStatus;
    }
}
