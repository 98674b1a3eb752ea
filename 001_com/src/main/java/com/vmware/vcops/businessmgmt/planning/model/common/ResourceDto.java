/*
 * Cost record for one resource: an id, a count, allocated and utilized capacity as CapacityConfig,
 * and three cost figures (total, standard and direct).
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ResourceDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172433L;

   private  String resourceId;
   private  int count;
   private  CapacityConfig allocation;
   private  CapacityConfig utilization;
   private  double totalCost;
   private  double standardCost;
   private  double directCost;

}
