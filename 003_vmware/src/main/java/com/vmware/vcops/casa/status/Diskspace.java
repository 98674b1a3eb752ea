package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Total and usable bytes of one partition.
 */
public class Diskspace {

    @JsonProperty("total_space")
    private long totalSpace;

    @JsonProperty("usable_space")
    private long usableSpace;

    public Diskspace() {
    }

    public Diskspace(long totalSpace, long usableSpace) {
        this.totalSpace = totalSpace;
        this.usableSpace = usableSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getUsableSpace() {
        return usableSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setUsableSpace(long usableSpace) {
        this.usableSpace = usableSpace;
    }

    @Override
    public String toString() {
        return "Diskspace [totalSpace=" + totalSpace + ", usableSpace=" + usableSpace + "]";
    }
}
