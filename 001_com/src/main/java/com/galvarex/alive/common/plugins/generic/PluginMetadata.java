/*
 * Plain mutable holder with no validation. PropertiesParser fills only notificationRuleProperties,
 * and PluginBase.describe copies that list onto the metadata built by the other parser.
 */
package com.galvarex.alive.common.plugins.generic;

import java.util.List;

public class PluginMetadata {

    private String pluginType;

    private String description;

    /**
     * Primitive, so false unless set.
     */
    private boolean ruleEnabled;

    /**
     * Boxed, so null when never set.
     */
    private Integer nameKey;

    private List<PluginProperty> pluginProperties;

    private List<PluginProperty> notificationRuleProperties;

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRuleEnabled() {
        return ruleEnabled;
    }

    public void setRuleEnabled(boolean ruleEnabled) {
        this.ruleEnabled = ruleEnabled;
    }

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public List<PluginProperty> getPluginProperties() {
        return pluginProperties;
    }

    public void setPluginProperties(List<PluginProperty> pluginProperties) {
        this.pluginProperties = pluginProperties;
    }

    public List<PluginProperty> getNotificationRuleProperties() {
        return notificationRuleProperties;
    }

    public void setNotificationRuleProperties(List<PluginProperty> notificationRuleProperties) {
        this.notificationRuleProperties = notificationRuleProperties;
    }
}
