/*
 * Builds a temporary ALIVE_BASE holding an empty PKCS12 store, a jmxssl.config naming it as key
 * and trust store, and a jmxremote.password file. It then publishes a JmxResource as an MBean and
 * collects it back over a JMX connector server. The server runs on a free port behind an RMI
 * registry and an authenticator that accepts the same user and password the file holds. restore
 * pairs with aliveBase through the saved default SSLContext.
 */
package com.vmware.vcops.metrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ComponentMetricsTest {
    private static SSLContext previousDefault;

    @BeforeClass
    public static void aliveBase() throws Exception {
        // Captured before anything in this class runs, so restore can put back the JVM-wide
        // default for later test classes.
        previousDefault = SSLContext.getDefault();
        File base = Files.createTempDirectory("metrics").toFile();
        File conf = new File(base, "user/conf");
        conf.mkdirs();
        File store = new File(conf, "empty.p12");
        // An empty store saved with password pw serves as both key and trust store in the config
        // below.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        try (FileOutputStream out = new FileOutputStream(store)) {
            ks.store(out, "pw".toCharArray());
        }
        try (FileWriter w = new FileWriter(new File(conf, "jmxssl.config"))) {
            // Backslashes are doubled so a Windows path survives if the key=value file is read as
            // java.util.Properties, where a single backslash escapes.
            String p = store.getPath().replace("\\", "\\\\");
            w.write("javax.net.ssl.keyStore=" + p + "\njavax.net.ssl.keyStorePassword=pw\n"
                    + "javax.net.ssl.trustStore=" + p + "\njavax.net.ssl.trustStorePassword=pw\n");
        }
        try (FileWriter w = new FileWriter(new File(conf, "jmxremote.password"))) {
            // User monitor and the password secret words, which contains a space; the
            // authenticator below accepts exactly this pair.
            w.write("monitor secret words\n");
        }
        // Set last, once every file under the base exists.
        System.setProperty("ALIVE_BASE", base.getPath());
    }

    @AfterClass
    public static void restore() {
        SSLContext.setDefault(previousDefault);
        // Clears the four properties jmxssl.config names, so later classes in the same JVM start
        // without them.
        for (String p : new String[] { "keyStore", "keyStorePassword", "trustStore", "trustStorePassword" }) {
            System.clearProperty("javax.net.ssl." + p);
        }
    }

    @Test
    public void publishesResourcesAndCollectsThemOverRemoteJmx() throws Exception {
        JmxResource resource = JmxResource.newBuilder("VMWARE", "Node", "analytics").instanceId("uuid-1").host("node1")
                .addId("ip", "127.0.0.1").collectCallable(() -> (Serializable) "metrics of node1").build();
        assertTrue(ComponentMetrics.publishResourceMBean(resource, "analytics"));
        // Publishing the same resource and tag again returns false instead of registering twice.
        assertFalse("a name is registered once", ComponentMetrics.publishResourceMBean(resource, "analytics"));
        // The expected name joins rk Node from the builder, uuid from instanceId and tag from the
        // publish argument.
        ObjectName name = new ObjectName("com.vmware.vcops.resource:rk=Node,uuid=uuid-1,tag=analytics");
        assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(name));

        int port;
        // Port 0 lets the OS pick a free port; the socket closes at once so the registry can bind
        // it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        Map<String, Object> env = new HashMap<String, Object>();
        // Credentials arrive as a String array of user then password; any other pair throws
        // SecurityException, which refuses the connection.
        env.put(JMXConnectorServer.AUTHENTICATOR, (javax.management.remote.JMXAuthenticator) credentials -> {
            String[] userPassword = (String[]) credentials;
            if (!"monitor".equals(userPassword[0]) || !"secret words".equals(userPassword[1])) {
                throw new SecurityException("bad credentials");
            }
            return new Subject(true, Collections.singleton(new JMXPrincipal("monitor")), Collections.emptySet(), Collections.emptySet());
        });
        JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL(JMXUtils.getJmxFullPath("127.0.0.1", port)), env, ManagementFactory.getPlatformMBeanServer());
        server.start();
        try {
            List<Object> collected = new ArrayList<Object>();
            // true means the collection ran; each collected value goes to the consumer, here one
            // string.
            assertTrue(ComponentMetrics.collectFromJmxResources("127.0.0.1", port, collected::add));
            assertEquals(Collections.singletonList("metrics of node1"), collected);
            assertEquals(1, resource.getCollectCount());
            assertArrayEquals(new String[] { "ip" }, resource.getIdentifiers());
        } finally {
            server.stop();
            // Forcing the unexport frees the port, which the last check relies on, and
            // unregistering keeps the MBean out of the shared platform server.
            UnicastRemoteObject.unexportObject(registry, true);
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
        }
        // With nothing listening, collection returns false rather than throwing.
        assertFalse("nothing listens any more", ComponentMetrics.collectFromJmxResources("127.0.0.1", port, collected -> { }));
    }
}
