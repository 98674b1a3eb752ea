package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * Policy defaults of a resource container (a metric group of a kind): enabled and hidden.
 */
public class BasePolicyResourceContainerSettingsDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean enabled;
    private final boolean hidden;

    public BasePolicyResourceContainerSettingsDescribe(boolean enabled, boolean hidden) {
        this.enabled = enabled;
        this.hidden = hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }
}
