/*
 * Wraps a collection of ConfigKey values behind a getter and an emptiness check.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.internal.ConfigKey;

import java.util.Collection;

public class ConfigKeyCollection {
    private final Collection<ConfigKey>  configKeys;

    public ConfigKeyCollection(Collection<ConfigKey> configKeys) {
        this.configKeys = configKeys;
    }

    public Collection<ConfigKey> getConfigKeys()
    {
        return configKeys;
    }

    /**
     * A null collection counts as empty, so callers can test here instead of checking the getter's
     * result for null.
     */
    public boolean isEmpty()
    {
        return configKeys == null || configKeys.isEmpty();
    }
}
