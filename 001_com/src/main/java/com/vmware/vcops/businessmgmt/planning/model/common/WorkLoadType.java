/*
 * Size of one workload: vCPU count, CPU in GHz, and memory and storage in GB. There is a
 * four-field Lombok constructor and a three-field one that skips vcpu.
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
public class WorkLoadType implements Serializable {

   private static final long serialVersionUID = 1928843427969172424L;

   private double vcpu;
   private double cpuGhz;
   private double memoryGB;
   private double storageGB;

   /**
    * Leaves vcpu at its default of 0.0. Callers that need a vCPU count must use the four-argument
    * constructor or setVcpu.
    */
   public WorkLoadType(double cpuGhz, double memoryGB, double storageGB) {
      this.cpuGhz = cpuGhz;
      this.memoryGB = memoryGB;
      this.storageGB = storageGB;
   }
}
