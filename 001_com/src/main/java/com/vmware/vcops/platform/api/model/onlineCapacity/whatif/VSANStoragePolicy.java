/*
 * Storage policy attached to HCIWorkloadScenarioContent, made of ftt, a RAID level, a dedup level
 * and a swap space flag, each settable after construction.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;

public class VSANStoragePolicy implements Serializable {

    private static final long serialVersionUID = -6498883564503366833L;

    /**
     * All four fields are boxed, so null can mark a setting as unset, and getSwapSpace can return
     * null rather than false.
     */
    private Integer ftt;
    /**
     * A free-form String rather than the RaidLevel enum from VMCCloudParams, so any text is
     * accepted.
     */
    private String raidLevel;
    private Double dedupLevel;
    private Boolean swapSpace;

    public VSANStoragePolicy(Integer ftt, String raidLevel, Double dedupLevel, Boolean swapSpace) {
        this.ftt = ftt;
        this.raidLevel = raidLevel;
        this.dedupLevel = dedupLevel;
        this.swapSpace = swapSpace;
    }

    public Integer getFtt() {
        return ftt;
    }

    public void setFtt(Integer ftt) {
        this.ftt = ftt;
    }

    public String getRaidLevel() {
        return raidLevel;
    }

    public void setRaidLevel(String raidLevel) {
        this.raidLevel = raidLevel;
    }

    public Double getDedupLevel() {
        return dedupLevel;
    }

    public void setDedupLevel(Double dedupLevel) {
        this.dedupLevel = dedupLevel;
    }

    public Boolean getSwapSpace() {
        return swapSpace;
    }

    public void setSwapSpace(Boolean swapSpace) {
        this.swapSpace = swapSpace;
    }
}
