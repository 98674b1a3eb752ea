/*
 * Holds a discount, CPU and memory headroom figures, and the list of SubscriptionDto plans to
 * compare. Lombok adds the accessors and constructors.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class TargetCloudConfigDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172431L;

   private  double discount;
   private  double cpuHeadroom;
   private  double memoryHeadroom;
   private  List<SubscriptionDto> subscriptions;

}
