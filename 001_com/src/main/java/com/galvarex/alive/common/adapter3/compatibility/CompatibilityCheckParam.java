/*
 * Names the target to check against and the resource ids to check. The target is fixed at
 * construction.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which resources (by id) to check for compatibility, and against which target.
 */
public class CompatibilityCheckParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the order of adding and allows the same id twice; callers add ids through the getter.
     */
    private final List<Integer> resourceIds = new ArrayList<Integer>();
    private final String target;

    public CompatibilityCheckParam(String target) {
        this.target = target;
    }

    public List<Integer> getResourceIds() {
        return resourceIds;
    }

    public String getTarget() {
        return target;
    }
}
