package com.vmware.vcops.platform.gemfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.management.DistributedSystemMXBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JMX monitor against the JMX manager of one embedded Geode member on 127.0.0.1.
 */
public class GemfireJMXConnectorTest {

    @ClassRule
    public static TemporaryFolder base = new TemporaryFolder();

    private static Cache cache;
    private static int port;

    /**
     * Binding port 0 lets the OS choose a free port; the socket is closed on return, so the port
     * is free for the manager.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        port = freePort();
        System.setProperty("ALIVE_BASE", base.getRoot().getPath());
        System.setProperty("gemfire.jmx.manager.port", String.valueOf(port));
        // Makes RMI stubs advertise the loopback address the manager binds to.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        File props = new File(base.getRoot(), "user/conf/gemfire.properties");
        props.getParentFile().mkdirs();
        // The locator in the file uses a second free port where nothing listens, while the member
        // itself is created with empty locators.
        Files.write(props.toPath(), Arrays.asList("locators=127.0.0.1:" + freePort()), StandardCharsets.UTF_8);
        File persistence = new File(props.getParentFile(), "persistence/persistence.properties");
        persistence.getParentFile().mkdirs();
        Files.write(persistence.toPath(), Arrays.asList("repl.db.role=MASTER"), StandardCharsets.UTF_8);
        GemfireProperties.overridePropertiesFile(props.getPath());
        PlatformEnvironment.initialize("1");

        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("enable-cluster-configuration", "false").set("name", "jmx-member")
                .set("jmx-manager", "true").set("jmx-manager-start", "true").set("jmx-manager-http-port", "0")
                .set("jmx-manager-bind-address", "127.0.0.1").set("jmx-manager-port", String.valueOf(port)).create();
    }

    @AfterClass
    public static void stop() throws Exception {
        cache.close();
        // Clears the static loadedProps so that later classes load their own gemfire.properties.
        Field loaded = GemfireProperties.class.getDeclaredField("loadedProps");
        loaded.setAccessible(true);
        loaded.set(null, null);
    }

    @Test
    public void monitorsTheDistributedSystemAndFailsWithoutManager() throws Exception {
        Logger logger = Logger.getDefaultLogger(GemfireJMXConnectorTest.class);
        GemfireJMXConnector connector = new GemfireJMXConnector(logger);
        assertEquals(Arrays.asList("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), connector.jmxConnectionInfoList);
        connector.init();
        try {
            // The manager publishes the distributed system MBean once its member is federated.
            DistributedSystemMXBean system = connector.getSystemMXBean();
            // Polls every 200 ms for up to 20 s until "jmx-member" is listed, and the assertion
            // after the loop reports the last list seen.
            long until = System.currentTimeMillis() + 20000;
            while (!Arrays.asList(system.listMembers()).contains("jmx-member") && System.currentTimeMillis() < until) {
                Thread.sleep(200);
            }
            assertTrue(Arrays.toString(system.listMembers()), Arrays.asList(system.listMembers()).contains("jmx-member"));
            // Adds the listener, then calls init a second time on the same connector before
            // counting MBeans over its connection.
            connector.addLogOnlyListener();
            connector.init();
            assertTrue(connector.getServerConnection().getMBeanCount() > 0);
        } finally {
            connector.shutdown();
        }

        // Points the property at a fresh port where nothing listens, so a connector built
        // afterwards has no reachable manager.
        System.setProperty("gemfire.jmx.manager.port", String.valueOf(freePort()));
        try {
            new GemfireJMXConnector(logger).init();
            throw new AssertionError("connected with no manager listening");
        } catch (RuntimeException e) {
            assertEquals("cannot connect to any gemfire JMX manager", e.getMessage());
        }
    }
}
