/*
 * Serializable holder that pairs one setting key with its string value and a flag asking the
 * receiver to bypass a read-only check. All three fields are fixed at construction, and the
 * two-argument constructor sets the flag to false.
 */
package com.vmware.vcops.platform.api.globalsettings;

import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;

import java.io.Serializable;

/**
 * Class that represents a global setting.
 */
public class GlobalSetting implements Serializable {
    private final GlobalSettingConfig key;
    private final String value;
    private final boolean ignoreReadOnlyFlag;

    public GlobalSetting(GlobalSettingConfig key, String value, boolean ignoreReadOnlyFlag) {
        this.key = key;
        this.value = value;
        this.ignoreReadOnlyFlag = ignoreReadOnlyFlag;
    }

    public GlobalSetting(GlobalSettingConfig key, String value) {
        this(key, value, false);
    }

    public GlobalSettingConfig getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isIgnoreReadOnlyFlag() {
        return this.ignoreReadOnlyFlag;
    }
}
