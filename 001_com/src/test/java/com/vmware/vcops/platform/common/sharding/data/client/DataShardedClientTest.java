/*
 * Runs a child JVM that hosts one embedded Geode member with a sharding manager, and drives a
 * REPORT DataShardedClient through put, get, delete, put and get of the key "dashboard-7". The
 * child prints one key=value line per step, and the parent JVM searches its merged output for the
 * expected values. Both the manager and the client are given the same proxy persistence, which is
 * backed by a single map in the child. The manager must be initialized before that persistence is
 * set and the REPORT service registered. At the end the parent checks that a ".report" file exists
 * under the storage folder.
 */
package com.vmware.vcops.platform.common.sharding.data.client;

import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.sharding.ResourceShardNameCacheClient;
import com.vmware.vcops.platform.common.sharding.ShardingManager;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.report.ReportDataShardingModule;
import com.vmware.vcops.platform.common.sharding.report.ReportDataShardingServer;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reports stored as blobs on the shard chosen for them, on one embedded Geode analytics member.
 * The report folder comes from the STORAGE environment variable, so the member runs in a child JVM.
 * The data-to-shard mapping is kept in memory; the repository has no IDataShardPersistence
 * implementation.
 */
public class DataShardedClientTest {

    /**
     * Gives each run a fresh root, whose "alive" subfolder becomes the child's ALIVE_BASE and
     * whose "storage" subfolder becomes its STORAGE.
     */
    @Rule
    public TemporaryFolder base = new TemporaryFolder();

    /** Child JVM: args[0] is ALIVE_BASE. Prints what it sees. */
    public static class Child {
        /**
         * The exit status is the parent's first check: 0 after every step printed, 2 on any
         * Throwable.
         */
        public static void main(String[] args) {
            try {
                run(args[0]);
                System.exit(0);
            } catch (Throwable t) {
                // Goes to stdout so the trace ends up in the captured text that each parent
                // assertion prints on failure.
                t.printStackTrace(System.out);
                System.exit(2);
            }
        }

