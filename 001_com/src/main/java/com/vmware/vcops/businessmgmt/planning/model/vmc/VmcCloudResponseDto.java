/*
 * Holds the list of VMC clusters for a cloud response, exposed through a plain getter and setter
 * pair with no copying or validation.
 */
package com.vmware.vcops.businessmgmt.planning.model.vmc;

import com.vmware.vcops.businessmgmt.planning.model.common.ClusterDto;

import java.util.List;

public class VmcCloudResponseDto {
   private static final long serialVersionUID = 5191857428509106682L;

   /**
    * Stored and returned as given, so it is null until set.
    */
   private List<ClusterDto>  vmcClusters;

   public List<ClusterDto> getVmcClusters() {
      return vmcClusters;
   }

   public void setVmcClusters(List<ClusterDto> vmcClusters) {
      this.vmcClusters = vmcClusters;
   }
}
