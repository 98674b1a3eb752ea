/*
 * Holds one key and value pair that describes an action method. Both are fixed at construction,
 * and a null key or value is stored as given.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * A key and value describing an action method.
 */
public class MetadataInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String value;

    public MetadataInstance(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
