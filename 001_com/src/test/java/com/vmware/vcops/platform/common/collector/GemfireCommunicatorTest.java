package com.vmware.vcops.platform.common.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.controller.HeartbeatParam;
import com.galvarex.alive.common.dataobject.ForwardData;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyForwardData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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

    private static final String[] KEYS = {"ALIVE_BASE", "VCOPS_DATA_VCOPS"};

    @Test
    public void heartbeatsAndForwardsDataToTheCluster() throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String opens : new String[] {"java.base/java.lang", "java.base/java.nio", "java.base/sun.nio.ch",
                "java.base/java.util", "java.base/java.lang.reflect"}) {
            cmd.add("--add-opens");
            cmd.add(opens + "=ALL-UNNAMED");
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(CollectorTestServer.class.getName());
        File serverDir = base.newFolder("server");
        Process server = new ProcessBuilder(cmd).directory(serverDir).redirectErrorStream(true).start();
        String[] previous = new String[KEYS.length];
        GemfireCommunicator<?> communicator = null;
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            int port = -1;
            StringBuilder seen = new StringBuilder();
            String line;
            while (port < 0 && (line = out.readLine()) != null) {
                seen.append(line).append('\n');
                if (line.startsWith("PORT ")) {
                    port = Integer.parseInt(line.substring(5).trim());
                }
            }
            assertTrue("test server did not start:\n" + seen, port > 0);
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                        // keep the server's output pipe from filling up
                    }
                } catch (Exception ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();

            File root = base.newFolder("alive");
            File conf = new File(root, "user/conf");
            new File(conf, "persistence").mkdirs();
            new File(conf, "ssl").mkdirs();
            Files.write(new File(conf, "gemfire.properties").toPath(),
                    ("locators=127.0.0.1:" + port + "\n").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(conf, "persistence/persistence.properties").toPath(), new byte[0]);
            Files.write(new File(conf, "ssl/storePass.properties").toPath(),
                    "sslkeystorePassword=unused\nssltruststorePassword=unused\n".getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < KEYS.length; i++) {
                previous[i] = System.getProperty(KEYS[i]);
                System.setProperty(KEYS[i], root.getPath());
            }
            GemfireProperties.overridePropertiesFile(new File(conf, "gemfire.properties").getPath());

            communicator = new GemfireCommunicator<>("collector-1", GemfireProperties.getLoadedProperties());

            HeartbeatParam heartbeat = new HeartbeatParam();
            heartbeat.setCollectorName("collector-1");
            assertEquals(Integer.valueOf(42), communicator.heartbeat(heartbeat).getHBCode());

            communicator.sendForwardData(Collections.singletonList(new ForwardData(11, 7, new ArrayList<>(), null, false)));
            Region<String, ForwardData> forwarded = ClientCacheFactory.getAnyInstance().getRegion("FORWARD_DATA_REGION");
            Set<String> keys = forwarded.keySetOnServer();
            assertEquals("one entry keyed by AIR and resource id: " + keys, 1, keys.size());
            String key = keys.iterator().next();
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
            Field loaded = GemfireProperties.class.getDeclaredField("loadedProps");
            loaded.setAccessible(true);
            loaded.set(null, null);
            server.getOutputStream().close();
            if (!server.waitFor(20, TimeUnit.SECONDS)) {
                server.destroy();
            }
        }
    }
}
