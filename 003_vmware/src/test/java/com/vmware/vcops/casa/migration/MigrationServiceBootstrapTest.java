/*
 * Reserves a free port, passes it to the engine as the PORT system property and runs main with
 * "start". It then checks that the workflow reports started and that MIGRATION_STATUS answers 200
 * on that port. "stop" runs in finally. Afterwards the test checks that the service reports
 * stopped and that the port stops accepting connections within about five seconds.
 */
package com.vmware.vcops.casa.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.SocketException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

/**
 * "start" boots the migration workflow and serves its end points once; "stop" stops that service.
 */
public class MigrationServiceBootstrapTest {

    @Test
    public void startServesTheEndpointsAndStopClosesThem() throws Throwable {
        int port;
        // Opens and closes a server socket only to learn a free port number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("PORT", String.valueOf(port));
        // main is called directly in this JVM, so getInstance below returns the service it
        // started.
        MigrationServiceBootstrap.main(new String[] {"start"});
        try {
            MigrationWorkflow workflow = MigrationServiceBootstrap.getInstance().getMigrationWorkflow();
            assertTrue(workflow.isServiceStarted());
            HttpResponse<String> status = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/casa/workflow" + MigrationUtils.MIGRATION_STATUS))
                    .POST(HttpRequest.BodyPublishers.ofString("")).build(),
                HttpResponse.BodyHandlers.ofString());
            assertEquals(200, status.statusCode());
            // the start's single server is still the one running
            assertTrue(workflow.isServiceStarted());
        } finally {
            MigrationServiceBootstrap.main(new String[] {"stop"});
        }
        assertTrue(!MigrationServiceBootstrap.getInstance().getMigrationWorkflow().isServiceStarted());
        // Up to 50 tries 100 ms apart; a connection that still succeeds waits and tries again,
        // while a SocketException means the listener is closed.
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                Thread.sleep(100);
            } catch (SocketException closed) { // refused, or reset while the socket closes
                return;
            }
        }
        fail("the migration service still listens after stop");
    }
}
