package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.geode.cache.Region;

/**
 * The Geode regions a node uses, by name, and the Geode properties it was started with.
 */
public class GemfireInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   /**
    * Name, size and data policy of one region, read when the info is built.
    */
   public static class RegionInfo implements Serializable {

      private static final long serialVersionUID = 1L;

      private final String name;

      private final int size;

      private final String dataPolicy;

      /**
       * A null region gives an info with no name and size 0.
       */
      public RegionInfo(Region<?, ?> region) {
         this.name = region == null ? null : region.getFullPath();
         this.size = region == null || region.isDestroyed() ? 0 : region.size();
         this.dataPolicy = region == null ? null : String.valueOf(region.getAttributes().getDataPolicy());
      }

      public String getName() {
         return name;
      }

      public int getSize() {
         return size;
      }

      public String getDataPolicy() {
         return dataPolicy;
      }
   }

   private final Map<String, RegionInfo> regionInfos = new HashMap<String, RegionInfo>();

   private Map<String, String> properties;

   public void putRegionInfo(RegionInfo regionInfo) {
      regionInfos.put(regionInfo.getName(), regionInfo);
   }

   public Map<String, RegionInfo> getRegionInfos() {
      return regionInfos;
   }

   public Map<String, String> getProperties() {
      return properties;
   }

   public void setProperties(Map<String, String> properties) {
      this.properties = properties;
   }
}
