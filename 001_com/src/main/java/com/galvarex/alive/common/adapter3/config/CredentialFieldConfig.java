/*
 * Holds one credential field: its key, its value and whether it is a password. Equality and hash
 * use only the key and the value.
 */
package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;
import java.util.Objects;

/**
 * One field of a credential (e.g. a password) and its value; equal by key and value.
 */
public class CredentialFieldConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String value;
    private final boolean password;

    public CredentialFieldConfig(String key, String value, boolean password) {
        this.key = key;
        this.value = value;
        this.password = password;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isPassword() {
        return password;
    }

    /**
     * The password flag is ignored, so two fields that differ only in that flag are equal. In the
     * LinkedHashSet of a ResourceConfig, adding the second one is a no-op and the first flag
     * stays.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CredentialFieldConfig)) {
            return false;
        }
        CredentialFieldConfig o = (CredentialFieldConfig) obj;
        return Objects.equals(key, o.key) && Objects.equals(value, o.value);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects share a hash code; a null
     * key or value is allowed.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
