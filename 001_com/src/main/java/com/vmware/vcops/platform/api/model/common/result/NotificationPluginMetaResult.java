/*
 * Carries one NotificationPluginMetadata back from an API call, alongside the error and tracer
 * state inherited from PlatformResult.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPluginMetadata;

/**
 * Describes API call results
 */
public class NotificationPluginMetaResult extends PlatformResult {

   private static final long serialVersionUID = 2528843427969172433L;

   /**
    * Null until setMetadata is called; a result built with the error-message constructor keeps it
    * null.
    */
   protected NotificationPluginMetadata metadata = null;

   public NotificationPluginMetaResult() {
   }

   public NotificationPluginMetaResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   public void setMetadata(NotificationPluginMetadata metadata) {
      this.metadata = metadata;
   }

   public NotificationPluginMetadata getMetadata() {
      return metadata;
   }

}
