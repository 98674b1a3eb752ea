package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.BaseThread;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.controller.ControllerClient;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.client.DataShardedClient;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingServer;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hourly background thread that purges resources gone from the central DB out of their shards and
 * removes data keys marked for deletion.
 */
public class ShardCleaner extends BaseThread {
   /**
    * A resource must be found missing on this many consecutive runs (about ten hours at the hourly
    * interval) before it is purged.
    */
   private static final int MAX_RETRY_COUNT = 10;
   private static final Logger logger = LogManager.getLogger(ShardCleaner.class.getName());
   private final IResourceShardNameCache resourceShardNameCache;
   private final IDataShardPersistence dataShardPersistence;
   /*used to keep track of the number of retry for deleting a resource*/
   private Map<Integer, Integer[]> resourcesForDelete = new HashMap<>();

   ShardCleaner(IResourceShardNameCache resourceShardNameCache, IDataShardPersistence dataShardPersistence) {
      this.resourceShardNameCache = resourceShardNameCache;
      this.dataShardPersistence = dataShardPersistence;
   }

   @Override
   public void run() {
      // runs once an hour until stopped
      while (!waitForStopEvent(3600000L)) {
         // Resources are handled before data keys on every pass; a failure in one never stops the
         // other from running next hour.
         deleteResources();
         deleteDataKeys();
      }
   }

   /**
    * Delete the deleted resources from gemfire
    */
   private void deleteResources() {
      //get resource and shard mapping from gemfire, which will be used to delete resource from shard
      Map<Integer, List<ResourceShardState>> getResourceToShardMapping = ShardingManager.getShardingManager().getResourceToShardMapping(true);

      ControllerClient controllerClient = ShardingManager.getShardingManager().getControllerClient();
      // A failed or empty answer resets every retry counter below, so one bad query restarts the
      // ten-run count for all candidates.
      GenericResult<Collection<Integer>> result = controllerClient.getResourcesExistingInCentralDBByFlag(null);
      if (!result.anyFailure()){
         Collection<Integer> resourcesExistingInCentralDB = result.getValue();
         if (null != resourcesExistingInCentralDB && !resourcesExistingInCentralDB.isEmpty()){
            Set<Integer> keys = getResourceToShardMapping.keySet();
            // Removing from the key set also removes those entries from the fetched mapping,
            // leaving only resources unknown to the central DB; get(key) below still works for
            // them.
            keys.removeAll(resourcesExistingInCentralDB);
            if (keys.isEmpty()){
               // Nothing is left to delete, so any counts in progress are dropped.
               resourcesForDelete.clear();
            }
            else {
               //remove the resource that doesn't need to be deleted
               if (!resourcesForDelete.isEmpty()){
                  Iterator<Integer> iterator = resourcesForDelete.keySet().iterator();
                  while (iterator.hasNext()){
                     Integer keyForDelete = iterator.next();
                     if (resourcesExistingInCentralDB.contains(keyForDelete)){
                        iterator.remove();//remove a resource that should not be deleted
                     }
                  }
               }
               for (Integer key : keys) {
                  //If it's a resource that should be deleted, increment counter, if reach to maximum try, then delete it
                  Integer[] retryCount = resourcesForDelete.computeIfAbsent(key, k -> new Integer[]{0});
                  // The one-element array is a mutable counter, so it can be incremented without
                  // putting it back into the map.
                  retryCount[0] = retryCount[0] + 1;
                  // The counter stays in the map after a purge, so a resource still in the mapping
                  // is purged again on each later run.
                  if (retryCount[0] >= MAX_RETRY_COUNT){
                     purgeResource(key, getResourceToShardMapping.get(key));
                  }
               }
            }
         }
         else {
            // An empty list is not trusted as "nothing exists", since it would mark every mapped
            // resource for deletion.
            resourcesForDelete = new HashMap<>();
            logger.error("Query result is empty");
         }
      }
      else {
         resourcesForDelete = new HashMap<>();
         logger.error(result.getErrorMessage());
      }

   }

