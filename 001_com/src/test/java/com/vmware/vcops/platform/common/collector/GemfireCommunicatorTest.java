/*
 * Starts CollectorTestServer in a separate JVM, builds a small ALIVE_BASE tree whose
 * gemfire.properties points at the server's locator, and connects a GemfireCommunicator as
 * collector-1. The test expects a heartbeat to return the server's code 42. It also expects a sent
 * ForwardData to appear on the server as one forward-data entry whose key contains ":7:11:". The
 * finally block closes the client, restores both properties, clears the cached GemfireProperties
 * by reflection and stops the server, in that order.
 */
package com.vmware.vcops.platform.common.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.controller.HeartbeatParam;
import com.galvarex.alive.common.dataobject.ForwardData;
import com.vmware.vcops.platform.api.GeodeTestServerProcess;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyForwardData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The collector's Geode client: heartbeats through the controller pool and forward data put into
 * the analytics region, against a test server in its own JVM.
 */
public class GemfireCommunicatorTest {

    @Rule
    public TemporaryFolder base = new TemporaryFolder();

    /**
     * During the test, both properties point at the same root folder.
     */
    private static final String[] KEYS = {"ALIVE_BASE", "VCOPS_DATA_VCOPS"};

    @Test
    public void heartbeatsAndForwardsDataToTheCluster() throws Exception {
        GeodeTestServerProcess server = new GeodeTestServerProcess(CollectorTestServer.class, base.newFolder("server"));
        String[] previous = new String[KEYS.length];
        GemfireCommunicator<?> communicator = null;
        try {
            // This port is written into gemfire.properties as the locator address, so the client
            // reaches the server through it.
            int port = server.getPort();
            File root = base.newFolder("alive");
            File conf = new File(root, "user/conf");
            // Next to gemfire.properties, the test also writes an empty persistence.properties and
            // an ssl/storePass.properties whose two passwords are the literal text "unused".
            new File(conf, "persistence").mkdirs();
            new File(conf, "ssl").mkdirs();
            Files.write(new File(conf, "gemfire.properties").toPath(),
                    ("locators=127.0.0.1:" + port + "\n").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(conf, "persistence/persistence.properties").toPath(), new byte[0]);
            Files.write(new File(conf, "ssl/storePass.properties").toPath(),
                    "sslkeystorePassword=unused\nssltruststorePassword=unused\n".getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < KEYS.length; i++) {
                // Each old value is saved before it is overwritten, so the finally block can put
                // it back or clear it.
                previous[i] = System.getProperty(KEYS[i]);
                System.setProperty(KEYS[i], root.getPath());
            }
            // GemfireProperties is pointed at the test file before getLoadedProperties is read, so
            // the communicator gets the test locator.
            GemfireProperties.overridePropertiesFile(new File(conf, "gemfire.properties").getPath());

            communicator = new GemfireCommunicator<>("collector-1", GemfireProperties.getLoadedProperties());

            HeartbeatParam heartbeat = new HeartbeatParam();
            heartbeat.setCollectorName("collector-1");
            // Every heartbeat answered by the server's proxy carries code 42, so this shows the
            // call reached the server.
            assertEquals(Integer.valueOf(42), communicator.heartbeat(heartbeat).getHBCode());

            communicator.sendForwardData(Collections.singletonList(new ForwardData(11, 7, new ArrayList<>(), null, false)));
            // getAnyInstance returns the client cache the communicator opened. keySetOnServer asks
            // the server for its keys instead of reading local entries.
            Region<String, ForwardData> forwarded = ClientCacheFactory.getAnyInstance().getRegion("FORWARD_DATA_REGION");
            Set<String> keys = forwarded.keySetOnServer();
            assertEquals("one entry keyed by AIR and resource id: " + keys, 1, keys.size());
            String key = keys.iterator().next();
            // 7 and 11 are the second and first constructor arguments of the ForwardData sent. The
            // next line checks that 11 is its resource id.
            assertTrue(key, RegionKeyForwardData.isInstanceOfThisType(key) && key.contains(":7:11:"));
            assertEquals(11, forwarded.get(key).getResourceId());
        } finally {
            if (communicator != null) {
                communicator.close();
            }
            for (int i = 0; i < KEYS.length; i++) {
                if (previous[i] == null) {
                    System.clearProperty(KEYS[i]);
                } else {
                    System.setProperty(KEYS[i], previous[i]);
                }
            }
            // The static loadedProps field is reset to null, so later tests do not reuse
            // properties loaded from this temporary file.
            Field loaded = GemfireProperties.class.getDeclaredField("loadedProps");
            loaded.setAccessible(true);
            loaded.set(null, null);
            // The server is stopped last, after the client that was connected to it has been
            // closed.
            server.stop();
        }
    }
}
