/*
 * Starts one standalone embedded Geode cache for the whole class and builds a ShardingManager on
 * it from stub cluster services, a recording module and an empty data-shard store. All tests share
 * that manager and one resource-to-shard region, which @Before empties together with the call log
 * and the controller's set. Each test seeds the region and drives one job: placement and
 * rebalance, per-resource sync, or cleanup. It then reads the outcome back through the manager and
 * the module's call log. A handler registered on the function handler sends the manager's writes
 * to the controller's mapping into that same region.
 */
package com.vmware.vcops.platform.common.sharding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.cluster.config.ShardPairs;
import com.vmware.vcops.platform.common.controller.ControllerClient;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Placement, rebalance, sync and cleanup of the resource sharding manager of one embedded Geode
 * analytics member. The controller's server side is an in-memory double handed in as the host
 * does with its ControllerClient.
 */
@SuppressWarnings("unchecked")
public class ShardingJobsTest {

    /** The controller as seen by the sharding manager: the resources still in the central DB. */
    static class InMemoryController extends ControllerClient {
        /**
         * Ids the controller reports as still in the central DB; a mapped resource missing here is
         * what the cleaner eventually purges.
         */
        final Set<Integer> existing = new HashSet<>();

        InMemoryController(Cache cache) {
            super(cache);
        }

        @Override
        public Resources getResources(ResourceSearchParam param) {
            // Resource searches find nothing; only the existence check below carries data.
            return new Resources();
        }

        @Override
        public GenericResult<Collection<Integer>> getResourcesExistingInCentralDBByFlag(EnumSet<CommonConstants.ResourceFlagEnum> flags) {
            // The flags are ignored, and the answer is a copy of existing, so later changes to the
            // set do not alter a result already handed out.
            return new GenericResult<Collection<Integer>>(new ArrayList<>(existing));
        }
    }

    /** A sharding module that records what the manager asks of it. */
    static class RecordingModule implements IShardingModule {
        /**
         * Log of sync and delete requests in the order they arrive; the other module methods leave
         * no trace.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Value that synchronize reports back; clear leaves it as the last test set it.
         */
        boolean syncSucceeds = true;

        public String getModuleName() { return "recording"; }
        /**
         * Reports this member's analytics instance name, the same name the cache is created with.
         */
        public String getGemfireServerName() { return PlatformEnvironment.getAnalyticsInstanceName(); }
        public void doRun() { }
        public void init(Cache cache, String gemFirePath) { }
        public IShardingServer getServer() { return null; }
        public Collection<Object> getAdditionalServers() { return null; }
        public void stop() { }
        public boolean supportsSynchronization() { return true; }
        public boolean supportsRebalance() { return true; }
        public boolean supportMergeResource() { return false; }
        /**
         * Logs the source shard and resource version, e.g. sync 7 from OTHER since 1000, which the
         * sync test compares word for word; dataTs is not logged.
         */
        public boolean synchronize(int resourceKey, String sourceShardName, long resourceVer, long dataTs) {
            calls.add("sync " + resourceKey + " from " + sourceShardName + " since " + resourceVer);
            return syncSucceeds;
        }
        public void copyResource(Integer resourceKey, String sourceShardName) { }
        public void deleteResource(Integer resourceKey) { calls.add("delete " + resourceKey); }
        public PlatformResult mergeResources(int resourceToMerge, int targetResource, ResourceKey resourceKey) { return null; }
        public void deleteAllResources() { }
        public void prepareForSynch() { }
        public void finaliseSynch() { }
        public void beforResourceSync(int lockKey) { }
        public void afterResourceSync(int lockKey, boolean exceptionHappened) { }
    }

