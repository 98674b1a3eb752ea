/*
 * Mutable planning result for one cluster: its cost, VM count, workloads, a PlanningStatus and
 * currency-conversion figures. Lombok generates only getters and setters here. Instances come from
 * the implicit no-argument constructor and are filled in through setters.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import com.vmware.vcops.businessmgmt.planning.model.privatecloud.PrivateWorkloadDto;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClusterDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172422L;

   private  String clusterId;
   private  String dataCenterId;
   private  double totalCost;
   private  int numVms;
   private  List<PrivateWorkloadDto> workloads;
   private  boolean vrbCloudComparisionRecommended;
   private  PlanningStatus planningStatus;
   private  Double currencyConversionFactor;
   private  Double currencyConvertedTotalCost;
   private  String currencyCode;
   private  boolean isReflibBased;
   private  String region;

}
