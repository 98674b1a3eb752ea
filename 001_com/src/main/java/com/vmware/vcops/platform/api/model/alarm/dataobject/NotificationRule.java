/*
 * Holds one notification rule as a mutable, serializable bean. It carries the rule's id and
 * version, owning plugin, last editor and edit time, template id, a disabled flag, and its
 * conditions and plugin properties. Conditions are kept in a map keyed by ConditionType, so a rule
 * holds at most one condition of each type, and each value can check itself through validate().
 * The constructors and setters neither check nor copy anything, and the getters hand back the same
 * objects that were stored.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.vmware.vcops.plugins.filter.ConditionType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds the settings of a notification rule.
 */
public class NotificationRule implements Serializable {

   /**
    * Fixes the serialized form's version id; if it changes, Java serialization rejects streams
    * written with the old id by throwing InvalidClassException.
    */
   private static final long serialVersionUID = 3996559886868570322L;

   protected String ruleId;

   /**
    * Starts at 0 for rules built with the no-argument constructor; the full constructor and
    * setVersion overwrite it with any value and do not check ordering.
    */
   protected long version = 0;
   /**
    * Name of this rule.
    */
   protected String name;

   protected String pluginId; // plugin id

   protected String pluginType;

   private String modifiedByUuid;

   private long lastModificationTimeUtc;

   private String notificationTemplateId;

   private String description;

   /**
    * Conditions to check before sending the notifications.
    */
   protected Map<ConditionType, NotificationRuleBaseCondition> conditions;

   /**
    * Notification properties.
    */
   protected List<NotificationRuleProperty> pluginNotificationProperties;

   /**
    * If this rule is disabled.
    */
   protected boolean disabled;

   /**
    * Leaves every reference field null, version 0 and disabled false, so callers must fill the
    * rule through the setters before they read conditions or properties.
    */
   public NotificationRule() {
   }

   /**
    * Assigns all twelve values directly, and the conditions map and properties list are stored by
    * reference, so later changes the caller makes to them show up in this rule. The last argument
    * sets notificationTemplateId even though it follows disabled.
    */
   public NotificationRule(String ruleId, long version, String name, String description, String pluginId,
         String pluginType, String modifiedByUuid, long lastModificationTimeUtc,
         Map<ConditionType, NotificationRuleBaseCondition> conditions,
         List<NotificationRuleProperty> pluginNotificationProperties,
         boolean disabled, String notificationTemplateID) {

      this.ruleId = ruleId;
      this.version = version;
      this.name = name;
      this.description = description;
      this.pluginId = pluginId;
      this.pluginType = pluginType;
      this.modifiedByUuid = modifiedByUuid;
      this.lastModificationTimeUtc = lastModificationTimeUtc;
      this.conditions = conditions;
      this.pluginNotificationProperties = pluginNotificationProperties;
      this.disabled = disabled;
      this.notificationTemplateId = notificationTemplateID;
   }

   public String getPluginId() {
      return pluginId;
   }

   public void setPluginId(String pluginId) {
      this.pluginId = pluginId;
   }

   public String getPluginType() {
      return pluginType;
   }

   public void setPluginType(String pluginType) {
      this.pluginType = pluginType;
   }

   public String getRuleId() {
      return ruleId;
   }

   public void setRuleId(String ruleId) {
      this.ruleId = ruleId;
   }

   public long getVersion() {
      return version;
   }

   public void setVersion(long version) {
      this.version = version;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getModifiedByUuid() {
      return modifiedByUuid;
   }

   /**
    * Returns the stored map itself, which may be null. Putting a second condition with the same
    * ConditionType replaces the first one.
    */
   public Map<ConditionType, NotificationRuleBaseCondition> getConditions() {
      return conditions;
   }

   public void setModifiedByUuid(String modifiedByUuid) {
      this.modifiedByUuid = modifiedByUuid;
   }

   public void setConditions(Map<ConditionType, NotificationRuleBaseCondition> conditions) {
      this.conditions = conditions;
   }

   public long getLastModificationTimeUtc() {
      return lastModificationTimeUtc;
   }

   public void setLastModificationTimeUtc(long lastModificationTimeUtc) {
      this.lastModificationTimeUtc = lastModificationTimeUtc;
   }

   public List<NotificationRuleProperty> getPluginNotificationProperties() {
      return pluginNotificationProperties;
   }

   public void setPluginNotificationProperties(List<NotificationRuleProperty> templateProperties) {
      this.pluginNotificationProperties = templateProperties;
   }

   public boolean isDisabled() {
      return disabled;
   }

   public void setDisabled(boolean disabled) {
      this.disabled = disabled;
   }

   public String getNotificationTemplateId() {
      return notificationTemplateId;
   }

   public void setNotificationTemplateId(String notificationTemplateId) {
      this.notificationTemplateId = notificationTemplateId;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }
}
