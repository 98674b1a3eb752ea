/*
 * Holds the plugin type descriptions returned by an API call and derives the set of their distinct
 * type ids.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPluginTypeInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Describes API call results
 */
public class NotificationPluginTypeResult extends PlatformResult {

   private static final long serialVersionUID = 1668843427969172627L;

   protected List<NotificationPluginTypeInfo> pluginTypeInfos = null;

   public NotificationPluginTypeResult() {
   }

   public NotificationPluginTypeResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   /**
    * Keeps the caller's list as is, so getPluginTypes reflects later changes to it.
    */
   public void setPluginTypeInfos(List<NotificationPluginTypeInfo> pluginTypeInfos) {
      this.pluginTypeInfos = pluginTypeInfos;
   }

   public List<NotificationPluginTypeInfo> getPluginTypeInfos() {
      return pluginTypeInfos;
   }

   /**
    * Returns distinct type ids in no fixed order; a null or empty list gives an empty, immutable
    * set. Example: infos with ids "a", "b", "a" give {"a", "b"}.
    */
   public Collection<String> getPluginTypes() {
      if (pluginTypeInfos == null || pluginTypeInfos.isEmpty()) {
         return Collections.emptySet();
      }
      Collection<String> typeIds = new HashSet<String>(pluginTypeInfos.size());

      for (NotificationPluginTypeInfo typeInfo : pluginTypeInfos) {
         typeIds.add(typeInfo.getTypeId());
      }

      return typeIds;
   }

}
