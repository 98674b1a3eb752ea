/*
 * Maps resource UUIDs to icon names wrapped in ResourceIcon and merges partial icon results into
 * one map. The error constructor leaves the map null. In merge, a null incoming map adds nothing,
 * and a null map here is replaced by the incoming one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * Result class for icons of resources. Contains the map of the icons keyed by resource id,
 * see {@link ResourceIcon}.
 */
public class ResourceIconsResult extends PlatformResult {

   private static final long serialVersionUID = 989146723736478780L;

   private Map<UUID, ResourceIcon> resourceIcons;

   public static class ResourceIcon implements Serializable {

      private static final long serialVersionUID = -4838619843292852278L;

      private String iconName;

      public ResourceIcon(String iconName) {
         this.iconName = iconName;
      }

      public String getIconName() {
         return iconName;
      }

      @Override
      public String toString() {
         // The icon name alone serves as the text form.
         return iconName;
      }
   }

   public ResourceIconsResult(Map<UUID, ResourceIcon> resourceIcons, PlatformTracer tracer) {
      super(tracer);
      this.resourceIcons = resourceIcons;
   }

   public ResourceIconsResult(PlatformError error, PlatformTracer tracer) {
      super(error, tracer);
   }

   public Map<UUID, ResourceIcon> getResourceIcons() {
      return resourceIcons;
   }

   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof ResourceIconsResult) {
         Map<UUID, ResourceIcon> othResourceIcons = ((ResourceIconsResult) obj).resourceIcons;
         if (othResourceIcons != null) {
            if (resourceIcons == null) {
               // Takes the other's map by reference, so both results share it.
               resourceIcons = othResourceIcons;
            }
            else {
               // An icon for a UUID already present is replaced by the incoming one.
               resourceIcons.putAll(othResourceIcons);
            }
         }
         // Results of any other type are ignored, including by the base merge.
         super.merge(obj);
      }
   }

}
