/*
 * Pairs an application profile string with a WorkloadDto that gives the workload's sizes, quantity
 * and operating system.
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
public class ConfigurationDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172421L;

   private  String applicationProfile;
   private  WorkloadDto workLoad;

}