        private static void run(String aliveBase) throws Exception {
            // Set before PlatformEnvironment.initialize and cache creation, so both run after the
            // parent's config folder is in place.
            System.setProperty("ALIVE_BASE", aliveBase);
            PlatformEnvironment.initialize("1");
            // mcast-port 0 and empty locators make the member standalone, while the name and the
            // ANALYTICS_GROUP group give it the analytics identity.
            Cache cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                    .set("jmx-manager", "false").set("enable-cluster-configuration", "false")
                    .set("name", PlatformEnvironment.getAnalyticsInstanceName()).set("groups", "ANALYTICS_GROUP").create();
            // Methods returning boolean answer true and methods returning Set answer an empty set;
            // every other method returns null.
            ClusterCoordinator ready = (ClusterCoordinator) Proxy.newProxyInstance(Child.class.getClassLoader(),
                    new Class<?>[] {ClusterCoordinator.class}, (proxy, method, margs) -> method.getReturnType() == boolean.class
                            ? Boolean.TRUE : method.getReturnType() == Set.class ? Collections.emptySet() : null);
            // Only the coordinator, cache and function handler are supplied; the remaining slots
            // are null or false.
            InitParam param = new InitParam(ready, false, null, cache, null, GemfireFunctionHandler.getInstance(),
                    null, null, null, null, null, null, null, null, false, false);
            param.resourceShardNameCache = new ResourceShardNameCacheClient(cache);
            // Must precede setDataShardPersistence and registerShardingServiceAndClient, which are
            // called on the manager it returns.
            ShardingManager manager = ShardingManager.initAndgetShardServer(param);

            // Holds every DataShard written through the proxy, keyed by its DataKey, and lets the
            // child read the recorded primary afterwards.
            Map<DataKey, DataShard> shards = new HashMap<>();
            IDataShardPersistence persistence = (IDataShardPersistence) Proxy.newProxyInstance(Child.class.getClassLoader(),
                    new Class<?>[] {IDataShardPersistence.class}, (proxy, method, margs) -> {
                        // Dispatch is by method name only: "put" stores the shard under its own
                        // key, "get" looks up by the first argument, and any other method returns
                        // a key-to-shard map.
                        switch (method.getName()) {
                            case "put":
                                DataShard shard = (DataShard) margs[0];
                                shards.put(shard.getKey(), shard);
                                return null;
                            case "get":
                                return shards.get(margs[0]);
                            default:
                                // A call whose last argument is a ShardedDataType gets only shards
                                // of that type, so REPORT yields just report shards. A call with
                                // no arguments (margs null) or another last argument gets all
                                // shards.
                                return shards.values().stream()
                                        .filter(s -> margs == null || !(margs[margs.length - 1] instanceof ShardedDataType)
                                                || s.getKey().getDataType() == margs[margs.length - 1])
                                        .collect(Collectors.toMap(DataShard::getKey, s -> s));
                        }
                    });
            // The client below receives this same proxy, so the manager and the client read and
            // write one map.
            manager.setDataShardPersistence(persistence);
            ReportDataShardingServer server = new ReportDataShardingServer();
            DataShardedClient<byte[]> reports = new DataShardedClient<>(ShardedDataType.REPORT, persistence, server);
            // Binds the REPORT data type to the client, the server and the report module in the
            // manager.
            manager.registerShardingServiceAndClient(ShardedDataType.REPORT, reports, server, new ReportDataShardingModule());

            // Prints "put=true" when the put result reports no failure.
            System.out.println("put=" + !reports.putData("dashboard-7", "report body".getBytes(StandardCharsets.UTF_8)).anyFailure());
            GenericResult<byte[]> got = reports.getData("dashboard-7");
            System.out.println("get=" + new String(got.getValue(), StandardCharsets.UTF_8));
            // The shard recorded for the key must name this manager as primary, because the
            // manager is the only member in the child.
            System.out.println("primary=" + shards.get(new DataKey("dashboard-7", ShardedDataType.REPORT)).getPrimaryShard().getShardName()
                    .equals(manager.getName()));
            reports.deleteData("dashboard-7");
            // After the delete, a get must report a failure, so this prints "afterDelete=true".
            System.out.println("afterDelete=" + reports.getData("dashboard-7").anyFailure());
            System.out.println("reput=" + !reports.putData("dashboard-7", "second body".getBytes(StandardCharsets.UTF_8)).anyFailure());
            GenericResult<byte[]> again = reports.getData("dashboard-7");
            // On failure this prints "none" rather than reading the value, so a missing report
            // fails the parent's text check instead of the child.
            System.out.println("afterReput=" + (again.anyFailure() ? "none" : new String(again.getValue(), StandardCharsets.UTF_8)));
            // Closed before main calls System.exit.
            cache.close();
        }
    }

    @Test
    public void storesReportOnItsShardAndReadsItBack() throws Exception {
        // Creates alive/user/conf with its persistence subfolder, then writes a redundancy level
        // of 1 and a MASTER replication role for the child to find under its ALIVE_BASE.
        File conf = new File(base.getRoot(), "alive/user/conf");
        new File(conf, "persistence").mkdirs();
        Files.write(new File(conf, "gemfire.properties").toPath(), "shardRedundancyLevel=1\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(conf, "persistence/persistence.properties").toPath(), "repl.db.role=MASTER\n".getBytes(StandardCharsets.UTF_8));
        File storage = new File(base.getRoot(), "storage");

        // Uses the running JVM's java binary and classpath, so the child loads the same classes,
        // and passes the alive folder as args[0].
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Child.class.getName(), new File(base.getRoot(), "alive").getPath())
                .redirectErrorStream(true);
        pb.environment().put("STORAGE", storage.getPath());
        Process p = pb.start();
        // Reading to end of stream returns once the child closes its output, normally when it
        // exits. The text is then used as the message of every assertion.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails on a timeout or on exit status 2.
        assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0);

        assertTrue(out, out.contains("put=true") && out.contains("get=report body") && out.contains("primary=true"));
        assertTrue(out, out.contains("afterDelete=true"));
        assertTrue(out, out.contains("reput=true") && out.contains("afterReput=second body"));
        // Files.walk throws if the reports folder was never created, and try-with-resources closes
        // the stream it opens.
        try (Stream<java.nio.file.Path> files = Files.walk(new File(storage, "db/vcops/reports").toPath())) {
            assertTrue("no report file written", files.anyMatch(f -> f.toString().endsWith(".report")));
        }
    }
}
