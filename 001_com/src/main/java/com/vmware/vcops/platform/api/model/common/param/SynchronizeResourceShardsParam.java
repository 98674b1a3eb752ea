package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Set;

/**
 * Parameter class for synchronizing resource shards.
 * <p>
 * This class contains all data required for resource shards synchronization.
 * Shard synchronization means re-sending all resources described by this class
 * to adapter.
 * </p>
 */
public class SynchronizeResourceShardsParam implements Serializable {
   /**
    * Immutable apart from the prefix set, which is stored as given and not copied.
    */
   private static final long serialVersionUID = 1309358549980528173L;
   private final LDUID lduId;
   private final int resourceId;
   /**
    * This is null when the two-argument constructor is used, so readers must handle null as well
    * as an empty set.
    */
   private final Set<String> shardingModulePrefixes;

   /**
    * Constructs <code>SynchronizeResourceShardsParam</code> instance.
    *
    * @param lduId
    *           adapter instance which should have its shards re-sent.
    * @param resourceId
    *           resource which shards should be re-sent with all data
    *           related to this resource, including all its ancestors and
    *           descendants.
    */
   public SynchronizeResourceShardsParam(LDUID lduId, int resourceId) {
      // Passes null for the prefixes, not an empty set.
      this(lduId, resourceId, null);
   }

   /**
    * Constructs <code>SynchronizeResourceShardsParam</code> instance.
    *
    * @param lduId
    *           adapter instance which should have its shards re-sent.
    * @param resourceId
    *           resource which has shards should be re-sent with all data
    *           related to this resource, including all its ancestors and
    *           descendants.
    * @param shardingModulePrefixes
    *           prefixes of sharding modules which provide shards of data
    *           associated with this resource.
    */
   public SynchronizeResourceShardsParam(LDUID lduId, int resourceId, Set<String> shardingModulePrefixes) {
      this.lduId = lduId;
      this.resourceId = resourceId;
      this.shardingModulePrefixes = shardingModulePrefixes;
   }

   /**
    * @return adapter instance which should have its shards re-sent.
    */
   public LDUID getLDUId() {
      return lduId;
   }

   /**
    * @return resource which has shards should be re-sent with all data related
    * to this resource, including all its ancestors and descendants.
    */
   public int getResourceId() {
      return resourceId;
   }

   /**
    * @return shards to re-send. That is, sharding modules prefixes which
    * provide initial data that will be replayed to adapter.
    */
   public Set<String> getShardingModulePrefixes() {
      // Returns the stored set itself, which may be null. Changes the caller makes to it are
      // visible here.
      return shardingModulePrefixes;
   }
}
