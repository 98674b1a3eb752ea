package com.vmware.vcops.businessmgmt;

import java.io.Serializable;

/**
 * Allocation model settings of a resource from its policy: whether the allocation model is on and
 * the overcommit ratio of each container (CPU, memory, disk space). A null ratio means the
 * container is not overcommitted.
 */
public class AllocationModelSettings implements Serializable {

	private static final long serialVersionUID = -1804536921436153263L;

	private boolean enabled;
	private Double cpuOvercommitRatio;
	private Double memoryOvercommitRatio;
	private Double diskSpaceOvercommitRatio;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Double getCpuOvercommitRatio() {
		return cpuOvercommitRatio;
	}

	public void setCpuOvercommitRatio(Double cpuOvercommitRatio) {
		this.cpuOvercommitRatio = cpuOvercommitRatio;
	}

	public Double getMemoryOvercommitRatio() {
		return memoryOvercommitRatio;
	}

	public void setMemoryOvercommitRatio(Double memoryOvercommitRatio) {
		this.memoryOvercommitRatio = memoryOvercommitRatio;
	}

	public Double getDiskSpaceOvercommitRatio() {
		return diskSpaceOvercommitRatio;
	}

	public void setDiskSpaceOvercommitRatio(Double diskSpaceOvercommitRatio) {
		this.diskSpaceOvercommitRatio = diskSpaceOvercommitRatio;
	}

	@Override
	public String toString() {
		return "AllocationModelSettings [enabled=" + enabled + ", cpuOvercommitRatio=" + cpuOvercommitRatio
				+ ", memoryOvercommitRatio=" + memoryOvercommitRatio + ", diskSpaceOvercommitRatio="
				+ diskSpaceOvercommitRatio + "]";
	}
}
