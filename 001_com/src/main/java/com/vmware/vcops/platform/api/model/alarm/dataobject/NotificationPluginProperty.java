/*
 * Describes one configurable property of a notification plugin. It holds a key, short and long
 * descriptions, a data type, a list of enum values, a length, a required flag, a display position
 * and a default value. The nested DataTypeEnum pairs each type with an int code and a text form,
 * and maps that text back to a constant. Instances have no setters, but the enumValues list is
 * kept exactly as given.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.List;

public class NotificationPluginProperty implements Serializable {
   private static final long serialVersionUID = 3996559886868570322L;

   private final String key;
   private final String description;
   private final String longDescription;
   private final NotificationPluginProperty.DataTypeEnum dataType;
   private final List<String> enumValues;
   private final int length;
   private final boolean required;
   private final int displayOrder;
   private final String defaultValue;

   public NotificationPluginProperty(String key, String description, String longDescription,
                                     NotificationPluginProperty.DataTypeEnum dataType, List<String> enumValues,
                                     int length, boolean required, int displayOrder, String defaultValue) {
      this.key = key;
      this.description = description;
      this.longDescription = longDescription;
      this.dataType = dataType;
      this.enumValues = enumValues;
      this.length = length;
      this.required = required;
      this.displayOrder = displayOrder;
      this.defaultValue = defaultValue;
   }

   /**
    * Delegates to the full constructor with longDescription and enumValues set to null, so the
    * getters for those two return null.
    */
   public NotificationPluginProperty(String key, String description,
         NotificationPluginProperty.DataTypeEnum dataType, int length, boolean required, int displayOrder,
         String defaultValue) {
      this(key, description, null, dataType, null, length, required, displayOrder, defaultValue);
   }

   public String getKey() {
      return this.key;
   }

   public String getDescription() {
      return this.description;
   }

   public String getLongDescription() {
      return this.longDescription;
   }

   public NotificationPluginProperty.DataTypeEnum getDataType() {
      return this.dataType;
   }

   public List<String> getEnumValues() {
      return this.enumValues;
   }

   public int getLength() {
      return this.length;
   }
   
   public boolean getRequired() {
      return this.required;
   }

   public int getDisplayOrder() {
      return this.displayOrder;
   }

   public String getDefaultValue() {
      return this.defaultValue;
   }

   public static enum DataTypeEnum {
      /**
       * The text form for integer is "int" and for enumType is "enum", which differ from the
       * constant names. The int codes run from 0 to 4 in declaration order.
       */
      string(0, "string"), bool(1, "bool"), password(2, "password"), integer(3, "int"), enumType(4, "enum");

      private final int type;
      private final String message;

      DataTypeEnum(int type, String message) {
         this.type = type;
         this.message = message;
      }

      public String getMessage() {
         return this.message;
      }

      public int getType() {
         return this.type;
      }

      /**
       * Compares the given text, ignoring case, with each constant's text form in declaration
       * order. For example, "INT" gives integer and "Enum" gives enumType. The constant names
       * "integer" and "enumType" give null, as do null and any unknown text.
       */
      public static NotificationPluginProperty.DataTypeEnum getDataType(String type) {
         if (type == null)
            return null;

         for (DataTypeEnum dataType : values()) {
            if (type.equalsIgnoreCase(dataType.getMessage())) {
               return dataType;
            }
         }

         return null;
      }
   }
}
