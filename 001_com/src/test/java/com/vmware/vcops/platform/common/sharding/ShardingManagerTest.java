/*
 * Starts one standalone Geode cache in the analytics group for the class and builds a
 * ShardingManager on it. Its ClusterCoordinator stub says yes to every boolean query, and resource
 * 1 is mapped, up to date, to this shard. The tests take and release resource locks, and they push
 * a resource past its sync retry limit through a private method. They also route a registered test
 * service call to the shard holding a resource. stop closes the cache and puts back the static
 * settings changed in start.
 */
package com.vmware.vcops.platform.common.sharding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.sharding.ShardingLockManager.Operation;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The resource sharding manager of one embedded Geode analytics member: shard state and resource
 * locks taken on the primary shard.
 */
public class ShardingManagerTest {

    /**
     * A test service, reached by the name ITestShardService.describe once registered with
     * GemfireFunctionHandler.
     */
    public interface ITestShardService {
        String describe(Integer resourceId);
    }

    public static class ShardService implements ITestShardService {
        @Override
        public String describe(Integer resourceId) {
            // The reply names the shard instance it ran on, so the test can see where the call was
            // routed.
            return "resource " + resourceId + " on " + PlatformEnvironment.getShardInstanceName();
        }
    }

    @ClassRule
    public static TemporaryFolder base = new TemporaryFolder();

    /**
     * ALIVE_BASE as it was before the class, restored in stop; null if it was unset.
     */
    private static String previousBase;
    private static Cache cache;
    private static ShardingManager manager;
    private static ResourceShardNameCacheClient resourceShards;

    @BeforeClass
    public static void start() throws Exception {
        previousBase = System.getProperty("ALIVE_BASE");
        System.setProperty("ALIVE_BASE", base.getRoot().getPath());
        File conf = new File(base.getRoot(), "user/conf");
        new File(conf, "persistence").mkdirs();
        Files.write(new File(conf, "gemfire.properties").toPath(), "shardRedundancyLevel=0\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(conf, "persistence/persistence.properties").toPath(), "repl.db.role=MASTER\n".getBytes(StandardCharsets.UTF_8));
        GemfireProperties.overridePropertiesFile(new File(conf, "gemfire.properties").getPath());
        PlatformEnvironment.initialize("1");

        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("jmx-manager", "false").set("enable-cluster-configuration", "false")
                .set("name", PlatformEnvironment.getAnalyticsInstanceName()).set("groups", "ANALYTICS_GROUP").create();
        // The lambda returns whether the method is boolean, so every boolean query answers true.
        ClusterCoordinator ready = (ClusterCoordinator) Proxy.newProxyInstance(ShardingManagerTest.class.getClassLoader(),
                new Class<?>[] {ClusterCoordinator.class}, (proxy, method, args) -> method.getReturnType() == boolean.class);
        // The slot that ShardingJobsTest fills with its in-memory controller is null here.
        InitParam param = new InitParam(ready, false, null, cache, GemfireProperties.getLoadedProperties(),
                GemfireFunctionHandler.getInstance(), null, null, null, null, null, null, null, null, false, false);
        resourceShards = new ResourceShardNameCacheClient(cache);
        // Given to param before init, so the manager uses this client's region, which the tests
        // seed.
        param.resourceShardNameCache = resourceShards;
        manager = ShardingManager.initAndgetShardServer(param);
        // Makes ITestShardService.describe callable by name through the sharded executor used
        // below.
        GemfireFunctionHandler.getInstance().registerHandler(new ShardService());
        // Only resource 1 is mapped; resources 2, 3 and 5 used below belong to no shard.
        resourceShards.getResourceShardsRegion().put(1, Collections.singletonList(
                new ResourceShardState(manager.getName(), ResourceShardState.State.NONE, ShardingManager.SYNC_STATUS_UP_TO_DATE)));
    }

    @AfterClass
    public static void stop() throws Exception {
        cache.close();
        // Drops the properties loaded above, so the next user loads its own.
        Field loaded = GemfireProperties.class.getDeclaredField("loadedProps");
        loaded.setAccessible(true);
        loaded.set(null, null);
        if (previousBase == null) {
            System.clearProperty("ALIVE_BASE");
        } else {
            System.setProperty("ALIVE_BASE", previousBase);
        }
    }

    @Test
    public void locksResourcesOnTheirPrimaryShard() {
        assertEquals(PlatformEnvironment.getShardInstanceName(), manager.getName());
        ShardingLockManager locks = manager.getShardingLockManager();

        // Resource 1 is free, so the SYNCHING lock is granted at once.
        ShardingLock syncing = locks.lockEntry(new ResourceLockKey(1), Operation.SYNCHING, 1);
        assertTrue(syncing.getLockStatus());
        assertFalse("a running holder is not waited for", locks.lockEntry(new ResourceLockKey(1), Operation.RUNNING, 1).getLockStatus());
        // After the unlock the same resource takes a RUNNING lock, which is released again so the
        // other tests find it free.
        locks.unlockEntry(syncing);
        ShardingLock running = locks.lockEntry(new ResourceLockKey(1), Operation.RUNNING, 1);
        assertTrue(running.getLockStatus());
        locks.unlockEntry(running);

        assertTrue("a resource of no shard needs no lock", locks.lockEntry(new ResourceLockKey(2), Operation.RUNNING, 1).getLockStatus());
        // Resource 1 lists only this shard, so this shard is also its primary.
        assertEquals(manager.getName(), manager.getResourcePrimaryShardName(1));
    }

    @Test
    public void givesUpOnAResourceWhoseSyncKeepsFailing() throws Exception {
        // updateResourceSyncStatus is private, so it is called by reflection with a lock and a
        // failed flag.
        Method update = ShardingManager.class.getDeclaredMethod("updateResourceSyncStatus", ShardingLock.class, boolean.class);
        update.setAccessible(true);
        // A SYNCHING lock on resource 5, with this shard's name in both name slots and zero for
        // both numbers.
        ShardingLock lock = new ShardingLock(new ResourceLockKey(5), 0, 0, manager.getName(), manager.getName(),
                Operation.SYNCHING, true);
        // Reports a failure as many times as the configured retry count, e.g. three failures if
        // the count is 3.
        for (int i = 0; i < ShardingProperties.getSyncRetryCounts(); i++) {
            update.invoke(manager, lock, false);
        }
        // All those failures concern one resource, so the failed count is 1, not the number of
        // attempts.
        assertEquals(1, manager.getSynchProgressInfo().getValue().getsecond().getFailedResourceCount());
    }

    @Test
    public void runsResourceCallsOnTheShardHoldingTheResource() {
        ShardingGemfireFunctionExecutor sharded = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
        // Resource 1 is on this shard, so the call runs here and its reply names this shard.
        assertEquals("resource 1 on " + manager.getName(),
                sharded.executeForResourceOnServer("ITestShardService.describe", 1, 1));
        try {
            sharded.executeForResourceOnServer("ITestShardService.describe", 3, 3);
            // AssertionError is not a RuntimeException, so the catch below cannot swallow it if
            // the call returns normally.
            throw new AssertionError("a resource of no shard was served");
        } catch (RuntimeException e) {
            // Resource 3 has no mapping entry, and the failure carries the message checked here.
            assertTrue(e.getMessage(), e.getMessage().contains("does not belong to any shard"));
        }
    }
}
