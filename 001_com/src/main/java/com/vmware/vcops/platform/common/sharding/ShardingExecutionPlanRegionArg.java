package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.RegionArgumentsInterface;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * An options map used to implement a command using a MR driver with one or
 * more shards and two or more priorities of execution order. Generics enable us
 * to use the same class for both Resource and Analytics sharding.
 * <p>
 * How it works:
 * <ol>
 * <li>There are two methods: {@link #build()} and {@link #setState(String, State)}.
 * The map returned by {@link #build()} is used to invoke a MR command that will run on
 * one or more shards. All shards will, in parallel, run the same command with a different
 * set of resources.</li>
 * <li>{@link #build()} will return resources on a shard in strict order of priority.
 * Each call to {@link #build()} moves on to the next priority.</li>
 * <li> after every invocation on a shard the state of a shard is set using
 * {@link #setState(String, State)}. The State is PENDING while the shard is executing, or
 * SUCCESS or FAILED according to the result. NOTE: PENDING state must be set
 * explicitly it is not set automanically</li>
 * <li> {@link ShardingExecutionPlanRegionArg#build()} will build and return an execution plan
 * from the pending and failed resources. It raises an exception if the plan is finished.</li>
 * <li> {@link ShardingExecutionPlanRegionArg#finished()} returns false as long as there are
 * still resources for processing and priorities left.</li>
 * </ol>
 *
 * @param <K> resource or analytics objectIds
 * @param <V> collection of resources or analytics objectIds
 * @param <KEY_SHARD_STATE> The state of requested resources
 * @param <SHARD_STATE> The state of available shards
 */
public abstract class ShardingExecutionPlanRegionArg <K, V, KEY_SHARD_STATE, SHARD_STATE>{

   private static final Logger logger = LogManager
         .getLogger(ShardingExecutionPlanRegionArg.class);

   /**
    * Finds the shards of each resource and orders them into priorities.
    */
   private final ShardingInterface<K, KEY_SHARD_STATE, SHARD_STATE> sharding;
   private final RegionArgumentsInterface<K, V> regArg;
   private Map<String, RegionArgumentsInterface<K, V>> executionPlan;
   private int priority;
   /**
    * Resources marked PENDING and not yet reported as SUCCESS; the next build retries them on the
    * next priority.
    */
   private Set<K> pendingResources;
   /**
    * Stays null until the first FAILED report.
    */
   private Set<K> failedResources;
   private boolean optimizeForWrite;

   /**
    * Creates an execution context where the input is a regionArg describing a set of resources/collectors to be processed
    * and processing them is achieved by sending a collection of regionArgs (a regionArg is appropriate for a shard) to each shard
    *
    * @param regArg the region arguments describing the resources to be operated on
    * @param sharding the sharding used to find and sort the shards of a resource
    * @param optimizeForWrite passed on when sorting the shard states
    */
   public ShardingExecutionPlanRegionArg(RegionArgumentsInterface<K, V> regArg,
         ShardingInterface<K, KEY_SHARD_STATE, SHARD_STATE> sharding, boolean optimizeForWrite) {
      this.sharding = sharding;
      this.regArg = regArg;
      this.priority = 0;
      // Copied, so clearing it in build never touches the caller's filter.
      this.pendingResources = new HashSet<>(regArg.getFilter());
      this.failedResources = null;
      this.optimizeForWrite = optimizeForWrite;
   }

   /**
    * @return the execution plan of the current priority, built from the pending and failed resources;
    * the priority is advanced afterwards
    * @throws IllegalStateException if the execution plan is finished
    */
   public Map<String, RegionArgumentsInterface<K, V>> build() {
      if (this.finished()) {
         throw new IllegalStateException("Execution Plan is finished");
      } else {
         // Failed and still-pending resources merge into one set, so a resource is queried at most
         // once per priority even when it is in both.
         HashSet<K> incompleteResources = new HashSet<>();
         if (this.failedResources != null) {
            incompleteResources.addAll(this.failedResources);
            this.failedResources.clear();
         }
         incompleteResources.addAll(this.pendingResources);
         // After clearing, the caller must mark each slice PENDING; otherwise finished() sees no
         // resources and ends the plan.
         this.pendingResources.clear();

         logger.debug("Resources to query: {}", incompleteResources);
         // The whole plan is rebuilt from the remaining resources, but only the map for the
         // current priority is used.
         List<Map<String, RegionArgumentsInterface<K, V>>> completeExecutionPlan = buildExecutionPlan(incompleteResources);
         logger.debug("built completeExecutionPlan: {}", completeExecutionPlan);
         // In range, since finished() stops once priority exceeds the redundancy level.
         executionPlan = completeExecutionPlan.get(priority);
         logger.debug("selected priority {} executionPlan {}", priority,
               executionPlan);
         priority++;
         return executionPlan;
      }
   }

   /**
    * @return true if no resources are left or all priorities have been used
    */
   public boolean finished() {
      if (CollectionUtils.isEmpty(pendingResources) &&
            CollectionUtils.isEmpty(failedResources)) {
         logger.debug("finished(): Yes - No more resources left");
         return true;
      }

      // With redundancy level 1, priorities 0 and 1 are run, and a third build throws.
      if (priority > GemfireProperties.getLoadedProperties().getShardRedundancyLevel()) {
         logger.debug("finished(): Yes - Exceeded SHARD_REDUNDANCY_LEVEL");
         return true;
      }

      logger.debug("finished(): No");
      return false;
   }


   /**
    * @return an execution plan consisting of one map per priority (1 + shard redundancy level).
    * Each map specifies the region arguments indexed by each shard on which a command should run.
    * The shards of a resource, as returned by {@link ShardingInterface#getResourceShards(Object)}
    * and sorted, are spread over the priorities in that order.
    */
   public List<Map<String, RegionArgumentsInterface<K, V>>> buildExecutionPlan(Collection<K> resources) {
      List<Map<String, RegionArgumentsInterface<K, V>>> executionPlan = new ArrayList<>();
      int redundancyLevel = GemfireProperties.getLoadedProperties().getShardRedundancyLevel();
      // One map per priority: the primary shard plus one per redundant copy.
      for (int i = 0; i < 1 + redundancyLevel; i++) {
         executionPlan.add(new HashMap<>());
      }

      for (K resource : resources) {
         assert resource != null;
         List<KEY_SHARD_STATE> shards = sharding
               .getResourceShards(resource);
         // A resource with no shard is skipped and never retried, since it is no longer pending.
         if (CollectionUtils.isEmpty(shards)) {
            logger.warn("resource " + resource
                  + " does not belong to any shard, skipping it");
         } else {
            PriorityQueue<Pair<String, SHARD_STATE>> sortedGroups = sharding
                  .sortShardStates(shards, optimizeForWrite);
            // restrict resources to the selected slices
            int i = 0;
            Pair<String, SHARD_STATE> shard;
            while ((shard = sortedGroups.poll()) != null) {
               // The n-th shard in the sorted order goes into the plan for priority n, so later
               // priorities reach the replicas.
               Map<String, RegionArgumentsInterface<K, V>> plan = executionPlan.get(i++);
               final String sliceName = shard.getfirst();
               RegionArgumentsInterface<K, V> value = plan.get(sliceName);
               if (value == null) {
                   value = regArg.newInstance();
                   plan.put(sliceName, value);
               }
               // Each shard gets its own argument instance, grouping every resource it should
               // serve.
               value.add(resource, regArg);
            }
         }
      }
      logger.debug("built execution plan: " + executionPlan);
      return executionPlan;
   }


   public enum State {
      READY, PENDING, SUCCESS, FAILED
   }


   /**
    * Updates state of the slice
    */
   public void setState(String slice, ShardingExecutionPlanRegionArg.State state) {
      // Before the first build there is no plan, so every state is ignored.
      switch (state) {
         case PENDING:
            // mark all resource in the driver command
            // for pendency and for future success
            // notification
            if (pendingResources != null && executionPlan != null) {
               if (executionPlan.containsKey(slice)) {
                  RegionArgumentsInterface<K, V> pending = executionPlan
                        .get(slice);
                  if (logger.isDebugEnabled()) {
                     logger.debug("Marking as pending: slice {} resources {}",
                           slice, pending);
                  }
                  // Pending resources are carried into the next build unless SUCCESS removes them.
                  pendingResources.addAll(pending.getFilter());
               } else {
                  throw new RuntimeException(
                        "cannot set state to PENDING when slice has no resources in execution plan "
                              + slice + " " + executionPlan);
               }
            }
            break;
         case SUCCESS:
            if (pendingResources != null && executionPlan != null) {
               if (executionPlan.containsKey(slice)) {
                  RegionArgumentsInterface<K, V> succeeded = executionPlan.get(slice);
                  if (logger.isDebugEnabled()) {
                     logger.debug("Marking as success: slice {} resources {}",
                           slice, succeeded);
                  }
                  // Only the resources of this slice are cleared; other slices stay pending.
                  pendingResources.removeAll(succeeded.getFilter());
               } else {
                  throw new RuntimeException(
                        "cannot set state to SUCCESS when slice has no resources in execution plan "
                              + slice + " " + executionPlan);
               }
            }
            break;
         case FAILED:
            // mark all shard resources for failure
            if (executionPlan != null) {
               if (executionPlan.containsKey(slice)) {
                  RegionArgumentsInterface<K, V> failed = executionPlan.get(slice);
                  if (logger.isDebugEnabled()) {
                     logger.debug("Marking as failed: slice {} resources {}",
                           slice, failed);
                  }
                  // Failed resources are queued separately and merged back in on the next build.
                  Set<K> filter = failed.getFilter();
                  if (failedResources == null) {
                     failedResources = new HashSet<>(filter.size());
                  }
                  failedResources.addAll(filter);
               } else {
                  throw new RuntimeException(
                        "cannot set state to FAILED when slice has no resources in execution plan "
                              + slice + " " + executionPlan);
               }
            }
         default:
            break;
      }

   }

}
