/*
 * Describes a notification plugin type: its type name, a description, whether notification rules
 * are enabled, and two lists of NotificationPluginProperty, one for the plugin and one for its
 * rules. The short constructor turns rules off and leaves the rule list null, so callers of
 * getNotificationRuleProperties must handle null. Lists are stored and returned as given, so the
 * contents can change even though the fields are final.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.List;

public class NotificationPluginMetadata implements Serializable {
   /**
    * Has the same value as the ids in NotificationPlugin and NotificationPluginProperty. Each
    * class checks its own id separately, so sharing the value does not link them.
    */
   private static final long serialVersionUID = 3996559886868570322L;

   private final String pluginType;
   private final String description;
   private final boolean ruleEnabled;
   private final List<NotificationPluginProperty> pluginProperties;
   private final List<NotificationPluginProperty> notificationRuleProperties;

   /**
    * Constructor for plugins without notification rules: rules are disabled and no rule properties are set.
    */
   public NotificationPluginMetadata(String pluginType, String description,
                                     List<NotificationPluginProperty> pluginProperties) {
      this.pluginType = pluginType;
      this.description = description;
      this.ruleEnabled = false;
      this.pluginProperties = pluginProperties;
      this.notificationRuleProperties = null;
   }

   /**
    * Full form. Nothing ties ruleEnabled to the rule list, so rules may be enabled with a null or
    * empty list.
    */
   public NotificationPluginMetadata(String pluginType, String description, boolean ruleEnabled,
                                     List<NotificationPluginProperty> pluginProperties,
                                     List<NotificationPluginProperty> notificationRuleProperties) {
      this.pluginType = pluginType;
      this.description = description;
      this.ruleEnabled = ruleEnabled;
      this.pluginProperties = pluginProperties;
      this.notificationRuleProperties = notificationRuleProperties;
   }

   public String getPluginType() {
      return this.pluginType;
   }

   public String getDescription() {
      return description;
   }

   public boolean isRuleEnabled() {
      return ruleEnabled;
   }

   public List<NotificationPluginProperty> getPluginProperties() {
      return this.pluginProperties;
   }

   public List<NotificationPluginProperty> getNotificationRuleProperties() {
      return this.notificationRuleProperties;
   }

}
