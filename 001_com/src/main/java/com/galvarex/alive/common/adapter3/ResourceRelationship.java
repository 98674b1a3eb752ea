/*
 * Holds one parent and one child resource key, both fixed at construction. Since equals is not
 * overridden, two relationships between the same keys are still distinct objects in sets and maps.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;

/**
 * One parent-child relationship between two resources.
 */
public class ResourceRelationship implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ResourceKey parent;
    private final ResourceKey child;

    public ResourceRelationship(ResourceKey parent, ResourceKey child) {
        this.parent = parent;
        this.child = child;
    }

    public ResourceKey getParent() {
        return parent;
    }

    public ResourceKey getChild() {
        return child;
    }
}
