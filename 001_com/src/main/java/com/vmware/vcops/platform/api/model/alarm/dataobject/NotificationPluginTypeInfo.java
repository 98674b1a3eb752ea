/*
 * Describes a notification plugin type by its id and its short and long descriptions, all fixed at
 * construction. The deprecated flag starts false and is the only value that can change afterwards,
 * through setDeprecated.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

public class NotificationPluginTypeInfo implements Serializable {
   private static final long serialVersionUID = -6978621420916714512L;
   private final String typeId;
   private final String shortDesc;
   private final String longDesc;
   private boolean isDeprecated = false;

   public NotificationPluginTypeInfo(String typeId, String shortDesc, String longDesc) {
      this.typeId = typeId;
      this.shortDesc = shortDesc;
      this.longDesc = longDesc;
   }

   public String getTypeId() {
      return this.typeId;
   }

   public String getShortDesc() {
      return this.shortDesc;
   }

   public String getLongDesc() {
      return this.longDesc;
   }

   public boolean isDeprecated() {
      return isDeprecated;
   }

   public void setDeprecated(boolean deprecated) {
      isDeprecated = deprecated;
   }

}
