/*
 * Result of a VMC sizing run: host count, per-host allocated and total capacity, cores per host,
 * CPU, memory and storage utilization percentages, region and planning status. It adds these to
 * the fields inherited from TargetCloudConfigDto. Every field is set and read through plain
 * accessors with no derivation or checks.
 */
package com.vmware.vcops.businessmgmt.planning.model.vmc;

import com.vmware.vcops.businessmgmt.planning.model.common.CapacityConfig;
import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;
import com.vmware.vcops.businessmgmt.planning.model.common.TargetCloudConfigDto;

import java.io.Serializable;

public class VmcResponseDto extends TargetCloudConfigDto implements Serializable {

  private static final long serialVersionUID = 1928843427969172403L;

  /**
   * Boxed, so null means the host count was never set; the primitive fields below default to zero
   * or false instead.
   */
  private Integer numberOfHosts;
  /**
   * Allocated and total per-host capacity are two separate CapacityConfig objects, set
   * independently and never compared here.
   */
  private CapacityConfig allocatedCapactityPerHost;
  private CapacityConfig totalCapactityPerHost;
  private Integer coresPerHost;
  private boolean hciWorkload;
  /**
   * The three utilization values are primitive doubles, so an unset value reads as 0.0 and cannot
   * be told apart from a real zero.
   */
  private double cpuUtilizationPercentage;
  private double memoryUtilizationPercentage;
  private double storageUtilizationPercentage;
  private String vmcRegion;
  /**
   * Status reported alongside the sizing figures, held as given without any check against the
   * other fields.
   */
  private PlanningStatus planningStatus;

  public Integer getNumberOfHosts() {
    return numberOfHosts;
  }

  public CapacityConfig getAllocatedCapactityPerHost() {
    return allocatedCapactityPerHost;
  }

  public CapacityConfig getTotalCapactityPerHost() {
    return totalCapactityPerHost;
  }

  public Integer getCoresPerHost() {
    return coresPerHost;
  }

  public boolean isHciWorkload() {
    return hciWorkload;
  }

  public double getCpuUtilizationPercentage() {
    return cpuUtilizationPercentage;
  }

  public double getMemoryUtilizationPercentage() {
    return memoryUtilizationPercentage;
  }

  public double getStorageUtilizationPercentage() {
    return storageUtilizationPercentage;
  }

  public String getVmcRegion() {
    return vmcRegion;
  }

  public PlanningStatus getPlanningStatus() {
    return planningStatus;
  }

  public void setNumberOfHosts(Integer numberOfHosts) {
    this.numberOfHosts = numberOfHosts;
  }

  public void setAllocatedCapactityPerHost(CapacityConfig allocatedCapactityPerHost) {
    this.allocatedCapactityPerHost = allocatedCapactityPerHost;
  }

  public void setTotalCapactityPerHost(CapacityConfig totalCapactityPerHost) {
    this.totalCapactityPerHost = totalCapactityPerHost;
  }

  public void setCoresPerHost(Integer coresPerHost) {
    this.coresPerHost = coresPerHost;
  }

  public void setHciWorkload(boolean hciWorkload) {
    this.hciWorkload = hciWorkload;
  }

  public void setCpuUtilizationPercentage(double cpuUtilizationPercentage) {
    this.cpuUtilizationPercentage = cpuUtilizationPercentage;
  }

  public void setMemoryUtilizationPercentage(double memoryUtilizationPercentage) {
    this.memoryUtilizationPercentage = memoryUtilizationPercentage;
  }

  public void setStorageUtilizationPercentage(double storageUtilizationPercentage) {
    this.storageUtilizationPercentage = storageUtilizationPercentage;
  }

  public void setVmcRegion(String vmcRegion) {
    this.vmcRegion = vmcRegion;
  }

  public void setPlanningStatus(PlanningStatus planningStatus) {
    this.planningStatus = planningStatus;
  }

}
