/*
 * Client side of the resource-to-shard cache. At construction it creates a local replicated,
 * globally scoped Geode region. Each supported operation is sent as a named function call to the
 * controller group through GemfireFunctionExecutor. A function name is the interface's simple name
 * joined to the method name by a dot, and the first reply in the result list is taken as the
 * answer. Migration, direct DB reads, cache fixes and insert-if-absent are not supported here and
 * always throw.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.Scope;

/**
 * 
 * This class wraps client access to the resource to shard cache.
 * Cache operations are done by executing a Gemfire function on the controller group members.
 *
 */
public class ResourceShardNameCacheClient implements IResourceShardNameCache {
   protected static final Logger logger = LogManager.getLogger(ResourceShardNameCacheClient.class);

   /**
    * Created once by the constructor and handed out as is by getResourceShardsRegion; the
    * forwarding methods neither read nor write it.
    */
   private Region<Integer, List<ResourceShardState>> resourceToShardRegion = null;

   public ResourceShardNameCacheClient(Cache gemfireCache) {
      if (gemfireCache == null) {
         throw new IllegalArgumentException("Gemfire cache is null");
      }

      createResourceShardsRegion(gemfireCache);
   }

   private void createResourceShardsRegion(Cache aGemfireCache) {

      // The field check means each instance creates the region at most once.
      if (aGemfireCache != null && resourceToShardRegion == null) {
         final String regionName = "RESOURCE_TO_SHARD_REGION";

         logger.debug("Creating region " + regionName + " ...");
         // With REPLICATE, this member keeps a full copy of the region's entries. GLOBAL scope
         // makes Geode take a distributed lock for each update.
         RegionFactory<Integer, List<ResourceShardState>> factory =
                 aGemfireCache.createRegionFactory(RegionShortcut.REPLICATE);
         // The logging listener is attached only if debug logging is on when the region is built;
         // turning debug on later adds nothing.
         if (logger.isDebugEnabled()) {
            factory.addCacheListener(new LoggingCacheListener<Integer, List<ResourceShardState>>());
         }
         factory.setScope(Scope.GLOBAL);
         resourceToShardRegion = factory.create(regionName);
         logger.debug("Done.");
      }
   }

   /**
    * Sends the call with the caller's user context and returns only element 0 of the replies,
    * dropping the rest. An empty reply list makes get(0) throw. Because the cast is unchecked, a
    * wrong type shows up as ClassCastException where the caller uses the value.
    */
   @SuppressWarnings("unchecked")
   private <T> T execute(String funcName, Object... args) {
      final String funcFullName =
              IResourceShardNameCache.class.getSimpleName() + "." + funcName;
      List<?> list = GemfireFunctionExecutor.onMembers(funcFullName,
              "CONTROLLER_GROUP", false, UserContextHolder.get(), args);
      return (T)list.get(0);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Region<Integer, List<ResourceShardState>> getResourceShardsRegion() {
      return resourceToShardRegion;
   }

   @Override
   public void insertAllInDBForMigration(Map<Integer, List<ResourceShardState>> allMappings) {
      // Not supported on the client and throws on every call, like the DB, fix and insertIfAbsent
      // methods below.
      throw new RuntimeException("Not Applicable");
   }

   @Override
   public Map<Integer, List<ResourceShardState>> getAllFromDBForMigration()  {
      throw new RuntimeException("Not Applicable");
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void updateEntry(Integer resourceKindId, List<ResourceShardState> shardStates) {
      // Void calls still go through execute, which reads the first reply and discards it.
      execute("updateEntry", resourceKindId, shardStates);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void insertOrUpdateEntryState(Integer resourceKindId, ResourceShardState stateToInsert) {
      execute("insertOrUpdateEntryState", resourceKindId, stateToInsert);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<ResourceShardState> queryEntry(Integer resourceKindId) {
      // The first reply is cast to a list, and a null reply passes through the cast unchanged.
      return (List<ResourceShardState>)execute("queryEntry", resourceKindId);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void fixCacheForResource(Integer resourceKindId) {
      throw new RuntimeException("Not Applicable");
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void removeEntry(Integer resourceKind, String shardName) {
      execute("removeEntry", resourceKind, shardName);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void deleteResources(Collection<Integer> resourceKindIds) {
      execute("deleteResources", resourceKindIds);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean containsKey(Integer resourceKindId) {
      // A null reply would throw NullPointerException when it is unboxed to boolean.
      return (Boolean)execute("containsKey", resourceKindId);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void insertEntries(Map<Integer, List<ResourceShardState>> resourceToShardStateMap) {
      execute("insertEntries", resourceToShardStateMap);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void updateEntries(Map<Integer, List<ResourceShardState>> resourceMap) {
      execute("updateEntries", resourceMap);
   }

   @Override
   public IResourceShardMapping getShardMappingFromDB(Integer resourceId) {
      throw new RuntimeException("Not Applicable");
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean insertIfAbsent(Integer resourceId, List<ResourceShardState> shardStates,
           boolean shouldDeleteOrphaned) {

      throw new RuntimeException("Not Applicable");
   }
}
