package com.vmware.vcops.businessmgmt.planning.model.vcf;

import java.io.Serializable;

/**
 * An instance type offered by a cloud provider, with its CPU, memory and disk capacity. Every
 * field is boxed, so each stays null until its setter is called.
 */
public class VcfCloudProviderInstanceType implements Serializable {

	private String name;
	private Integer vCPU;
	private String regionCode;
	private Double cpuInMhz;
	private Double memoryInGb;
	private Double diskSpaceInGb;


	/**
	 * @return the name of the instance type
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The accessor names keep the field's lowercase v, so the property is read as vCPU.
	 */
	public Integer getvCPU() {
		return vCPU;
	}

	public void setvCPU(Integer vCPU) {
		this.vCPU = vCPU;
	}

	/**
	 * @return the CPU of the instance type in MHz
	 */
	public Double getCpuInMhz() {
		return cpuInMhz;
	}

	public void setCpuInMhz(Double cpuInMhz) {
		this.cpuInMhz = cpuInMhz;
	}

	/**
	 * @return the memory of the instance type in GBs
	 */
	public Double getMemoryInGb() {
		return memoryInGb;
	}

	public void setMemoryInGb(Double memoryInGb) {
		this.memoryInGb = memoryInGb;
	}

	/**
	 * @return the disk space of the instance type in GBs
	 */
	public Double getDiskSpaceInGb() {
		return diskSpaceInGb;
	}

	public void setDiskSpaceInGb(Double diskSpaceInGb) {
		this.diskSpaceInGb = diskSpaceInGb;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

}
