/*
 * Builds shard balancing schemes from a map of resource id to that resource's shard placements,
 * where the first placement in each list is treated as the primary copy. Every public scheme
 * method first asks an IShardRetriever for the existing shards. It then records copy, move or
 * delete steps in a ShardBalancingScheme, usually choosing target shards through a
 * RebalanceSchemeCreator. Most paths then pass the same scheme object to a
 * DataShardBalancingSchemeBuilder for the data-shard side. The remaining methods check shard
 * states through the Gemfire function executor before or during these operations, and all
 * redundancy decisions use one class-wide REDUNDANCY_LEVEL.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.sharding.data.DataShardBalancingSchemeBuilder;
import com.vmware.vcops.platform.common.sharding.data.IDataShardBalancingSchemeBuilder;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShardBalancer {

   private static final Logger logger = LogManager.getLogger(ShardBalancer.class);
   /**
    * Read once when the class loads. A resource counts as fully placed at REDUNDANCY_LEVEL + 1
    * copies, so level 1 means two shards per resource.
    */
   private static final int REDUNDANCY_LEVEL = GemfireProperties.getLoadedProperties().getShardRedundancyLevel();

   /**
    * Package-private, so instances can only be created from within this package.
    */
   ShardBalancer() {
   }

   /**
    * When leveling is true the scheme only restores missing copies or drops a surplus one. When
    * false it builds a full rebalance.
    */
   public ShardBalancingScheme getBalancingScheme(Map<Integer, List<ResourceShardState>> resourceMapping,
                                                  IShardRetriever shardRetriever, boolean leveling) {
      Shards shards = shardRetriever.getExistingShards(resourceMapping);
      return getBalancingScheme(shards, resourceMapping, leveling);
   }

   /**
    * Runs only the self-monitoring and primary part of rebalancing and skips the data-shard
    * builder. It returns null instead of an empty scheme when nothing would move, so callers must
    * check for null.
    */
   public ShardBalancingScheme getSelfMonitoringAngPrimaryBalancingScheme(Map<Integer, List<ResourceShardState>> resourceMapping,
                                                                          IShardRetriever shardRetriever) {
      Shards shards = shardRetriever.getExistingShards(resourceMapping);
      ShardBalancingScheme scheme = constructRebalanceScheme(shards, resourceMapping, true);
      if (scheme.getMoveCount() == 0) {
         return null;
      } else {
         return scheme;
      }
   }

   /**
    * A shard passes if it is RUNNING or OUT_OF_BALANCE, and the loop stops at the first shard in
    * any other state. A Shards with no entries yields true.
    */
   public boolean areAllShardsRunning(Shards shards) {
      boolean result = true;
      for (Pair<ShardState, List<Integer>> shard : shards.getShards().values()) {
         if (shard.getfirst().getState() != ShardState.State.RUNNING
               && shard.getfirst().getState() != ShardState.State.OUT_OF_BALANCE) {
            result = false;
            break;
         }
      }
      return result;
   }

   /**
    * Builds a fresh Shards from the cluster's currently up shards, querying each one's state, and
    * then applies the Shards overload to it. If listing the up shards fails, the error is logged
    * and the result is false. A null shard list leaves Shards empty, which yields true.
    */
   public boolean areAllShardsRunning(ShardBalancingScheme scheme) {
      boolean result = true;
      Shards shards = new Shards();
      ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
      com.vmware.vcops.platform.api.model.common.result.Shards upShards = shardClient.getUpShards();
      if (!upShards.anyFailure()) {
         List<com.vmware.vcops.platform.api.model.common.result.Shards.Shard> shardList = upShards.getShards();
         if (shardList != null) {
            for (com.vmware.vcops.platform.api.model.common.result.Shards.Shard shard : shardList) {
               String shardName = shard.name;
               Map<String, Pair<ShardState, List<Integer>>> allShards = shards.getShards();
               // A name seen twice is queried only once, and the first state kept wins.
               if (!allShards.containsKey(shardName)) {
                  ShardState shardState = shardClient.getShardState(shardName).getShardState();
                  // Shards that are shutting down are left out entirely, so they can neither fail
                  // nor pass the running check.
                  if (shardState.getState() != ShardState.State.SHUTTING_DOWN) {
                     Pair<ShardState, List<Integer>> pair = new Pair<ShardState, List<Integer>>();
                     pair.setfirst(shardState);
                     // Only the state matters for the running check, so the resource list stays
                     // empty.
                     pair.setsecond(new ArrayList<Integer>());
                     allShards.put(shardName, pair);
                  }
               }
            }
         }
         result = areAllShardsRunning(shards);
      } else {
         logger.error(upShards.formatErrorMessage("Failed to get running shards: "));
         result = false;
      }
      return result;
   }

   private ShardBalancingScheme getBalancingScheme(Shards shards,
                                                   Map<Integer, List<ResourceShardState>> resourceMapping,
                                                   boolean leveling) {
      if (leveling) {
         // The data-shard builder is given the same scheme object that this method returns.
         ShardBalancingScheme scheme = checkAndRestoreRedundancy(shards, resourceMapping);
         IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();
         builder.constructRestoreRedundancyScheme(scheme);
         return scheme;
      } else {
         return constructRebalanceScheme(shards, resourceMapping, false);
      }
   }

   /**
    * For each resource, either adds one missing copy or hands over to doDelete for possible
    * surplus removal. Example with level 1 (target 2): placements [A] give count 1 < 2, so the
    * best shard other than A, say B, receives a copy from A. At most one copy is added per
    * resource per call, so a resource missing two copies needs repeated calls.
    */
   private ShardBalancingScheme checkAndRestoreRedundancy(Shards existingShards,
                                                          Map<Integer, List<ResourceShardState>> resourceMapping) {
      ShardBalancingScheme scheme = new ShardBalancingScheme();
      int targetCount = REDUNDANCY_LEVEL + 1;
      RebalanceSchemeCreator schemeCreator = new RebalanceSchemeCreator();
      schemeCreator.init(REDUNDANCY_LEVEL > 0);

      for (Map.Entry<Integer, List<ResourceShardState>> entry : resourceMapping.entrySet()) {
         // Filtering works on a copy, so the caller's mapping keeps its DELETING entries.
         List<ResourceShardState> resourceShards = new ArrayList<ResourceShardState>(entry.getValue());
         ResourceShardState resourceShardState;
         for (Iterator<ResourceShardState> iterator = resourceShards.iterator(); iterator.hasNext(); ) {
            resourceShardState = iterator.next();
            if (resourceShardState.getState() == ResourceShardState.State.DELETING) {
               iterator.remove();
            }
         }

         Integer resourceId = entry.getKey();
         int count = resourceShards.size();
         if (count > 0) {
            // After filtering, the primary is the first placement that is not being deleted.
            resourceShardState = resourceShards.get(0); //get primary
            assert resourceShardState != null;
            String primaryShardName = resourceShardState.getShardName();
            if (resourceShardState.getState() == ResourceShardState.State.DELETING) {
               continue;
            }
            if (count < targetCount) {
               // Every current holder is excluded, so the new copy always lands on a shard that
               // does not have the resource yet.
               Set<String> ignoreShards = new HashSet<String>();
               ignoreShards.add(primaryShardName);
               for (ResourceShardState copyState : resourceShards) {
                  ignoreShards.add(copyState.getShardName());
               }
               String secondaryShardName = schemeCreator.getBestShard(resourceId,
                                                       ignoreShards, primaryShardName);
               // A null result means no shard qualifies. The resource stays under-replicated with
               // a warning, and the loop moves on to the next resource.
               if (secondaryShardName != null) {
                  scheme.copyResource(primaryShardName, secondaryShardName, resourceId);
                  if (logger.isDebugEnabled()) {
                     logger.debug("Adding resource: " + resourceId + " to shard: " + secondaryShardName);
                  }
               } else {
                  logger.warn("Not sufficient shards to accommodate required redundancy level for resource: "
                        + resourceId);
               }
            } else {
               // Reached when count >= targetCount, i.e. the resource already has enough copies.
               doDelete(scheme, resourceId, resourceShards, schemeCreator, existingShards);
            }
         }
      }

      return scheme;
   }

   /**
    * Acts only when REDUNDANCY_LEVEL is 0 and a resource has exactly two placements. In that case
    * it removes one copy, but only if both copies are up to date. Example: placements [A, B] both
    * synced. The ignore set becomes every existing shard except A and B, so getBestShard chooses
    * between A and B. The chosen shard keeps its copy and the other one is deleted. With three or
    * more placements it only logs a warning.
    */
   private void doDelete(ShardBalancingScheme scheme, int resourceId,
                         List<ResourceShardState> resourceShards,
                         RebalanceSchemeCreator schemeCreator, Shards existingShards) {
      if (REDUNDANCY_LEVEL == 0) {
         if (resourceShards.size() == REDUNDANCY_LEVEL + 2) {
            //only delete a copy if both copies are up to date
            ResourceShardState primary = resourceShards.get(0); //primary
            ResourceShardState secondary = resourceShards.get(1); //secondary
            if (primary.getSyncTimestamp() == ShardingManager.SYNC_STATUS_UP_TO_DATE &&
                  secondary.getSyncTimestamp() == ShardingManager.SYNC_STATUS_UP_TO_DATE) {
               //find another shards (primary or secodary)
               Set<String> ignoreShards = new HashSet<String>(
                     existingShards.getExistingShardsNames());
               ignoreShards.remove(primary.getShardName());
               ignoreShards.remove(secondary.getShardName());
               // Passing null gives no primary hint, so the choice rests on the creator's own
               // criteria.
               String shardName = schemeCreator.getBestShard(resourceId, ignoreShards, null);
               if (shardName != null) {
                  if (shardName.equals(secondary.getShardName())) {
                     shardName = primary.getShardName();
                  } else {
                     shardName = secondary.getShardName();
                  }
                  scheme.deleteResource(shardName, resourceId);
                  // Tells the creator about the deletion so that later picks in the same run see
                  // the reduced load.
                  schemeCreator.updateCriteriasForceRebelance(shardName, resourceId);
               }
            }
         } else if (resourceShards.size() > REDUNDANCY_LEVEL + 2) {
            logger.warn("Resource belongs more than 2 shards in shard map, resourceId " + resourceId);
         }
      }
   }

   /**
    * Here the creator is built with the known shards, unlike the redundancy and removal paths. It
    * is initialised and reset before generating the scheme. The data-shard builder is applied only
    * for a full rebalance, never for the self-monitoring/primary-only case.
    */
   private ShardBalancingScheme constructRebalanceScheme(Shards shards,
                                                         Map<Integer, List<ResourceShardState>> resourceMapping,
                                                         boolean onlySelfMonitoringAndPrimary) {
      RebalanceSchemeCreator schemeCreator = new RebalanceSchemeCreator(shards);
      schemeCreator.init(false);
      schemeCreator.reset();
      schemeCreator.generateScheme(resourceMapping, onlySelfMonitoringAndPrimary);
      ShardBalancingScheme scheme = schemeCreator.getScheme();
      if (!onlySelfMonitoringAndPrimary) {
         IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();
         builder.constructRebalanceScheme(scheme);
      }
      return scheme;
   }

   /**
    * Moves every valid resource on the source shard to the single destination. If any of those
    * resources already exists on the destination, it throws IllegalArgumentException, so no
    * partial scheme is returned. A resource is marked primary unless it has exactly two placements
    * and the source is not the first one. Example: placements [X, source] give primary = false.
    */
   private ShardBalancingScheme getRemovingScheme(Map<Integer, List<ResourceShardState>> resourceMapping,
                                                  IShardRetriever shardRetriever,
                                                  String sourceShardName,
                                                  String destinationShardName) {
      Shards shards = shardRetriever.getExistingShards(resourceMapping);
      ShardBalancingScheme scheme;
      scheme = new ShardBalancingScheme();
      Set<Integer> resourcesToTransfer = shards.getValidResources(sourceShardName);
      // Records the resources already scheduled, so each one gets only one move.
      Set<Integer> resources = new HashSet<Integer>();
      if (resourcesToTransfer != null && !resourcesToTransfer.isEmpty()) {
         List<Integer> resourcesInDest = shards.getResourcesOfShard(destinationShardName);
         for (Integer resourceId : resourcesToTransfer) {
            if (resourcesInDest.contains(resourceId)) {
               String msg = "Resource id = "+resourceId+" exists in destination shard "+
                       destinationShardName;
               logger.error(msg);
               throw new IllegalArgumentException(msg);
            }
            if (!resources.contains(resourceId)) {
               List<ResourceShardState> states = resourceMapping.get(resourceId);
               boolean primary = true;
               if (states != null && states.size() == 2) {
                  String shardName = states.get(0).getShardName();
                  primary = shardName.equals(sourceShardName);
               }
               scheme.moveResource(sourceShardName, destinationShardName, resourceId, primary);
               resources.add(resourceId);
            }
         }
      }
      IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();
      builder.constructShrinkScheme(sourceShardName, destinationShardName, scheme);
      return scheme;
   }

   /**
    * With one destination, delegates to the simpler overload. Otherwise it picks a destination per
    * resource through the creator, excluding non-destination shards, shards being removed, and the
    * resource's own placements. It throws IllegalArgumentException as soon as any resource has no
    * available shard.
    */
   public ShardBalancingScheme getRemovingScheme(Map<Integer, List<ResourceShardState>> resourceMapping,
                                                 IShardRetriever shardRetriever,
                                                 String sourceShardName,
                                                 Set<String> sourceShardNames,
                                                 Set<String> destinationShardNames) {
      if (destinationShardNames.size() == 1) {
         return getRemovingScheme(resourceMapping, shardRetriever, sourceShardName,
               destinationShardNames.iterator().next());
      }
      //1. check valid resources
      //2. get best shard for valid resource
      Shards shards = shardRetriever.getExistingShards(resourceMapping);
      ShardBalancingScheme scheme = new ShardBalancingScheme();
      Set<Integer> resourcesToTransfer = shards.getValidResources(sourceShardName);
      Set<Integer> resources = new HashSet<Integer>();
      if (resourcesToTransfer != null && !resourcesToTransfer.isEmpty()) {
         Set<String> removingShards = ShardingManager.getShardingManager().getRemovingShards();
         RebalanceSchemeCreator schemeCreator = new RebalanceSchemeCreator();
         schemeCreator.init(true);
         for (Integer resId : resourcesToTransfer) {
            if (!resources.contains(resId)) {
               //get best shard
               Set<String> ignoreShards = new HashSet<String>();
               //ignore all shards that are not destination shards
               for (String shardName : shards.getShards().keySet()) {
                  if (!destinationShardNames.contains(shardName)) {
                     ignoreShards.add(shardName);
                  }
               }
               String primaryShard = null;
               // index ends as the position of the first placement on a destination shard. It is
               // only meaningful when primaryShard is set.
               int index = 0;
               //add primary/secondary shards, to make sure will not pick
               //the primary/secondary shards
               List<ResourceShardState> resourceShardStates = resourceMapping.get(resId);
               // Placements are walked in order, and the walk stops at the first one already on a
               // destination shard. Example: [S, D1] with D1 a destination gives primaryShard D1
               // and index 1, and both S and D1 are excluded from the choice.
               for (ResourceShardState shardState : resourceShardStates) {
                  ignoreShards.add(shardState.getShardName());
                  if (destinationShardNames.contains(shardState.getShardName())) {
                     primaryShard = shardState.getShardName();
                     break;
                  }
                  index++;
               }
               if (removingShards != null) {
                  ignoreShards.addAll(removingShards);
               }
               // When a copy already sits on a destination shard, that shard is passed as the
               // primary hint for choosing the new location.
               String toShardName = schemeCreator.getBestShard(resId, ignoreShards, primaryShard);
               if (toShardName == null) {
                  logger.error("Failed to find available shard: " + resId);
                  throw new IllegalArgumentException("Failed to find available shard: " + resId);
               } else {
                  // With no copy left on any destination, the chosen shard becomes the primary
                  // holder and its weight is updated. When the surviving copy is the first
                  // placement (index 0), no weight is updated.
                  if (primaryShard == null) {
                     schemeCreator.updateCriterias(toShardName, resId);
                  } else {
                     if (index == 1) {
                        //the copy kept in a destination shard is the second one, update that shard's weight
                        schemeCreator.updateCriterias(primaryShard, resId);
                     }
                  }
               }
               // The move is flagged primary only when no copy of the resource remains on a
               // destination shard.
               scheme.moveResource(sourceShardName, toShardName, resId, (primaryShard == null));
               resources.add(resId);
               if (logger.isDebugEnabled()) {
                  logger.debug("Adding resource: " + resId + " to shard: " + toShardName);
               }
            }
         }
      }
      IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();
      builder.constructShrinkScheme(shards, sourceShardName, destinationShardNames, scheme);
      return scheme;
   }

   /**
    * The destinations are all known shards minus the sources. It throws IllegalArgumentException
    * if any source is unknown, if no shard would remain, or if fewer than REDUNDANCY_LEVEL + 1
    * would remain. Example: four shards at level 1, removing three, leaves one, which is less than
    * two, so it throws.
    */
   public ShardBalancingScheme getRemovingScheme(Map<Integer, List<ResourceShardState>> resourceMapping,
                                                 IShardRetriever shardRetriever,
                                                 Set<String> sourceShardNames, List<ShardRemoveInfo> shardRemoveInfos) {
      Set<String> destinationShardNames = new HashSet<String>(
            Arrays.asList(ShardingManager.getShardingManager().getAllShards()));
      if (!destinationShardNames.containsAll(sourceShardNames)) {
         throw new IllegalArgumentException("Shard names are not correct");
      }
      destinationShardNames.removeAll(sourceShardNames);
      if (destinationShardNames.isEmpty()) {
         throw new IllegalArgumentException("Could not remove all shards");
      }
      if (destinationShardNames.size() < REDUNDANCY_LEVEL + 1) {
         //if there are not enough shards for creating redundancy level
         throw new IllegalArgumentException("Could not remove all shards");
      }
      // Only sources with at least one move get a map entry, which is what marks the others as
      // finished below.
      Map<String, ShardBalancingScheme> map = new HashMap<String, ShardBalancingScheme>(sourceShardNames.size());
      for (String sourceShardName : sourceShardNames) {
         ShardBalancingScheme scheme = getRemovingScheme(resourceMapping, shardRetriever,
               sourceShardName, sourceShardNames, destinationShardNames);
         if (scheme.getMoveCount() > 0) {
            map.put(sourceShardName, scheme);
         }
      }
      //populate info to shard remove info
      for (String sourceShardName : sourceShardNames) {
         ShardRemoveState state = ShardRemoveState.NONE;
         int elementCount = 0;
         if (map.get(sourceShardName) == null) {
            state = ShardRemoveState.FINISHED;
         } else {
            elementCount = map.get(sourceShardName).getMoveCount();
         }
         ShardRemoveInfo info = new ShardRemoveInfo(sourceShardName, new ArrayList<String>(destinationShardNames), state,
               elementCount);
         shardRemoveInfos.add(info);
      }
      if (map.isEmpty()) {
         return null;
      }
      // Every source's scheme is computed, but only the one whose key comes first in the HashMap's
      // iteration order is returned. That order does not follow the input set. The returned value
      // is null when no source has moves.
      return map.get(map.keySet().iterator().next());
   }

   /**
    * Returns false for null infos, if listing up shards fails, or as soon as any up shard is
    * INITIALIZING. Otherwise, each info still in NONE or RUNNING needs its own shard and every
    * destination to be RUNNING or OUT_OF_BALANCE. Infos in other states are not checked.
    */
   public boolean checkAllShardsAreRunning(List<ShardRemoveInfo> infos) {
      boolean result = true;
      if (infos != null) {
         Set<String> shards = new HashSet<String>();
         ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor
               .getGemfireFunctionExecutor();
         com.vmware.vcops.platform.api.model.common.result.Shards upShards = shardClient
               .getUpShards();
         if (!upShards.anyFailure()) {
            for (com.vmware.vcops.platform.api.model.common.result.Shards.Shard shard : upShards.getShards()) {
               if (shard.state.getState() == ShardState.State.INITIALIZING) {
                  return false;
               }
               if (shard.state.getState() == ShardState.State.RUNNING
                     || shard.state.getState() == ShardState.State.OUT_OF_BALANCE) {
                  shards.add(shard.name);
               }
            }
            for (ShardRemoveInfo info : infos) {
               if (info.getState() == ShardRemoveState.NONE
                     || info.getState() == ShardRemoveState.RUNNING) {
                  if (!shards.contains(info.getShardName())) {
                     result = false;
                     break;
                  } else {
                     for (String shardName : info.getDestination()) {
                        if (!shards.contains(shardName)) {
                           return false;
                        }
                     }
                  }
               }
            }
         } else {
            logger.error(upShards.formatErrorMessage("Failed to get running shards: "));
            result = false;
         }
      } else {
         result = false;
      }
      return result;
   }
   /**
    * Loads the current data placement per shard from the sharding manager's persistence. It then
    * has the given scheme rebuild its steps against the shards and that data into a new, initially
    * empty scheme, and returns that new scheme.
    */
   public ShardBalancingScheme createActualScheme(ShardBalancingScheme scheme, Shards shards) {
      ShardingManager shardingManager = ShardingManager.getShardingManager();
      IDataShardPersistence dataShardPersistence = shardingManager.getDataShardPersistence();
      Map<String, Set<DataKey>> dataInShards = dataShardPersistence.getDataInShards();

      ShardBalancingScheme actualScheme = new ShardBalancingScheme();
      scheme.rebuild(shards, actualScheme, dataInShards);
      return actualScheme;
   }
}
