/*
 * Keeps an in-memory registry that maps each shard name, in sorted order, to a state and a list of
 * resource ids. Entries are created by addResourceToShard, which sets the state only when the
 * shard is first seen. getValidResources narrows a shard's resources to those the controller
 * reports as existing in the central database.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the shards, their states and the resources belonging to each shard.
 */
public class Shards {
   private static final Logger logger = LogManager.getLogger(Shards.class);
   //shards with resources
   private final Map<String, Pair<ShardState, List<Integer>>> shards = new TreeMap<String, Pair<ShardState, List<Integer>>>();

   /**
    * Returns the shard names.
    */
   public Set<String> getExistingShardsNames() {
      // The key set is a live, sorted view of the map, so shards added later show up in it.
      return shards.keySet();
   }

   /**
    * Returns the internal shards map itself, not a copy.
    */
   public Map<String, Pair<ShardState, List<Integer>>> getShards() {
      return shards;
   }

   /**
    * @param shardName
    * @return resources of the shard with the given name, or null if the shard is unknown
    */
   public List<Integer> getResourcesOfShard(final String shardName) {
      final Pair<ShardState, List<Integer>> pair = shards.get(shardName);
      if (pair != null) {
         return pair.getsecond();
      }
      return null;
   }

   public Set<Integer> getValidResources(final String shardName) {
      final Set<Integer> validResources = new HashSet<Integer>();
      final List<Integer> resourcesOfShard = getResourcesOfShard(shardName);
      // An unknown shard or one with no resources returns an empty set without calling the
      // controller.
      if (resourcesOfShard != null && !resourcesOfShard.isEmpty()) {
         validResources.addAll(resourcesOfShard);
         GenericResult<Collection<Integer>> result =
            ShardingManager.getShardingManager()
               .getControllerClient()
               .getResourcesExistingInCentralDBByFlag(
                  EnumSet.of(CommonConstants.ResourceFlagEnum.RESOURCE_STATE_NORMAL,
                     CommonConstants.ResourceFlagEnum.RESOURCE_STATE_INVALID));
         
         if (!result.anyFailure()) {
            final Collection<Integer> resourcesExistingInCentralDB = result.getValue();
            // If the controller returns null or nothing, every resource of the shard is kept. For
            // example, a shard holding 1, 2 and 3 checked against 2, 3 and 4 keeps 2 and 3.
            if (resourcesExistingInCentralDB != null && !resourcesExistingInCentralDB.isEmpty()) {
               validResources.retainAll(resourcesExistingInCentralDB);
            }
            
         } else {
            // On failure the error is logged and the unfiltered resources are returned.
            logger.error(result.getErrorMessage());
         }
         
      }
      return validResources;
   }

   /**
    * Returns all shards and their number of resources
    */
   public Map<String, Integer> getShardToResourceCount() {
      Map<String, Integer> calc = new HashMap<String, Integer>();
      for (Map.Entry<String, Pair<ShardState, List<Integer>>> shard : shards.entrySet()) {
         // The count is the list size, so a resource added twice counts twice.
         calc.put(shard.getKey(), shard.getValue().getsecond().size());
      }
      return calc;
   }

   public void addResourceToShard(final Integer resource, final String shardName, ShardState state) {
      Pair<ShardState, List<Integer>> pair = shards.get(shardName);
      // The state is used only when the shard is created; later calls with another state leave the
      // stored one unchanged.
      if (pair == null) {
         List<Integer> resources = new ArrayList<Integer>();
         pair = new Pair<ShardState, List<Integer>>(state, resources);
         shards.put(shardName, pair);
      }
      // Duplicates are not checked, so adding the same resource again appends a second copy.
      pair.getsecond().add(resource);
   }
}
