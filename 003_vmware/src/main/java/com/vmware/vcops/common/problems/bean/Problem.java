package com.vmware.vcops.common.problems.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A known problem of the cluster and the root causes that can explain it.
 */
public class Problem {

    @JsonProperty("id")
    private int id;

    @JsonProperty("description")
    private String description;

    @JsonProperty("rootCauses")
    private List<RootCause> rootCauses = new ArrayList<RootCause>();

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<RootCause> getRootCauses() {
        return rootCauses;
    }
}
