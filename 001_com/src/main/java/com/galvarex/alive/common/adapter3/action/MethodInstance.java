/*
 * Names the action method by its key and carries one parameter group per resource it acts on. The
 * key is fixed, while the group list is live and is filled through its getter.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The action method to run (by key) with its argument groups.
 */
public class MethodInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    /**
     * The list starts empty and is never replaced, so callers add groups straight into the
     * returned list.
     */
    private final List<ResourceParameterGroup> resourceParameterGroups = new ArrayList<ResourceParameterGroup>();

    public MethodInstance(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<ResourceParameterGroup> getResourceParameterGroups() {
        return resourceParameterGroups;
    }
}
