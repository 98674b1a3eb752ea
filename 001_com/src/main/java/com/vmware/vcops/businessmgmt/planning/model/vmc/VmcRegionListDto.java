/*
 * Immutable VMC region list plus the planning status that came with it, built through the Lombok
 * builder or the all-args constructor.
 */
package com.vmware.vcops.businessmgmt.planning.model.vmc;

import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;
import com.vmware.vcops.businessmgmt.planning.model.common.Region;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Builder.Default;
import lombok.Getter;

@Getter
@AllArgsConstructor
@Builder
public class VmcRegionListDto implements Serializable {
   private static final long serialVersionUID = 159484345843238432L;

   private PlanningStatus planningStatus;

   /**
    * When the builder is not given regions, this defaults to an empty list rather than null.
    */
   @Default
   private List<Region> vmcRegions = Collections.emptyList();
}
