package com.vmware.vcops.platform.api.model.whatif;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the ids of the what-if projects to process and whether they are
 * combined.
 */
public class WhatIfParam implements Serializable {
    private static final long serialVersionUID = -1;

    public final List<String> projectIds;

    public final boolean isCombine;

    public WhatIfParam(List<String> projectIds, boolean isCombine) {
        this.projectIds = projectIds;
        this.isCombine = isCombine;
    }

    public List<String> getProjectIds() {
        return projectIds;
    }

    public boolean isCombine() {
        return isCombine;
    }
}
