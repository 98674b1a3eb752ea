/*
 * Carries the inputs of a VMC planning request: reserved CPU and memory capacity, fault tolerance,
 * RAID level, HCI flag and target region, all set and read through plain accessors.
 */
package com.vmware.vcops.businessmgmt.planning.model.vmc;

import com.vmware.vcops.businessmgmt.planning.model.common.FailureMethod;

import java.io.Serializable;

public class VmcRequestDto implements Serializable {

  private static final long serialVersionUID = 2928843427969172403L;

  /**
   * The boxed Integer fields here stay null when the caller never sets them, so readers must
   * handle null rather than assume zero.
   */
  private Integer reservedCapacityCPU;
  private Integer reservedCapacityMemory;
  private Integer faultTolerance;
  private FailureMethod raidLevel;
  /**
   * Primitive, so an unset flag reads as false rather than null.
   */
  private boolean hciWorkload;
  private String vmcRegion;

  public Integer getReservedCapacityCPU() {
    return reservedCapacityCPU;
  }

  public Integer getReservedCapacityMemory() {
    return reservedCapacityMemory;
  }

  public Integer getFaultTolerance() {
    return faultTolerance;
  }

  public FailureMethod getRaidLevel() {
    return raidLevel;
  }

  public boolean isHciWorkload() {
    return hciWorkload;
  }

  public String getVmcRegion() {
    return vmcRegion;
  }

  public void setReservedCapacityCPU(Integer reservedCapacityCPU) {
    this.reservedCapacityCPU = reservedCapacityCPU;
  }

  public void setReservedCapacityMemory(Integer reservedCapacityMemory) {
    this.reservedCapacityMemory = reservedCapacityMemory;
  }

  public void setFaultTolerance(Integer faultTolerance) {
    this.faultTolerance = faultTolerance;
  }

  public void setRaidLevel(FailureMethod raidLevel) {
    this.raidLevel = raidLevel;
  }

  public void setHciWorkload(boolean hciWorkload) {
    this.hciWorkload = hciWorkload;
  }

  public void setVmcRegion(String vmcRegion) {
    this.vmcRegion = vmcRegion;
  }

}
