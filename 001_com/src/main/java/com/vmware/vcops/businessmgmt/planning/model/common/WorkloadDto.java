/*
 * Describes a workload as allocated and utilized WorkLoadType sizes, a quantity and an operating
 * system string.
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
public class WorkloadDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172426L;

   private WorkLoadType allocationWorkLoad;
   private WorkLoadType utilizationWorkLoad;
   private int quantity;
   private String os;

}
