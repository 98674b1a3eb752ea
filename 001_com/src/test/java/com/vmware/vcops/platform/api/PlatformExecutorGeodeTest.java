package com.vmware.vcops.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.api.event.common.PlatformEventHandler;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.service.Service;
import com.vmware.vcops.platform.api.model.service.ServiceType;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.common.LDUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A client's call goes through PlatformExecutor's pool to a Geode server that answers under the
 * function name the client calls ("PlatformInterface.getSupportedServices"), and comes back as the
 * client's result, or as an error result when the server side fails; PlatformListener passes on
 * the server's events while its interest is registered.
 */
public class PlatformExecutorGeodeTest {

    private static Process server;
    private static PlatformExecutor executor;
    private static File dataDir;

    @BeforeClass
    public static void startServer() throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String opens : new String[] { "java.base/java.lang", "java.base/java.nio", "java.base/sun.nio.ch",
                "java.base/java.util", "java.base/java.lang.reflect" }) {
            cmd.add("--add-opens");
            cmd.add(opens + "=ALL-UNNAMED");
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(PlatformTestServer.class.getName());
        // the server's working files and the client's settings stay in one folder removed at the end
        dataDir = Files.createTempDirectory("papi-geode").toFile();
        server = new ProcessBuilder(cmd).directory(dataDir)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        int port = -1;
        String line;
        StringBuilder seen = new StringBuilder();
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
        // The client cache reads where the cluster's key stores are, though SSL stays off here.
        File ssl = new File(dataDir, "user/conf/ssl");
        assertTrue(ssl.mkdirs());
        Files.write(new File(ssl, "storePass.properties").toPath(),
                "sslkeystorePassword=unused\nssltruststorePassword=unused\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("VCOPS_DATA_VCOPS", dataDir.getPath());
        executor = PlatformExecutor.create(new ConnectionInfo("127.0.0.1", port));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (executor != null) {
            executor.destroy();
        }
        try {
            ClientCache cache = ClientCacheFactory.getAnyInstance();
            cache.close();
        } catch (Exception ignored) {
            // no client cache left open
        }
        System.clearProperty("VCOPS_DATA_VCOPS");
        if (server != null) {
            server.getOutputStream().close();
            if (!server.waitFor(20, TimeUnit.SECONDS)) {
                server.destroy();
            }
        }
        if (dataDir != null) {
            FileUtils.deleteQuietly(dataDir);
        }
    }

    @Test
    public void listenerDeliversEventsOfInterestUntilUnregistered() throws Exception {
        PlatformListener listener = PlatformListener.getInstance();
        listener.attach(executor);
        try {
            AtomicInteger received = new AtomicInteger();
            PlatformEventHandler handler = event -> {
                assertEquals(PlatformEventEnum.CUSTOM, event.getEventEnum());
                received.incrementAndGet();
            };
            listener.registerEventHandler(PlatformEventEnum.CUSTOM, handler);
            long deadline = System.currentTimeMillis() + 10000;
            while (received.get() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue("no event arrived", received.get() >= 2);

            listener.unregisterEventHandler(PlatformEventEnum.CUSTOM, handler);
            Thread.sleep(500);
            int afterUnregister = received.get();
            Thread.sleep(1000);
            assertEquals("events still arrive after the interest was dropped", afterUnregister, received.get());
        } finally {
            listener.detach();
        }
    }

    @Test
    public void clientCallComesBackThroughTheExecutor() {
        assertEquals(new LDUID(PlatformTestServer.HOME_LDU), executor.getHomeLDU());

        PlatformClient client = new PlatformClient(executor, new UserContext("s1", "u1", "alice"));
        ServiceType type = PlatformTestServer.anyServiceType();
        MapResult<String, Service> result = client.getSupportedServices(type);
        assertTrue(String.valueOf(result.getErrorMessages()), result.isSucceededCompletely());
        Service service = result.getMap().get(type.toString());
        assertNotNull(result.getMap().toString(), service);
        assertEquals("alice", service.getDisplayName());

        MapResult<String, Service> failed = client.getSupportedServices(null);
        assertFalse(failed.isSucceeded());
        assertNull(failed.getMap());
        assertTrue(failed.getErrorMessage(), failed.getErrorMessage().contains("PlatformInterface.getSupportedServices"));
    }
}
