/*
 * Declares one parameter of an action method: its key, its type as text, and the default value.
 * All three are fixed at construction, and nothing here checks that the default fits the type.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * A parameter an action method declares: its key, type and default value.
 */
public class ParameterInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String type;
    private final String defaultValue;

    public ParameterInstance(String key, String type, String defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
