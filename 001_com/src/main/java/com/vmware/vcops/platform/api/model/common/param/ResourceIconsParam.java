package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the UUIDs of grouped and regular resources whose icons are to be found.
 *
 */
public class ResourceIconsParam implements Serializable {

    private static final long serialVersionUID = 6430094720216882522L;
    
    /**
     * Keeps the caller's set itself with no null check. getResources returns that same set.
     */
    public ResourceIconsParam(Set<UUID> resourceUuids){
    	this.resourceUuids = resourceUuids;
    }
    
    private final Set<UUID> resourceUuids;

    /**
     * Gets the list of resources whose icons are to be fetched
     * @return the resource UUIDs
     */
    public Set<UUID> getResources() {
        return resourceUuids;
    }
}
