package com.vmware.statsplatform.persistence.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.statsplatform.persistence.exception.GlobalDataPersistenceException;
import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.statsplatform.persistence.remediation.RemediationState;
import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.common.ConnectionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client proxy of GlobalKvStore sends each call through PlatformExecutor to a persistence
 * server (its own JVM) and hands back the result, or the server's exception unwrapped.
 */
public class GlobalKvStoreClientTest {

    private static Process server;
    private static PlatformExecutor executor;
    private static File dataDir;

    @BeforeClass
    public static void startServer() throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String opens : new String[] {"java.base/java.lang", "java.base/java.nio", "java.base/sun.nio.ch",
                "java.base/java.util", "java.base/java.lang.reflect"}) {
            cmd.add("--add-opens");
            cmd.add(opens + "=ALL-UNNAMED");
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(KvStoreTestServer.class.getName());
        dataDir = Files.createTempDirectory("kvstore-geode").toFile();
        server = new ProcessBuilder(cmd).directory(dataDir).redirectErrorStream(true).start();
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
    public void storesAndReadsARemediationJobThroughTheClientProxy() throws Exception {
        GlobalKvStore store = GlobalKvStore.Factory.createClient(executor);
        JobContext job = new JobContext("42", "Power off", RemediationState.STARTED, new ArrayList<>(Arrays.asList("vm-1")),
                new ArrayList<>(Arrays.asList("web01")), "VMWARE", "VMWARE", "VirtualMachine", "admin", "local", false,
                "ALERT", "alert-7", "CPU high", new ArrayList<>(), "ctx", "PowerOffVM", null);

        store.putWithMetadata("REMEDIATION", job, job.generateMetaData(), true);

        assertEquals(job, store.get("REMEDIATION", JobContext.getFetchableUniqueKey("42")));
        assertEquals("STARTED", store.getMetadata("REMEDIATION", "REMEDIATION-42").get("jobState"));
        try {
            store.storeBlob("REMEDIATION", "blob-1", new byte[] {1});
            fail("the server's exception must reach the caller");
        } catch (GlobalDataPersistenceException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("read-only"));
        }
    }
}
