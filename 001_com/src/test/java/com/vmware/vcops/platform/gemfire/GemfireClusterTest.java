/*
 * Writes a self-signed key pair into a JKS keystore, imports its certificate into a truststore,
 * and writes store passwords, gemfire.properties and persistence.properties under a temporary
 * ALIVE_BASE. It then starts one class-wide member through SecureCacheFactory. The tests check the
 * loaded properties and the SSL settings applied to the member, and DistributedCyclicBarrier's
 * skip, repeat and failure behavior and its locking against its own cache listener. They also
 * cover named function dispatch through GemfireFunctionHandler and StartupBarrier on a single
 * master node. System properties, the default SSLContext and GemfireProperties' loaded state are
 * JVM-wide, so startMember saves them and stopMember restores or clears them.
 */
package com.vmware.vcops.platform.gemfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.info.StartupState;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.cluster.config.Node;
import com.vmware.vcops.federation.LDUService;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheListener;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.execute.FunctionException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One embedded Geode member of the analytics group, built by SecureCacheFactory from
 * gemfire.properties and the cluster key and trust stores, shared by the tests of this class.
 */
public class GemfireClusterTest {

    /**
     * The dispatch test calls "ITestEcho.echo", which is this interface's simple name followed by
     * its method name.
     */
    public interface ITestEcho {
        EchoResult echo(String text, int times);
    }

    /**
     * Extends PlatformResult so that onMembers can return it typed as EchoResult.
     */
    public static class EchoResult extends PlatformResult {
        private static final long serialVersionUID = 1L;
        public String value;
    }

    public static class EchoHandler implements ITestEcho {
        @Override
        public EchoResult echo(String text, int times) {
            EchoResult result = new EchoResult();
            // For example, "ab" with 3 gives "ababab".
            result.value = text.repeat(times);
            return result;
        }
    }

    @ClassRule
    public static TemporaryFolder base = new TemporaryFolder();

    /**
     * previous[i] keeps the value KEYS[i] had before startMember, or null if it was unset.
     */
    private static final String[] KEYS = {"ALIVE_BASE", "VCOPS_DATA_VCOPS"};
    private static final String[] previous = new String[KEYS.length];
    private static Cache cache;
    /**
     * Saved before the cache is created, because creating the cache replaces the JVM default.
     */
    private static SSLContext previousSslContext;
    /**
     * Created on first use by cyclicBarrier() and shared by all barrier tests.
     */
    private static DistributedCyclicBarrier cyclicBarrier;

    /** Drops the properties this class loaded, so the next user loads its own. */
    private static void forgetLoadedGemfireProperties() throws Exception {
        // loadedProps is static, so setting it on a null target clears it for the whole JVM.
        Field loaded = GemfireProperties.class.getDeclaredField("loadedProps");
        loaded.setAccessible(true);
        loaded.set(null, null);
    }

    private static void write(File file, String... lines) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /**
     * Runs the keytool next to the running JVM, and fails with the tool's output if it exits
     * non-zero or takes longer than 60 s.
     */
    private static void keytool(String... args) throws Exception {
        // Slot 0 holds the tool path, and the caller's arguments are shifted one place right.
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out, p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
    }

    /** A barrier's region and lock service have fixed names, so the tests share one barrier. */
    private static synchronized DistributedCyclicBarrier cyclicBarrier() {
        // Synchronized so that concurrent first calls still build only one barrier.
        if (cyclicBarrier == null) {
            cyclicBarrier = new DistributedCyclicBarrier(cache, PlatformEnvironment.getAnalyticsInstanceName());
        }
        return cyclicBarrier;
    }

