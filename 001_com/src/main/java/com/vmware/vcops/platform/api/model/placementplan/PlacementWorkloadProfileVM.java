/*
 * Holds the per-VM resource request of a workload profile: a profile id, a vCPU count, memory in
 * MiB and disk space in GiB. Each number is an int that reads 0 until set, and toString prints
 * each value on its own line.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

public class PlacementWorkloadProfileVM extends PlacementWorkloadProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String profileId;

    private int vCpuCountAllocation;

    private int memoryAllocationMiB;

    private int diskspaceAllocationGiB;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String id) {
        profileId = id;
    }

    public int getVCpuCountAllocation() {
        return vCpuCountAllocation;
    }

    public void setVCpuCountAllocation(int allocation) {
        vCpuCountAllocation = allocation;
    }

    public int getMemoryAllocationMiB() {
        return memoryAllocationMiB;
    }

    public void setMemoryAllocationMiB(int allocation) {
        memoryAllocationMiB = allocation;
    }

    public int getDiskspaceAllocationGiB() {
        return diskspaceAllocationGiB;
    }

    public void setDiskspaceAllocationGiB(int allocation) {
        diskspaceAllocationGiB = allocation;
    }

    /**
     * String representation.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Each field starts with a newline, so the output begins with a line break and has none at
        // the end. For id "p1", 2 CPUs, 4096 MiB and 40 GiB, the last line is "Diskspace
        // allocation GiB = 40".
        StringBuilder sb = new StringBuilder();
        sb.append("\nProfile ID = ").append(profileId);
        sb.append("\nCPU count allocation = ").append(vCpuCountAllocation);
        sb.append("\nMemory allocation MiB = ").append(memoryAllocationMiB);
        sb.append("\nDiskspace allocation GiB = ").append(diskspaceAllocationGiB);
        return sb.toString();
    }
}
