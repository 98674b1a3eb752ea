/*
 * Holds one custom group's id, name and resource kind as a mutable serializable value that can be
 * copied with clone.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * A custom group a placement object belongs to: the group's id, name and resource kind.
 */
public class CustomGroupInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private UUID uuid;

    private String name;

    private String resourceKind;

    public CustomGroupInfo() {
    }

    public CustomGroupInfo(UUID uuid, String name, String resourceKind) {
        this.uuid = uuid;
        this.name = name;
        this.resourceKind = resourceKind;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    @Override
    public CustomGroupInfo clone() {
        // Copies through the constructor instead of super.clone, so no CloneNotSupportedException
        // can arise; the UUID and Strings are immutable, so sharing them leaves the copy
        // independent.
        return new CustomGroupInfo(uuid, name, resourceKind);
    }

    @Override
    public String toString() {
        // Gives for example "Prod (Environment)"; a null part prints as "null".
        return name + " (" + resourceKind + ")";
    }
}
