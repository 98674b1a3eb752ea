/*
 * Carries notification plugins from an API call, together with a serverTrusted flag and a
 * certificate chain for the caller to read; error state comes from PlatformResult.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPlugin;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

/**
 * Describes API call results
 */
public class NotificationPluginResult extends PlatformResult {
   
   private static final long serialVersionUID = 2528843427969172433L;
   
   protected HashSet<NotificationPlugin> plugins = null;
   /**
    * Defaults to true until setServerTrusted changes it.
    */
   private boolean serverTrusted = true;
   private Certificate[] certificateChain;

   public NotificationPluginResult() {
   }

   public NotificationPluginResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   /**
    * Copies the collection into a HashSet, so later changes to the argument do not show here and
    * plugins equal by NotificationPlugin.equals collapse to one; null clears the set.
    */
   public void setPlugins(Collection<NotificationPlugin> plugins) {
      if (plugins == null) {
         this.plugins = null;
         return;
      }

      this.plugins = new HashSet<NotificationPlugin>(plugins);
   }

   /**
    * Returns the internal set itself, or null when none was set.
    */
   public Collection<NotificationPlugin> getPlugins() {
      return plugins;
   }

   public boolean isServerTrusted() {
      return serverTrusted;
   }

   public void setServerTrusted(boolean serverTrusted) {
      this.serverTrusted = serverTrusted;
   }

   /**
    * Returns the stored server certificate chain.
    */
   public Certificate[] getCertificateChain() {
      return certificateChain;
   }

   /**
    * Stores the array reference as given.
    */
   public void setCertificateChain(Certificate[] certificateChain) {
      this.certificateChain = certificateChain;
   }

}
