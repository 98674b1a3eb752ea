package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

/**
 * The value a notification rule gives to one property of its plugin, by property key.
 */
public class NotificationRuleProperty implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String key;

   private final String value;

   public NotificationRuleProperty(String key, String value) {
      this.key = key;
      this.value = value;
   }

   public String getKey() {
      return this.key;
   }

   public String getValue() {
      return this.value;
   }

   @Override
   public String toString() {
      return key + "=" + value;
   }
}
