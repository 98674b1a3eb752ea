package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.CredentialFieldConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vrops.logging.AdapterLoggerFactory;

/**
 * Reads the identifiers and credential fields of a resource (typically the adapter instance) by
 * key. Keys match ignoring case.
 */
public class IdentifierCredentialProperties {
    private final ResourceConfig resource;

    public IdentifierCredentialProperties(AdapterLoggerFactory loggerFactory, ResourceConfig resource) {
        this.resource = resource;
    }

    public IdentifierCredentialProperties(InstanceLoggerFactory loggerFactory, ResourceConfig resource) {
        this.resource = resource;
    }

    /** The identifier's value, or the default when it is missing or empty. */
    public String getIdentifier(String key, String defaultValue) {
        for (ResourceIdentifierConfig identifier : resource.getResourceIdentifiers()) {
            if (key.equalsIgnoreCase(identifier.getKey())) {
                String value = identifier.getValue();
                return (value == null || value.isEmpty()) ? defaultValue : value;
            }
        }
        return defaultValue;
    }

    /**
     * The identifier as a number, or null when it is missing or empty.
     *
     * @throws NumberFormatException when it is not a number
     */
    public Integer getIntIdentifier(String key) {
        String value = getIdentifier(key, null);
        return value == null ? null : Integer.valueOf(value.trim());
    }

    /** The credential field's value, or the default when it is missing. */
    public String getCredential(String key, String defaultValue) {
        for (CredentialFieldConfig field : resource.getCredentialFields()) {
            if (key.equalsIgnoreCase(field.getKey())) {
                return field.getValue() == null ? defaultValue : field.getValue();
            }
        }
        return defaultValue;
    }
}
