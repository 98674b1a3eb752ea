/*
 * String keys shared by notification code: a namespace name and three metadata keys, for object
 * type, plugin type and plugin id. They are compile-time constants, so code that reads them must
 * be recompiled after a value changes.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public class NotificationConstants {
   public final static String ALERT_NOTIFICATION_NAME_SPACE = "NotificationPlugin";
   public final static String NOTIFICATION_METADATA_OBJECTTYPE_KEY = "ObjectType";
   public final static String NOTIFICATION_METADATA_PLUGINTYPE_KEY = "PluginType";
   public final static String NOTIFICATION_METADATA_PLUGINID_KEY = "PluginId";

}
