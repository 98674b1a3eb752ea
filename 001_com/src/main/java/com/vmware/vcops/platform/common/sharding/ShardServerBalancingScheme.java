/*
 * Bundles the move, copy and delete parts of a balancing scheme. Each part may be null, and
 * getEntryCount adds up the entries of the parts that are present. Move and copy parts map scheme
 * keys to strings, both for resources and for each sharded data type. The delete part holds only
 * sets of scheme keys.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme.SchemeKey;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Class that holds server balancing scheme as returned from
 * the controller when rebalancing.
 *
 */
public class ShardServerBalancingScheme implements Serializable {

   private static final long serialVersionUID = 3590468140400338960L;

   private final ServerBalancingSchemeMoveMaps move;
   private final ServerBalancingSchemeCopyMaps copy;
   private final ServerBalancingSchemeDeleteMaps delete;


   public ShardServerBalancingScheme(
         ServerBalancingSchemeMoveMaps move,
         ServerBalancingSchemeCopyMaps copy,
         ServerBalancingSchemeDeleteMaps delete){
      this.move = move;
      this.copy = copy;
      this.delete = delete;
   }

   ServerBalancingSchemeMoveMaps getMoveMaps() {
      return this.move;
   }

   ServerBalancingSchemeCopyMaps getCopyMaps() {
      return this.copy;
   }

   ServerBalancingSchemeDeleteMaps getDeleteMaps() {
      return this.delete;
   }

   /**
    * Null parts count as zero. For example, a move part of 3, no copy part and a delete part of 2
    * gives 5.
    */
   int getEntryCount () {
      int ret = 0;
      if (move != null) {
         ret += move.getCount();
      }
      if (copy != null) {
         ret += copy.getCount();
      }
      if (delete != null) {
         ret += delete.getCount();
      }
      return ret;
   }

   static class ServerBalancingSchemeMoveMaps implements Serializable {

      private static final long serialVersionUID = -8944829213094448269L;

      private Map<SchemeKey, String> resources = null;

      private Map<ShardedDataType, Map<SchemeKey, String>> data = null;

      ServerBalancingSchemeMoveMaps(
            Map<SchemeKey, String> resources,
            Map<ShardedDataType, Map<SchemeKey, String>> data) {
         this.resources = resources;
         this.data = data;
      }

      Map<SchemeKey, String> getResources () {
         return this.resources;
      }

      /**
       * Returns null both when no data maps exist and when the type has no entry, so callers must
       * check for null.
       */
      Map<SchemeKey, String> getData (ShardedDataType dataType) {
         Map<SchemeKey, String> r = null;
         if (data != null) {
            r = data.get(dataType);
         }
         return r;
      }

      Map<ShardedDataType, Map<SchemeKey, String>> getAllData () {
         return this.data;
      }

      boolean hasResources () {
         return (this.resources != null && !this.resources.isEmpty());
      }

      boolean hasData (ShardedDataType dataType) {
         // Unlike hasResources, this returns true for a present but empty inner map. Only a
         // missing or null entry for the type makes it false.
         return (this.data != null && !this.data.isEmpty() && this.data.get(dataType) != null);
      }

      /**
       * Adds the resource entries to the size of each non-null per-type map. For example, 2
       * resources plus type maps of 3 entries and null give 5.
       */
      int getCount () {
         int ret = 0;
         if (resources != null) {
            ret = resources.size();
         }
         if (data != null) {
            for (Map<SchemeKey, String> data : data.values()) {
               if (data != null) {
                  ret += data.size();
               }
            }
         }
         return ret;
      }
   }

   /**
    * Has the same structure as the move maps. Being a separate type lets the scheme keep copy
    * entries apart from move entries.
    */
   static class ServerBalancingSchemeCopyMaps extends ServerBalancingSchemeMoveMaps {

      private static final long serialVersionUID = 5844938743940822870L;

      ServerBalancingSchemeCopyMaps(
            Map<SchemeKey, String> resources,
            Map<ShardedDataType, Map<SchemeKey, String>> data) {
         super(resources, data);
      }
   }

   /**
    * Keeps keys only, as sets with no string values, for resources and for each data type.
    */
   static class ServerBalancingSchemeDeleteMaps implements Serializable {

      private static final long serialVersionUID = -6985016522677317880L;

      private Set<SchemeKey> resourcesToDelete = null;

      private Map<ShardedDataType, Set<SchemeKey>> dataToDelete = null;

      ServerBalancingSchemeDeleteMaps(
            Set<SchemeKey> resourcesToDelete,
            Map<ShardedDataType, Set<SchemeKey>> dataToDelete) {
         this.resourcesToDelete = resourcesToDelete;
         this.dataToDelete = dataToDelete;
      }

      Set<SchemeKey> getResources () {
         return this.resourcesToDelete;
      }

      Set<SchemeKey> getData (ShardedDataType dataType) {
         Set<SchemeKey> r = null;
         if (dataToDelete != null) {
            r = dataToDelete.get(dataType);
         }
         return r;
      }

      boolean hasResources () {
         return (this.resourcesToDelete != null && !this.resourcesToDelete.isEmpty());
      }

      boolean hasData (ShardedDataType dataType) {
         return (this.dataToDelete != null && !this.dataToDelete.isEmpty() && this.dataToDelete.get(dataType) != null);
      }

      /**
       * Counted like the move maps: for example, a set of 4 resources and type sets of 1 and 2
       * give 7.
       */
      int getCount () {
         int ret = 0;
         if (resourcesToDelete != null) {
            ret = resourcesToDelete.size();
         }
         if (dataToDelete != null) {
            for (Set<SchemeKey> data : dataToDelete.values()) {
               if (data != null) {
                  ret += data.size();
               }
            }
         }
         return ret;
      }
   }
}
