package com.vmware.vcops.platform.api.model.alarm;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/**
 * Each criterion stays null until its setter is called. The setters copy into a HashSet, which
 * drops duplicates and ordering, and passing null clears that criterion again.
 */
public class NotificationRuleQuerySpec implements Serializable {
   private static final long serialVersionUID = 2118843427969172747L;

   protected HashSet<String> pluginTypes = null;

   protected HashSet<Integer> pluginIds = null;

   protected HashSet<UUID> resourceIds = null;

   public NotificationRuleQuerySpec() {
   }

   /**
    * Set the plugin types to search for.
    */
   public void setPluginTypes(Collection<String> pluginTypes) {
      if ( pluginTypes == null ) {
         this.pluginTypes = null;
      } else {
         // The copy means later changes to the caller's collection do not alter this spec.
         this.pluginTypes = new HashSet<String>(pluginTypes);
      }
   }

   /**
    * Get the plugin types.
    */
   public Collection<String> getPluginTypes() {
      // Returns the internal set itself, or null if never set. Callers must tell null apart from
      // an empty set.
      return this.pluginTypes;
   }

   /**
    * Set the plugin Ids to search for.
    */
   public void setPluginIds(Collection<Integer> pluginIds) {
      if ( pluginIds == null ) {
         this.pluginIds = null;
      } else {
         this.pluginIds = new HashSet<Integer>(pluginIds);
      }
   }

   /**
    * Get the Plugin Ids.
    */
   public Collection<Integer> getPluginIds() {
      return this.pluginIds;
   }

   /**
    * Set the Resource Ids to search for.
    */
   public void setResourceIds(Collection<UUID> resourceIds) {
      if ( resourceIds == null ) {
         this.resourceIds = null;
      } else {
         this.resourceIds = new HashSet<UUID>(resourceIds);
      }
   }

   /**
    * Get the Resource Ids.
    */
   public Collection<UUID> getResourceIds() {
      return this.resourceIds;
   }
}
