package com.vmware.vcops.service.analytics.internal;

import java.io.Serializable;

/**
 * Identifies one config request held for a resource on the local node: the resource id and the
 * sequence number the request got when it was added.
 */
public final class ConfigRequestKey implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int resourceId;
    public final long requestId;

    public ConfigRequestKey(int resourceId, long requestId) {
        this.resourceId = resourceId;
        this.requestId = requestId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigRequestKey)) {
            return false;
        }
        ConfigRequestKey other = (ConfigRequestKey) o;
        return resourceId == other.resourceId && requestId == other.requestId;
    }

    @Override
    public int hashCode() {
        return 31 * resourceId + Long.hashCode(requestId);
    }

    @Override
    public String toString() {
        return "ConfigRequestKey [resourceId=" + resourceId + ", requestId=" + requestId + "]";
    }
}
