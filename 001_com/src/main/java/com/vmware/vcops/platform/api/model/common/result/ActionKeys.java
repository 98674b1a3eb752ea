package com.vmware.vcops.platform.api.model.common.result;

import java.io.Serializable;

/**
 * A context key an action reads from its target resource: the key and its display name.
 */
public class ActionKeys implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final String displayName;

    public ActionKeys(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }
}
