/*
 * Starts PlatformTestServer once per class in its own JVM through GeodeTestServerProcess, and
 * shares one connected PlatformExecutor between the tests, shutting both down after the last test.
 * One test attaches PlatformListener to the executor and counts CUSTOM events, which the server
 * publishes every 100 ms. The other calls getSupportedServices through a PlatformClient with a
 * user context and checks both a good answer and the error answer for a null type.
 */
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
import com.vmware.vcops.platform.common.LDUID;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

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

    private static GeodeTestServerProcess server;
    private static PlatformExecutor executor;

    @BeforeClass
    public static void startServer() throws Exception {
        // the server's working files and the client's settings stay in one folder removed at the end
        server = new GeodeTestServerProcess(PlatformTestServer.class, Files.createTempDirectory("papi-geode").toFile());
        executor = server.connectExecutor();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The server is null when startup threw before it was assigned.
        if (server != null) {
            server.stop();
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
            // Waits up to 10 seconds for two events, checking every 50 ms.
            long deadline = System.currentTimeMillis() + 10000;
            while (received.get() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue("no event arrived", received.get() >= 2);

            listener.unregisterEventHandler(PlatformEventEnum.CUSTOM, handler);
            // The 500 ms pause lets events already on their way arrive before the count is taken;
            // the following second must then add none.
            Thread.sleep(500);
            int afterUnregister = received.get();
            Thread.sleep(1000);
            assertEquals("events still arrive after the interest was dropped", afterUnregister, received.get());
        } finally {
            // Detaching in finally keeps a failed assertion from leaving the shared listener
            // attached.
            listener.detach();
        }
    }

    @Test
    public void clientCallComesBackThroughTheExecutor() {
        // The server's handler answers getHomeLDU with HOME_LDU, so a match shows the call reached
        // the other JVM.
        assertEquals(new LDUID(PlatformTestServer.HOME_LDU), executor.getHomeLDU());

        PlatformClient client = new PlatformClient(executor, new UserContext("s1", "u1", "alice"));
        ServiceType type = PlatformTestServer.anyServiceType();
        MapResult<String, Service> result = client.getSupportedServices(type);
        assertTrue(String.valueOf(result.getErrorMessages()), result.isSucceededCompletely());
        Service service = result.getMap().get(type.toString());
        assertNotNull(result.getMap().toString(), service);
        // The server's handler puts the calling user's name into the display name, so "alice"
        // shows the user context travelled with the call.
        assertEquals("alice", service.getDisplayName());

        // A null type makes the server's handler throw; the client gets a failed result with no
        // map and an error naming the function.
        MapResult<String, Service> failed = client.getSupportedServices(null);
        assertFalse(failed.isSucceeded());
        assertNull(failed.getMap());
        assertTrue(failed.getErrorMessage(), failed.getErrorMessage().contains("PlatformInterface.getSupportedServices"));
    }
}
