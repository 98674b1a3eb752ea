package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A continuous-availability pair: a data node of region A and its partner in region B.
 */
public class CAPair {

    @JsonProperty("slice_id")
    private String sliceId;

    @JsonProperty("pair_id")
    private String pairId;

    public CAPair() {
    }

    public CAPair(String sliceId, String pairId) {
        this.sliceId = sliceId;
        this.pairId = pairId;
    }

    public String getSliceId() {
        return sliceId;
    }

    public String getPairId() {
        return pairId;
    }

    /**
     * The region A node of the pair (the slice id), as the cluster-definition code reads it.
     */
    @JsonIgnore
    public String getFirst() {
        return sliceId;
    }

    /**
     * The region B partner of the pair (the pair id).
     */
    @JsonIgnore
    public String getSecond() {
        return pairId;
    }
}
