/*
 * Mutable query that holds a set of resource UUIDs, set through the constructor or setIds. The set
 * is kept by reference, not copied.
 */
package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * A query for the current historical versions of the given resources.
 */
public class HisResourcesSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<UUID> ids;

    public HisResourcesSearchParam(Set<UUID> ids) {
        this.ids = ids;
    }

    public Set<UUID> getIds() {
        return ids;
    }

    public void setIds(Set<UUID> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "HisResourcesSearchParam{ids=" + ids + '}';
    }
}
