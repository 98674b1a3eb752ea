/*
 * Caches resource configs and keys by string id and tracks which ids were seen as active, both
 * overall and per vDC config. markActive files each id under whichever vDC config is current at
 * the moment it is called, so setVdcResourceConfig must come first for ids to count toward that
 * vDC. Configs loaded in bulk are not marked active and stay inactive until marked.
 * getActiveResourceKeys needs an id to be active both overall and under the requested vDC.
 */
package com.vmware.vcops.adapter3.vchs;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceCache {
   /**
    * The current grouping key for markActive; while it is null, ids are only marked globally.
    */
   private ResourceConfig vdcResourceConfig;
   private Map<String, ResourceConfig> resourceConfigs = new HashMap<String, ResourceConfig>();
   private Map<String, ResourceKey> resourceKeys = new HashMap<String, ResourceKey>();
   private Set<String> activeResources = new HashSet<String>();
   /**
    * Keyed by ResourceConfig objects, so lookups depend on ResourceConfig equality and hashing.
    */
   private Map<ResourceConfig, Set<String>> activeResourcesByVdc = new HashMap<ResourceConfig, Set<String>>();

   /**
    * @return the vdcResourceConfig
    */
   public ResourceConfig getVdcResourceConfig() {
      return vdcResourceConfig;
   }

   /**
    * @param rconfig the vdcResourceConfig to set
    */
   public void setVdcResourceConfig(ResourceConfig rconfig) {
      this.vdcResourceConfig = rconfig;
   }

   public void add(Collection<ResourceConfig> resources) {
      for (ResourceConfig resource : resources) {
         for (ResourceIdentifierConfig identifier : resource.getResourceIdentifiers()) {
            // Only the first identifier named "ID" is used; resources with no such identifier are
            // skipped.
            if (identifier.getKey().compareTo("ID") == 0) {
               resourceConfigs.put(identifier.getValue(), resource);
               resourceKeys.put(identifier.getValue(), resource.getResourceKey());
               break;
            }
         }
      }
   }

   /**
    * Both single-id add methods also mark the id active, unlike the bulk add.
    */
   public void add(String id, ResourceConfig config) {
      resourceConfigs.put(id, config);
      markActive(id);
   }

   public void add(String id, ResourceKey key) {
      resourceKeys.put(id, key);
      markActive(id);
   }

   public ResourceConfig getConfig(String id) {
      return resourceConfigs.get(id);
   }

   public ResourceKey getKey(String id) {
      return resourceKeys.get(id);
   }

   public ResourceKey getKey(NSXObject obj) {
      return resourceKeys.get(obj.getId());
   }

   public void markActive(String id) {
      activeResources.add(id);

      if (vdcResourceConfig == null) {
         return;
      }

      if (!activeResourcesByVdc.containsKey(vdcResourceConfig)) {
         activeResourcesByVdc.put(vdcResourceConfig, new HashSet<String>());
      }

      activeResourcesByVdc.get(vdcResourceConfig).add(id);
   }

   /**
    * Walks config ids only, so ids that hold just a key are not marked by this call.
    */
   public void markAllActive() {
      Iterator it = resourceConfigs.entrySet().iterator();

      while (it.hasNext()) {
         Map.Entry<String, ResourceConfig> entry = (Map.Entry<String, ResourceConfig>)it.next();
         markActive(entry.getKey());
      }
   }

   public List<ResourceKey> getActiveResourceKeys(ResourceConfig vdcConfig) {
      List<ResourceKey> activeResources = new ArrayList<ResourceKey>();
      Iterator it = resourceKeys.entrySet().iterator();

      while (it.hasNext()) {
         Map.Entry<String, ResourceKey> entry = (Map.Entry<String, ResourceKey>)it.next();

         // An id counts only if it is active globally and also active under this vDC config; no
         // entry for the vDC yields an empty list.
         if (this.activeResources.contains(entry.getKey()) && activeResourcesByVdc.containsKey(vdcConfig) && activeResourcesByVdc.get(vdcConfig).contains(entry.getKey())) {

            activeResources.add(entry.getValue());
         }
      }

      return activeResources;
   }

   public List<ResourceConfig> getInactiveResources() {
      List<ResourceConfig> inactiveResources = new ArrayList<ResourceConfig>();
      Iterator it = resourceConfigs.entrySet().iterator();

      while (it.hasNext()) {
         Map.Entry<String, ResourceConfig> entry = (Map.Entry<String, ResourceConfig>)it.next();

         // Any config whose id was never marked is reported as inactive, including bulk-loaded
         // ones.
         if (!activeResources.contains(entry.getKey())) {
            inactiveResources.add(entry.getValue());
         }
      }

      return inactiveResources;
   }

   public List<ResourceConfig> getActiveResources() {
      List<ResourceConfig> activeResources = new ArrayList<ResourceConfig>();
      Iterator it = resourceConfigs.entrySet().iterator();

      while (it.hasNext()) {
         Map.Entry<String, ResourceConfig> entry = (Map.Entry<String, ResourceConfig>)it.next();

         if (this.activeResources.contains(entry.getKey())) {
            activeResources.add(entry.getValue());
         }
      }

      return activeResources;
   }

   public Map<String, ResourceConfig>
         getResourceConfigs() {
      // Returns the live map, so callers' changes alter the cache itself.
      return resourceConfigs;
   }

   public Map<String, ResourceKey>
         getResourceKeys() {
      return resourceKeys;
   }
}
