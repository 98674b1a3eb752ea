/*
 * Serializable holder of three capacity figures: compute in GHz, and memory and storage in GB.
 * Lombok adds the accessors, a no-argument constructor and an all-fields constructor.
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
public class CapacityConfig implements Serializable {

   private static final long serialVersionUID = 1928843427969172423L;

   private double computeGhz;
   private double memoryGb;
   private double storageGb;

}
