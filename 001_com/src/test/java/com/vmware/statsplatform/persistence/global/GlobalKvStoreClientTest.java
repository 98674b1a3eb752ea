/*
 * Starts one persistence server process for the whole class and builds a client-side GlobalKvStore
 * over the executor connected to it. The test then sends a put, a get by key, a metadata read and
 * a blob store through that client and checks each result. The server's handler keys its stored
 * values by namespace and unique key, so the keys used here must match the form JobContext
 * produces.
 */
package com.vmware.statsplatform.persistence.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.statsplatform.persistence.exception.GlobalDataPersistenceException;
import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.statsplatform.persistence.remediation.RemediationState;
import com.vmware.vcops.platform.api.GeodeTestServerProcess;
import com.vmware.vcops.platform.api.PlatformExecutor;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client proxy of GlobalKvStore sends each call through PlatformExecutor to a persistence
 * server (its own JVM) and hands back the result, or the server's exception unwrapped.
 */
public class GlobalKvStoreClientTest {

    private static GeodeTestServerProcess server;
    private static PlatformExecutor executor;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server and one executor are shared by every test in the class, so a test must not
        // assume the store starts empty.
        server = new GeodeTestServerProcess(KvStoreTestServer.class, Files.createTempDirectory("kvstore-geode").toFile());
        executor = server.connectExecutor();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The field is null when start-up failed before the process existed; the guard keeps
        // teardown from hiding that first failure behind a NullPointerException.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void storesAndReadsARemediationJobThroughTheClientProxy() throws Exception {
        GlobalKvStore store = GlobalKvStore.Factory.createClient(executor);
        JobContext job = new JobContext("42", "Power off", RemediationState.STARTED, new ArrayList<>(Arrays.asList("vm-1")),
                new ArrayList<>(Arrays.asList("web01")), "VMWARE", "VMWARE", "VirtualMachine", "admin", "local", false,
                "ALERT", "alert-7", "CPU high", new ArrayList<>(), "ctx", "PowerOffVM", null);

        store.putWithMetadata("REMEDIATION", job, job.generateMetaData(), true);

        // The server stores a value under namespace + "/" + getUniqueKey(), so a read must use the
        // same key form: getFetchableUniqueKey("42") gives "REMEDIATION-42", the key the put used.
        assertEquals(job, store.get("REMEDIATION", JobContext.getFetchableUniqueKey("42")));
        assertEquals("STARTED", store.getMetadata("REMEDIATION", "REMEDIATION-42").get("jobState"));
        try {
            // The server handler throws for every storeBlob call, so this checks that its
            // exception arrives here as the declared type with its message kept.
            store.storeBlob("REMEDIATION", "blob-1", new byte[] {1});
            fail("the server's exception must reach the caller");
        } catch (GlobalDataPersistenceException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("read-only"));
        }
    }
}