    /** True once the thread waits for a monitor this thread holds, false if it ends without one. */
    private static boolean waitsForMyMonitor(Thread thread) throws InterruptedException {
        // Polls every 5 ms. getLockOwnerId gives the owner of the lock the thread is blocked on,
        // or -1 when it is not blocked, and getThreadInfo gives null once the thread is gone.
        while (thread.isAlive()) {
            ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId());
            if (info != null && info.getLockOwnerId() == Thread.currentThread().getId()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    @BeforeClass
    public static void startMember() throws Exception {
        previousSslContext = SSLContext.getDefault();
        File root = base.getRoot();
        for (int i = 0; i < KEYS.length; i++) {
            previous[i] = System.getProperty(KEYS[i]);
        }
        System.setProperty("ALIVE_BASE", root.getPath());
        System.setProperty("VCOPS_DATA_VCOPS", root.getPath());
        File ssl = new File(root, "user/conf/ssl");
        ssl.mkdirs();
        // Generates a self-signed RSA key for CN=localhost. The next two calls export its
        // certificate and import it into the truststore, so the member trusts its own key.
        keytool("-genkeypair", "-alias", "node", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "JKS",
                "-keystore", new File(ssl, "tcserver.keystore").getPath(), "-storepass", "kspass", "-keypass", "kspass");
        keytool("-exportcert", "-alias", "node", "-keystore", new File(ssl, "tcserver.keystore").getPath(),
                "-storepass", "kspass", "-file", new File(ssl, "node.cer").getPath());
        keytool("-importcert", "-noprompt", "-alias", "node", "-file", new File(ssl, "node.cer").getPath(),
                "-storetype", "JKS", "-keystore", new File(ssl, "tcserver.truststore").getPath(), "-storepass", "tspass");
        // Written next to the stores, whose passwords it names.
        write(new File(ssl, "storePass.properties"), "sslkeystorePassword=kspass", "ssltruststorePassword=tspass");
        // The file's locators are checked through GemfireProperties: "localhost:10334" becomes
        // "localhost[10334]" and "[::1]:10335" becomes "@::1[10335]". The member itself is created
        // with empty locators below.
        write(new File(root, "user/conf/gemfire.properties"), "locators=localhost:10334,[::1]:10335",
                "cluster-ssl-enabled=true", "cluster-ssl-require-authentication=true", "redundancyZone=zone-a");
        write(new File(root, "user/conf/persistence/persistence.properties"), "repl.db.role=MASTER");
        // Makes GemfireProperties read this file rather than its default location.
        GemfireProperties.overridePropertiesFile(new File(root, "user/conf/gemfire.properties").getPath());

        PlatformEnvironment.initialize("1");
        SecureCacheFactory factory = new SecureCacheFactory();
        factory.set("mcast-port", "0").set("locators", "").set("log-level", "warn").set("jmx-manager", "false")
                .set("enable-cluster-configuration", "false").set("name", PlatformEnvironment.getAnalyticsInstanceName())
                .set("groups", "ANALYTICS_GROUP");
        cache = factory.create();
        // Registers the handler so that "ITestEcho.echo" calls on this member reach it.
        GemfireFunctionHandler.getInstance().registerHandler(new EchoHandler());
    }

    @AfterClass
    public static void stopMember() throws Exception {
        // cache stays null if startMember failed before the member was created.
        if (cache != null) {
            cache.close();
        }
        // Creating the cache set the JVM's default SSL context from the cluster settings.
        SSLContext.setDefault(previousSslContext);
        // Clears the loaded properties, and the loop then puts back or clears each saved system
        // property.
        forgetLoadedGemfireProperties();
        for (int i = 0; i < KEYS.length; i++) {
            if (previous[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], previous[i]);
            }
        }
    }

    @Test
    public void loadsGemfirePropertiesAndAppliesClusterSsl() {
        GemfireProperties props = GemfireProperties.getLoadedProperties();
        assertEquals("localhost[10334],@::1[10335]", props.getLocatorsAsString());
        assertEquals("zone-a", props.getRedundancyZone());
        assertTrue(props.isQueryNode());

        // The keystore and truststore paths were filled in by SecureCacheFactory, and point into
        // user/conf/ssl under the temporary ALIVE_BASE.
        Properties applied = cache.getDistributedSystem().getProperties();
        assertEquals("true", applied.getProperty("cluster-ssl-enabled"));
        assertEquals("true", applied.getProperty("cluster-ssl-require-authentication"));
        assertEquals(new File(base.getRoot(), "user/conf/ssl/tcserver.keystore").getPath(),
                applied.getProperty("cluster-ssl-keystore"));
        assertEquals(new File(base.getRoot(), "user/conf/ssl/tcserver.truststore").getPath(),
                applied.getProperty("cluster-ssl-truststore"));
    }

    @Test
    public void cyclicBarrierRunsTaskOnceWhenAllMembersReachIt() {
        DistributedCyclicBarrier barrier = cyclicBarrier();
        AtomicInteger runs = new AtomicInteger();
        // The first await runs the task (1). The second await skips because the barrier was
        // already reached (still 1). The third, without skipping, starts a new cycle and runs it
        // (2). Afterwards the region entry lists only this member's name.
        barrier.await("upgrade-step-1", false, runs::incrementAndGet);
        barrier.await("upgrade-step-1", true, runs::incrementAndGet);
        assertEquals("a reached barrier is skipped", 1, runs.get());
        barrier.await("upgrade-step-1", false, runs::incrementAndGet);
        assertEquals("without skipping it is a new cycle", 2, runs.get());
        assertArrayEquals(new Object[] {PlatformEnvironment.getAnalyticsInstanceName()},
                cache.<String, java.util.Set<String>>getRegion("BARRIER_REGION").get("upgrade-step-1").toArray());
    }

    @Test
    public void cyclicBarrierCanBeAwaitedAgainAfterTheTaskFailed() {
        DistributedCyclicBarrier barrier = cyclicBarrier();
        try {
            // The task's exception propagates out of await unchanged, and the same barrier name
            // can then be awaited and run normally.
            barrier.await("step-4", false, () -> {
                throw new IllegalStateException("task failed");
            });
            throw new AssertionError("a failing task was not reported");
        } catch (IllegalStateException e) {
            assertEquals("task failed", e.getMessage());
        }
        AtomicInteger runs = new AtomicInteger();
        barrier.await("step-4", false, runs::incrementAndGet);
        assertEquals(1, runs.get());
    }

    @Test
    public void cyclicBarrierListenerAndWaiterShareTheBarriersLock() throws Exception {
        DistributedCyclicBarrier barrier = cyclicBarrier();
        Set<String> all = Collections.singleton(PlatformEnvironment.getAnalyticsInstanceName());
        // Takes the barrier's listener from its region so that it can be called directly with a
        // synthetic event.
        CacheListener<String, Set<String>> listener =
                cache.<String, Set<String>>getRegion("BARRIER_REGION").getAttributes().getCacheListeners()[0];
        // The event reports a remote origin and the key "step-2", and answers every other method
        // with the full member set.
        @SuppressWarnings("unchecked")
        EntryEvent<String, Set<String>> remoteUpdate = (EntryEvent<String, Set<String>>) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {EntryEvent.class}, (proxy, method, args) ->
                        method.getName().equals("isOriginRemote") ? Boolean.TRUE
                                : method.getName().equals("getKey") ? "step-2" : all);
        // Calls afterUpdate directly, as if the update had arrived from another member.
        Thread update = new Thread(() -> listener.afterUpdate(remoteUpdate));
        CountDownLatch inTask = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        // The task signals inTask and then blocks on go, which keeps the waiter inside await on
        // "step-3".
        Thread waiter = new Thread(() -> barrier.await("step-3", false, () -> {
            inTask.countDown();
            try {
                go.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        waiter.start();
        inTask.await();
        try {
            // While this thread holds the barrier's monitor, the listener call and the end of the
            // waiter's await must both block on it. waitsForMyMonitor confirms each by the lock
            // owner ID.
            synchronized (barrier) {
                update.start();
                go.countDown();
                assertTrue("a remote update reads the waiters under the barrier's lock", waitsForMyMonitor(update));
                assertTrue("a finished await drops its waiter under the barrier's lock", waitsForMyMonitor(waiter));
            }
        } finally {
            // Releases the waiter even if an exception came before the count-down inside the lock;
            // counting down a latch already at zero does nothing.
            go.countDown();
            // Joined only after the monitor is released, since both threads need it to finish.
            update.join();
            waiter.join();
        }
    }

    @Test
    public void dispatchesNamedCallsToRegisteredHandlers() {
        // Runs the call on every member of ANALYTICS_GROUP; with one member there is exactly one
        // result.
        List<EchoResult> results = GemfireFunctionExecutor.onMembers("ITestEcho.echo", "ANALYTICS_GROUP", null,
                new Object[] {"ab", 3}, EchoResult.class);
        assertEquals(1, results.size());
        assertEquals("ababab", results.get(0).value);
        try {
            // A name with no registered handler must surface as a FunctionException whose text
            // contains "not registered".
            GemfireFunctionExecutor.onMembers("ITestEcho.missing", "ANALYTICS_GROUP", null, new Object[0], EchoResult.class);
            throw new AssertionError("call of an unregistered function succeeded");
        } catch (FunctionException e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("not registered"));
        }
    }

    @Test
    public void startupBarrierLetsTheMasterStartOnceAllSlicesReachedIt() {
        Node master = new Node("n1", null, Node.Role.Master, "localhost", Node.State.Ready);
        // Only getCurrentNode and getRunnableNodes are answered, both with the single ready master
        // n1. Any other call throws, which fails the test.
        ClusterCoordinator coordinator = (ClusterCoordinator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClusterCoordinator.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentNode":
                            return master;
                        case "getRunnableNodes":
                            return Collections.singleton(master);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        // Every LDUService method returns LDUID "ldu1".
        LDUService ldu = (LDUService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {LDUService.class},
                (proxy, method, args) -> new LDUID("ldu1"));
        String name = PlatformEnvironment.getAnalyticsInstanceName();
        StartupBarrier barrier = new StartupBarrier(coordinator, cache, name, ldu, GemfireFunctionHandler.getInstance());

        // With this member the only runnable node, awaitStartup returns, leaving the state at
        // STARTING and this member's entry in the startup region set to true.
        barrier.awaitStartup();

        assertEquals(StartupState.State.STARTING, barrier.getStartupState().getState());
        assertEquals(Boolean.TRUE, cache.<String, Boolean>getRegion("STARTUP_BARRIER_REGION").get(name));
    }
}
