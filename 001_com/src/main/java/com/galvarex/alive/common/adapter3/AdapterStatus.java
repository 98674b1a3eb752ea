/*
 * Records the status of each resource for one collection in a map keyed by resource id. Setting
 * and reading a single entry is synchronized.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resource statuses an adapter instance reported in one collection, the latest per resource.
 */
public class AdapterStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A second status for the same id replaces the first but keeps the first report's position.
     * For example, statuses for ids 5, 9 and then 5 again leave the order 5, 9 with the newer
     * status for 5.
     */
    private final Map<Integer, ResourceStatus> resourceStatusMap = new LinkedHashMap<Integer, ResourceStatus>();

    public synchronized void setResourceStatus(ResourceStatus status) {
        resourceStatusMap.put(status.getResourceId(), status);
    }

    public synchronized ResourceStatus getResourceStatus(Integer resourceId) {
        return resourceStatusMap.get(resourceId);
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public Map<Integer, ResourceStatus> getResourceStatusMap() {
        return resourceStatusMap;
    }
}