   /**
    * Removes the resource from every known shard holding it; the cache entry is dropped only when
    * all purges succeeded, so a partial failure is retried on a later run.
    */
   private void purgeResource(int resourceId, List<ResourceShardState> resourceShardStates) {
      // Snapshot of the current shards; shard names in the mapping that are not in it are skipped
      // rather than treated as failures.
      Set<String> allShards = new HashSet<>(Arrays.asList(ShardingManager.getShardingManager().getAllShards()));
      for (ResourceShardState resourceShardState : resourceShardStates) {
         String shardName = resourceShardState.getShardName();
         //it could be a shard that doesn't exist in the system, so we skip it
         if (allShards.contains(shardName)) {
            try {
               ShardingManagerClient client = new ShardingManagerClient();
               client.purgeResource(resourceShardState.getShardName(), resourceId);
            } catch (RuntimeException ex) {
               logger.error("caught an error purging resource:" + resourceId + " from shard:"
                  + resourceShardState.getShardName(), ex);
               //Delete is not completely successful, so we return instead of deleting the resource further
               return;
            }
         }
      }
      //Delete resource from the resource shard name cache
      resourceShardNameCache.deleteResources(Collections.singleton(resourceId));
   }

   /**
    * Delete deleted data keys from shards
    */
   private void deleteDataKeys() {
      // Primary is cleared before secondary, and the persisted mark is deleted only when both
      // succeed; on any failure the key stays marked and is retried next hour.
      for (ShardedDataType type : ShardedDataType.values()) {
         Map<DataKey, DataShard> data = dataShardPersistence.getMarkForDeletedByDataType(type);
         for (DataShard dataShard : data.values()) {
            com.vmware.vcops.platform.common.sharding.data.persistence.ShardState shardState = dataShard.getPrimaryShard();
            PlatformResult result = deleteDataFromShard(dataShard.getKey(), shardState);
            if (result.anyFailure()) {
               logger.warn(result.getErrorMessage());
               continue;
            }

            if (dataShard.hasSecondaryShard()) {
               shardState = dataShard.getSecondaryShard();
               result = deleteDataFromShard(dataShard.getKey(), shardState);
               if (result.anyFailure()) {
                  logger.warn(result.getErrorMessage());
                  continue;
               }
            }
            dataShardPersistence.delete(dataShard.getKey());
            if (logger.isInfoEnabled()) {
               logger.info("Data key: " + dataShard.getKey() + " is deleted succesfully");
            }
         }
      }
   }

   /**
    * Delete deleted data key from the given shard, locally or through the data sharding client
    */
   private PlatformResult deleteDataFromShard(DataKey dataKey,
         com.vmware.vcops.platform.common.sharding.data.persistence.ShardState shardState) {
      // A null shard state or a shard that no longer exists returns a fresh PlatformResult without
      // contacting any shard; the current shard deletes locally, any other is reached through the
      // client.
      ShardingManager shardingManager = ShardingManager.getShardingManager();
      Set<String> allShards = new HashSet<>(Arrays.asList(shardingManager.getAllShards()));
      String currentShardName = shardingManager.getName();
      PlatformResult result = new PlatformResult();
      if (null != shardState) {
         String shardName = shardState.getShardName();
         //it could be a shard that doesn't exist in the system, so we skip it
         if (allShards.contains(shardName)) {
            if (!shardName.equals(currentShardName)) {
               DataShardedClient<? extends Serializable> dataShardedClient = shardingManager.getDataShardingClient(dataKey.getDataType());
               return dataShardedClient.deleteData(shardName, dataKey.getId());
            } else {
               IDataShardingServer<? extends Serializable> dataShardingServer =
                  shardingManager.getDataShardingService(dataKey.getDataType()).getDataShardingServer();
               result = dataShardingServer.deleteDataLocally(dataKey.getId());
            }
         }
      }
      return result;
   }
}
