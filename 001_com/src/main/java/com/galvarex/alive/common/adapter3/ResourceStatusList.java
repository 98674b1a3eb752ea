package com.galvarex.alive.common.adapter3;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The statuses of one resource, at most one per adapter instance.
 */
public class ResourceStatusList extends ArrayList<ResourceStatus> {
    private static final long serialVersionUID = 1L;

    /** Replaces the status of the same adapter instance, or appends it. */
    public void addOrUpdate(ResourceStatus status) {
        for (int i = 0; i < size(); i++) {
            if (Objects.equals(get(i).getAdapterInstResourceId(), status.getAdapterInstResourceId())) {
                set(i, status);
                return;
            }
        }
        add(status);
    }
}
