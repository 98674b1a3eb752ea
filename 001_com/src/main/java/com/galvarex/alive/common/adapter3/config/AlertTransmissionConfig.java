/*
 * Holds one notification plug-in instance: its id and the plug-in key, both fixed at construction,
 * plus its key and value settings.
 */
package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one notification plug-in instance: its id, the plug-in key and its key/value
 * settings.
 */
public class AlertTransmissionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String instanceId;
    private final String key;
    /**
     * The settings reuse the resource identifier type. It is a plain list, so the same key can
     * appear twice, and a lookup has to choose which one to use.
     */
    private final List<ResourceIdentifierConfig> resIdentConfigs = new ArrayList<ResourceIdentifierConfig>();

    public AlertTransmissionConfig(String instanceId, String key) {
        this.instanceId = instanceId;
        this.key = key;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getKey() {
        return key;
    }

    public List<ResourceIdentifierConfig> getResIdentConfigs() {
        return resIdentConfigs;
    }
}