    /** The controller's side of the resource-to-shard mapping, kept in the replicated region. */
    static IResourceShardNameCache controllerShardMapping(Map<Integer, List<ResourceShardState>> region) {
        // A dynamic proxy that handles only updateEntries and deleteResources by writing straight
        // into the given region; any other call throws.
        return (IResourceShardNameCache) Proxy.newProxyInstance(ShardingJobsTest.class.getClassLoader(),
                new Class<?>[] {IResourceShardNameCache.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "updateEntries":
                            // An update overwrites the whole state list of each resource key it
                            // carries.
                            region.putAll((Map<Integer, List<ResourceShardState>>) args[0]);
                            return null;
                        case "deleteResources":
                            ((Collection<Integer>) args[0]).forEach(region::remove);
                            return null;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** No data keys are sharded in these tests. */
    static IDataShardPersistence noDataShards() {
        // Methods that return a Map get a new empty HashMap, boolean methods get false, and
        // everything else gets null.
        return (IDataShardPersistence) Proxy.newProxyInstance(ShardingJobsTest.class.getClassLoader(),
                new Class<?>[] {IDataShardPersistence.class},
                (proxy, method, args) -> method.getReturnType() == Map.class ? new HashMap<>()
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /**
     * Name of the second shard; it appears only in the shard lists that twoRunningShards builds
     * and in seeded mapping entries.
     */
    private static final String OTHER = CommonConstants.VCOPS + " Shard-2";

    @ClassRule
    public static TemporaryFolder base = new TemporaryFolder();

    private static Cache cache;
    private static ShardingManager manager;
    private static ResourceShardNameCacheClient resourceShards;
    private static InMemoryController controller;
    private static RecordingModule module = new RecordingModule();

    @BeforeClass
    public static void start() throws Exception {
        // The temporary folder serves as ALIVE_BASE, and the config files are written under its
        // user/conf.
        System.setProperty("ALIVE_BASE", base.getRoot().getPath());
        File conf = new File(base.getRoot(), "user/conf");
        new File(conf, "persistence").mkdirs();
        Files.write(new File(conf, "gemfire.properties").toPath(), "shardRedundancyLevel=0\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(conf, "persistence/persistence.properties").toPath(), "repl.db.role=MASTER\n".getBytes(StandardCharsets.UTF_8));
        // GemfireProperties reads this file; what it loads is kept in a static field that stop
        // clears.
        GemfireProperties.overridePropertiesFile(new File(conf, "gemfire.properties").getPath());
        PlatformEnvironment.initialize("1");

        // mcast-port 0 and empty locators keep the member from looking for peers, so it runs
        // alone; its name is the analytics instance name the module also reports.
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("jmx-manager", "false").set("enable-cluster-configuration", "false")
                .set("name", PlatformEnvironment.getAnalyticsInstanceName()).set("groups", "ANALYTICS_GROUP,CONTROLLER_GROUP").create();
        // Map-returning methods give an empty map and all others give null, so no shard pairs are
        // configured.
        ShardPairs noPairs = (ShardPairs) Proxy.newProxyInstance(ShardingJobsTest.class.getClassLoader(),
                new Class<?>[] {ShardPairs.class}, (proxy, method, args) -> method.getReturnType() == Map.class ? Collections.emptyMap() : null);
        // Boolean queries all answer true and ShardPairs requests get noPairs; other methods
        // return null.
        ClusterCoordinator ready = (ClusterCoordinator) Proxy.newProxyInstance(ShardingJobsTest.class.getClassLoader(),
                new Class<?>[] {ClusterCoordinator.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == ShardPairs.class ? noPairs : null);
        controller = new InMemoryController(cache);
        InitParam param = new InitParam(ready, false, null, cache, GemfireProperties.getLoadedProperties(),
                GemfireFunctionHandler.getInstance(), controller, null, null, null, null, null, null, null, false, false);
        // Set on param before init, so the manager works on the same client whose region the tests
        // fill and read.
        resourceShards = new ResourceShardNameCacheClient(cache);
        param.resourceShardNameCache = resourceShards;
        manager = ShardingManager.initAndgetShardServer(param);
        // The module and the data persistence are attached after init, since the manager only
        // exists from that call.
        manager.addModule(module);
        manager.setDataShardPersistence(noDataShards());
        // From here the manager's calls to the controller's mapping land in resourceShards' own
        // region.
        GemfireFunctionHandler.getInstance().registerHandler(controllerShardMapping(resourceShards.getResourceShardsRegion()));
    }

    @AfterClass
    public static void stop() throws Exception {
        cache.close();
        // Resets the static loadedProps field to null, so a later class in the same JVM reads its
        // own properties file.
        Field loaded = GemfireProperties.class.getDeclaredField("loadedProps");
        loaded.setAccessible(true);
        loaded.set(null, null);
    }

    @Before
    public void clear() {
        // Every test runs against the one shared manager, so each starts from an empty mapping,
        // call log and controller set.
        resourceShards.getResourceShardsRegion().clear();
        module.calls.clear();
        controller.existing.clear();
    }

    private static ResourceShardState upToDate(String shard) {
        // NONE state plus the up-to-date sync marker, the form a fully synced copy takes in these
        // tests.
        return new ResourceShardState(shard, ResourceShardState.State.NONE, ShardingManager.SYNC_STATUS_UP_TO_DATE);
    }

    /** Shards as the cluster would report them: this shard with its resources and an empty running one. */
    private static IShardRetriever twoRunningShards() {
        // Each resource is placed only on its first listed shard, and every shard is reported
        // RUNNING.
        return mapping -> {
            Shards shards = new Shards();
            for (Map.Entry<Integer, List<ResourceShardState>> entry : mapping.entrySet()) {
                shards.addResourceToShard(entry.getKey(), entry.getValue().get(0).getShardName(), new ShardState(ShardState.State.RUNNING));
            }
            Pair<ShardState, List<Integer>> empty = new Pair<>();
            empty.setfirst(new ShardState(ShardState.State.RUNNING));
            empty.setsecond(new ArrayList<>());
            // OTHER is added with no resources, so it is the lightest shard.
            shards.getShards().put(OTHER, empty);
            return shards;
        };
    }

    @Test
    public void placesNewResourcesOnRunningShardsAndRebalancesTowardsTheEmptyOne() {
        Map<Integer, List<ResourceShardState>> mapping = new HashMap<>();
        // Resources 1 to 4 all sit on this shard and all exist in the central DB.
        for (int id = 1; id <= 4; id++) {
            mapping.put(id, new ArrayList<>(Collections.singletonList(upToDate(manager.getName()))));
            controller.existing.add(id);
        }
        resourceShards.getResourceShardsRegion().putAll(mapping);
        manager.setShardRetriever(twoRunningShards());

        // Placement: only members that run count, whatever the load of the others.
        manager.rebuildRebalanceCriterias();
        List<ResourceShardState> placed = manager.getShardsForNewResource(new ResourceKey("vm-5", "VirtualMachine", "VMWARE"), true);
        assertEquals(1, placed.size());
        assertEquals(manager.getName(), placed.get(0).getShardName());

        // Rebalance: half the resources move from this shard to the empty one.
        ShardBalancingScheme scheme = manager.getBalancingScheme(mapping);
        // Four resources over two shards: moving two of them leaves two on each.
        assertEquals(2, scheme.getMoveCount());
        // The moves are applied to the test's own map, which the count below then reads.
        scheme.updateMappingAccordingToScheme(mapping);
        assertEquals(2, mapping.values().stream().filter(states -> states.stream().anyMatch(s -> OTHER.equals(s.getShardName()))).count());
    }

    @Test
    public void synchronizesAStaleCopyFromItsPeerUntilItSucceeds() {
        // The local copy, last synced at 1000, is listed first and its peer OTHER is up to date,
        // so OTHER is the sync source.
        resourceShards.getResourceShardsRegion().put(7, new ArrayList<>(Arrays.asList(
                new ResourceShardState(manager.getName(), ResourceShardState.State.NONE, 1000L), upToDate(OTHER))));

        module.syncSucceeds = false;
        // A failed sync must leave the timestamp at 1000, so the retry below asks for the same
        // version.
        manager.synchronizeResource(7, null);
        assertEquals(1000L, manager.getResourceShards(7).get(0).getSyncTimestamp());

        module.syncSucceeds = true;
        manager.synchronizeResource(7, Collections.singleton("recording"));
        assertEquals(ShardingManager.SYNC_STATUS_UP_TO_DATE, manager.getResourceShards(7).get(0).getSyncTimestamp());
        // Both attempts, the failed one with null and the successful one naming the recording
        // module, asked OTHER for data since 1000.
        assertEquals(Arrays.asList("sync 7 from " + OTHER + " since 1000", "sync 7 from " + OTHER + " since 1000"), module.calls);

        manager.synchronizeResource(7, null);
        assertEquals("an up-to-date copy is not synced again", 2, module.calls.size());

        // A copy found corrupt is synced again from the start.
        new SyncWatcher(resourceShards).markAsCorrupt(7, "recording", resourceShards);
        // markAsCorrupt set off a third sync from time 0, and that sync ran before the call
        // returned.
        assertEquals("sync 7 from " + OTHER + " since 0", module.calls.get(2));
        assertEquals(ShardingManager.SYNC_STATUS_UP_TO_DATE, manager.getResourceShards(7).get(0).getSyncTimestamp());
    }

    @Test
    public void cleanerPurgesResourcesGoneFromTheCentralDbAfterTenPasses() throws Exception {
        // Both resources sit on this shard, but only resource 1 is still in the central DB.
        resourceShards.getResourceShardsRegion().put(1, new ArrayList<>(Collections.singletonList(upToDate(manager.getName()))));
        resourceShards.getResourceShardsRegion().put(2, new ArrayList<>(Collections.singletonList(upToDate(manager.getName()))));
        controller.existing.add(1);
        // The cleaner gets the same mapping client and the manager's data persistence, here the
        // empty stub.
        ShardCleaner cleaner = new ShardCleaner(resourceShards, manager.getDataShardPersistence());
        // One hourly pass of the cleaner thread.
        Method pass = ShardCleaner.class.getDeclaredMethod("deleteResources");
        pass.setAccessible(true);

        // Nine passes: resource 2 is missing each time but stays mapped and undeleted.
        for (int i = 1; i < 10; i++) {
            pass.invoke(cleaner);
        }
        assertNotNull(manager.getResourceShards(2));
        assertTrue(module.calls.isEmpty());

        // The tenth pass deletes resource 2 from the module and drops its mapping; resource 1,
        // still in the DB, is untouched.
        pass.invoke(cleaner);
        assertEquals(Collections.singletonList("delete 2"), module.calls);
        assertNull(manager.getResourceShards(2));
        assertFalse(manager.getResourceShards(1).isEmpty());
    }
}
