/*
 * Carries a collection of config keys in a final public field, stored as given without copying,
 * and prints them in toString.
 */
package com.vmware.vcops.service.dev;

import com.vmware.vcops.service.analytics.internal.ConfigKey;

import java.util.Collection;

public class ConfigKeys {

    public final Collection<ConfigKey> keys;
    
    public ConfigKeys(Collection<ConfigKey> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        return "ConfigKeys [keys=" + keys + "]";
    }
}
