/*
 * Immutable, serializable pair of adapter kind and resource kind whose equality and hash use both
 * strings, so it can serve as a hash map key.
 */
package com.vmware.vcops.service.analytics.internal;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a metric configuration by adapter kind and resource kind; used as a map key.
 */
public final class ConfigKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String adapterKind;
    private final String resourceKind;

    public ConfigKey(String adapterKind, String resourceKind) {
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigKey)) {
            return false;
        }
        ConfigKey other = (ConfigKey) o;
        // Comparison is exact and case-sensitive, and either part may be null: two keys with null
        // adapter kinds and equal resource kinds match.
        return Objects.equals(adapterKind, other.adapterKind) && Objects.equals(resourceKind, other.resourceKind);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adapterKind, resourceKind);
    }

    @Override
    public String toString() {
        // For display only, e.g. "VMWARE/HostSystem"; a null part prints as "null".
        return adapterKind + "/" + resourceKind;
    }
}
