package com.galvarex.alive.common.adapter3;

import java.io.Serializable;

/**
 * A detail of a notification: a key, the type of its value and the value as text.
 */
public class KeyTypeValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String type;
    private final String value;

    public KeyTypeValue(String key, String type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "(" + type + ")=" + value;
    }
}
