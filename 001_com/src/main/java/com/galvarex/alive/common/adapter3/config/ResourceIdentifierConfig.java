package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;
import java.util.Objects;

/**
 * One identifier of a resource: a key, its value and whether it is part of the resource's
 * uniqueness. Equal when all three are equal.
 */
public class ResourceIdentifierConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private boolean partOfUniqueness;

    /** An identifier that is part of uniqueness. */
    public ResourceIdentifierConfig(String key, String value) {
        this(key, value, true);
    }

    public ResourceIdentifierConfig(String key, String value, boolean partOfUniqueness) {
        this.key = key;
        this.value = value;
        this.partOfUniqueness = partOfUniqueness;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPartOfUniqueness() {
        return partOfUniqueness;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceIdentifierConfig)) {
            return false;
        }
        ResourceIdentifierConfig o = (ResourceIdentifierConfig) obj;
        return partOfUniqueness == o.partOfUniqueness && Objects.equals(key, o.key) && Objects.equals(value, o.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value, partOfUniqueness);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
