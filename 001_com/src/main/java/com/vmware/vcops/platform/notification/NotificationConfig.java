/*
 * Holds the plugin identity and optional collector relay settings shared by every notification
 * plugin configuration, and defines value equality over those four fields. Subclasses extend both
 * equals and hashCode, and NotificationSender.getInstance uses hashCode() as its sender cache key,
 * so every hashed field decides which cached sender a configuration maps to.
 */
package com.vmware.vcops.platform.notification;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class NotificationConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // Plugin ID (instance ID).
    private final String pluginId;
    // Plugin name (key).
    private final String pluginName;
    // Collector ID of the selected collector if applicable.
    private Integer collectorId;
    // Group UUID of the selected collector if applicable.
    private UUID collectorGroupId;
    
    public NotificationConfig(String pluginId, String pluginName, Integer collectorId, UUID collectorGroupId) {
        this.pluginId = pluginId;
        this.pluginName = pluginName;
        this.collectorId = collectorId;
        this.collectorGroupId = collectorGroupId;
    }
    
    @Override
    public int hashCode() {
        int hash = new HashCodeBuilder()
                .append(this.pluginId)
                .append(this.pluginName)
                .append(this.collectorId)
                .append(this.collectorGroupId)
                .toHashCode();
        
        // Forces the result odd: an even hash is raised by one, e.g. 10 becomes 11 and -4 becomes
        // -3, while odd values, including negatives whose remainder is -1, pass unchanged.
        // EmailConfig uses this value as the seed of HashCodeBuilder(int, int), which rejects even
        // seeds.
        if (0 == hash % 2) {
            hash++;
        }
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) { return false; }
        if (other == this) { return true; }
        // Exact class comparison means instances of two different subclasses are never equal, even
        // with identical base fields.
        if (other.getClass() != getClass()) { return false; }
        
        final NotificationConfig otherConfig = (NotificationConfig)other;
        return new EqualsBuilder()
            .append(this.pluginId, otherConfig.pluginId)
            .append(this.pluginName, otherConfig.pluginName)
            .append(this.collectorId, otherConfig.collectorId)
            .append(this.collectorGroupId, otherConfig.collectorGroupId)
            .isEquals();
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public Integer getCollectorId() {
        return collectorId;
    }

    /**
     * Both setters change hashCode() and equals(), and so the cache key a sender is found under.
     */
    public void setCollectorId(Integer collectorId) {
        this.collectorId = collectorId;
    }

    public UUID getCollectorGroupId() {
        return collectorGroupId;
    }

    public void setCollectorGroupId(UUID collectorGroupId) {
        this.collectorGroupId = collectorGroupId;
    }
    
    /**
     * True when either relay field is set; both need not be present.
     */
    public final boolean isRelayConfigured() {
        return null != this.collectorId || null != collectorGroupId;
    }
    
    @Override
    public String toString() {
        return "Plugin: " + this.pluginName 
               + " [" + this.pluginId + "]";
    }
}
