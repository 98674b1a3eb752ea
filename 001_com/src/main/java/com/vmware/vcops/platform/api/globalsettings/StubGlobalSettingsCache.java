package com.vmware.vcops.platform.api.globalsettings;

import com.vmware.vcops.platform.api.configuration.ConfigNotFoundException;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child of GlobalSettingsCache for use with the ComponentTestFramework (CTF)
 * 
 * Clients of GlobalSettingsCache should expect that an advanced due to inter-node dependencies between the cache and
 * the global settings service, the cache and the cache's scheduler may be of stub or a no-op and the result of a global
 * setting get should be considered immutable for the life of the JVM. This child is used in the CTF and enforces this
 * requirement.
 */
public class StubGlobalSettingsCache extends GlobalSettingsCache {
    // NOTE: If any new abstract methods are added to the parent class, please be sure to add concrete instances here

    public StubGlobalSettingsCache() {
        // The parent receives null for both arguments. The overrides below never touch the
        // parent's state.
        super(null, null);
    }

    /**
     * Updates through the service still reach the configuration service, but nothing read through
     * this stub reflects them.
     */
    @Override
    void updateCache(GlobalSettingConfig config) throws ConfigNotFoundException {
        // Cache updates will not occur in the global settings stub
    }

    /**
     * This value is non-null, so the service's default-value fallback is never taken for any key.
     */
    @Override
    String getGlobalSetting(GlobalSettingConfig globalSettingKey) {
        // The return value of the global setting here will be immutable for the duration of the JVM, clients should be
        // aware of this
        return "";
    }

    /**
     * This is always an empty map, so the service's all-settings call returns settings with no
     * entries.
     */
    @Override
    Map<GlobalSettingConfig, String> getGlobalSetting(List<GlobalSettingConfig> configs) {
        // The return value of the global setting here will be immutable for the duration of the JVM, clients should be
        // aware of this
        return new HashMap<>();
    }
}
