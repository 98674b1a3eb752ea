/*
 * Builds a Shards view from a resource-to-shards mapping, attaching each resource to every shard
 * it lists unless that shard is shutting down. Shard states come from the Gemfire function
 * executor. A second pass adds each up shard not yet present, with an empty resource list, so idle
 * shards are returned too. If fetching up shards fails, the failure is logged and the second pass
 * runs only if a shard list is still present.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShardRetriever implements IShardRetriever {

   private static final Logger logger = LogManager.getLogger(ShardBalancer.class);

      @Override
      public Shards getExistingShards(Map<Integer, List<ResourceShardState>> resourceMapping) {
         Shards shards = new Shards();
         // Caches each shard's state by name so a shard shared by many resources is queried only
         // once in the first loop.
         Map<String, ShardState> shardStateStore = new HashMap<String, ShardState>();

         for (Map.Entry<Integer, List<ResourceShardState>> resource : resourceMapping.entrySet()) {
            for (ResourceShardState resourceShardState : resource.getValue()) {
               String shardName = resourceShardState.getShardName();
               ShardState shardState = null;

               if (shardStateStore.get(shardName) != null) {
                  shardState = shardStateStore.get(shardName);

               } else {
                  ShardingGemfireFunctionExecutor shardClient =
                        ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
                  shardState = shardClient.getShardState(shardName).getShardState();
                  shardStateStore.put(shardName, shardState);
               }

               // we don't want to keep the SHUTTING_DOWN state shards.
               if (!(shardState.getState() == ShardState.State.SHUTTING_DOWN)) {
                  shards.addResourceToShard(resource.getKey(), shardName, shardState);
               }
            }
         }

         // Add all shards that weren't picked up in the loop above.
         ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor
            .getGemfireFunctionExecutor();
         com.vmware.vcops.platform.api.model.common.result.Shards upShards = shardClient.getUpShards();
         // The failure is logged but not returned, so callers still get the shards collected by
         // the first loop.
         if (upShards.anyFailure()) {
            logger.error(upShards.formatErrorMessage("Failed to get running shards: "));
         }

         List<com.vmware.vcops.platform.api.model.common.result.Shards.Shard> shardList = upShards.getShards();
         if (shardList != null){
            for (com.vmware.vcops.platform.api.model.common.result.Shards.Shard shard : shardList) {
               String shardName = shard.name;
               // Shards already holding resources are skipped. A shard left out earlier for
               // shutting down is queried again here, with no cache, and left out again if its
               // state is unchanged.
               if (!shards.getShards().containsKey(shardName)) {
                  ShardState shardState = shardClient.getShardState(shardName).getShardState();
                  if (!(shardState.getState() == ShardState.State.SHUTTING_DOWN)) {
                     Pair<ShardState, List<Integer>> pair = new Pair<>();
                     pair.setfirst(shardState);
                     pair.setsecond(new ArrayList<>());
                     // The entry is put straight into the shard map with an empty list, since
                     // there is no resource to pass to addResourceToShard.
                     shards.getShards().put(shardName, pair);
                  }
               }
            }
         }

         return shards;
      }

}
