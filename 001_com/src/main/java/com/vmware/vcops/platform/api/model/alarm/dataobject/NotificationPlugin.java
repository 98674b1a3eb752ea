/*
 * Mutable serializable bean that names one notification plugin by id and type and holds its
 * AlertTransmissionConfig. All three fields start as null and are filled through setters. The
 * fields are protected, so subclasses can read them directly.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;

import java.io.Serializable;

public class NotificationPlugin implements Serializable {
   private static final long serialVersionUID = 3996559886868570322L;
   protected String pluginId = null;

   protected String pluginType = null;

   protected AlertTransmissionConfig pluginConfig = null;

   public void setPluginId(String pluginId) {
      this.pluginId = pluginId;
   }

   public String getPluginId() {
      return pluginId;
   }

   public void setPluginType(String pluginType) {
      this.pluginType = pluginType;
   }

   public String getPluginType() {
      return pluginType;
   }

   public AlertTransmissionConfig getPluginConfig() {
      return pluginConfig;
   }

   public void setPluginConfig(AlertTransmissionConfig pluginConfig) {
      this.pluginConfig = pluginConfig;
   }
}
