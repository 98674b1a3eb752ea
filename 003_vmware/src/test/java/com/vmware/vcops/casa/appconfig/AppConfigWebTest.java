/*
 * Calls the appconfig endpoints of the service that CasaWebTestBase starts, with an admin bearer
 * token or the maintenance user's Basic header, and checks status codes and JSON fields. The
 * certificate upload sends a hand-built multipart body through the shared HttpClient. The
 * replication test opens a loopback port of its own to count whether the service connects to it.
 */
package com.vmware.vcops.casa.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The appconfig group of the started service: the high and continuous availability state of a new cluster,
 * the capacity that high availability needs, the GemFire server count, and a certificate file that the
 * master slice replicates to this one, but to no address outside the cluster.
 */
public class AppConfigWebTest extends CasaWebTestBase {

    /**
     * Basic header for maintenanceAdmin:maintenance, which the /private calls below send.
     */
    private static final String MAINTENANCE_USER = "Basic " + Base64.getEncoder().encodeToString("maintenanceAdmin:maintenance".getBytes(StandardCharsets.UTF_8));

    @Test
    public void newClusterHasNoHighOrContinuousAvailability() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> ha = send("GET", "/config/cluster/ha", null, "Authorization", admin);
        assertEquals(ha.body(), 200, ha.statusCode());
        assertEquals("DISABLED", new JSONObject(ha.body()).getString("ha_state"));
        HttpResponse<String> ca = send("GET", "/public/cluster/ca/state", null, "Authorization", admin);
        assertEquals(ca.body(), 200, ca.statusCode());
        assertEquals("DISABLED", new JSONObject(ca.body()).getString("ca_state"));
    }

    @Test
    public void highAvailabilityCapacityComesFromThePlatformSizingTool() throws Exception {
        // the start lays out cluster_capacity.properties and links the tool's libraries in ALIVE_BASE/common/lib
        HttpResponse<String> capacity = send("GET", "/config/cluster/ha/capacity", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(capacity.body(), 200, capacity.statusCode());
        // Only a non-negative value is checked, since the count comes from the sizing tool's
        // answer.
        assertTrue(capacity.body(), new JSONObject(capacity.body()).getInt("required_additional_nodes") >= 0);
    }

    @Test
    public void gemfireServerCountIsReadAndWritten() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> read = send("GET", "/config/slice/gemfire", null, "Authorization", admin);
        assertEquals(read.body(), 200, read.statusCode());
        // A new slice reports one server. After the PUT of 3, a separate GET must read 3 back, so
        // the value is not only echoed in the PUT response.
        assertEquals(1, new JSONObject(read.body()).getInt("serversCount"));
        HttpResponse<String> write = send("PUT", "/config/slice/gemfire", "{\"serversCount\":3}", "Authorization", admin);
        assertEquals(write.body(), 200, write.statusCode());
        assertEquals(3, new JSONObject(send("GET", "/config/slice/gemfire", null, "Authorization", admin).body()).getInt("serversCount"));
    }

    @Test
    public void keepsAReplicatedCertificateInTheCertificateFolder() throws Exception {
        String boundary = "casa-test-boundary";
        // A name field of "../replicated-cakey.pem" and a file part holding TEST KEY. Each part
        // ends with CRLF, and the closing boundary ends with "--".
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n../replicated-cakey.pem\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"cakey.pem\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nTEST KEY\r\n--" + boundary + "--\r\n";
        // Sent through http directly so that the request carries the multipart Content-Type with
        // its boundary.
        HttpRequest upload = HttpRequest.newBuilder(URI.create(baseUrl + "/private/config/slice/ha/certificate"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", MAINTENANCE_USER)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<String> response = http.send(upload, HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), 200, response.statusCode());
        // The file is expected in the certificate folder under the bare name replicated-cakey.pem,
        // without the parent-directory prefix of the name field.
        File kept = new File(rootContext().getBean(CertificateService.class).getCertDirPath(), "replicated-cakey.pem");
        try {
            assertEquals("TEST KEY", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Removed whatever the assertion's outcome, so no key file stays in the certificate
            // folder.
            kept.delete();
        }
    }

    @Test
    public void replicatesTheCaKeyToNoAddressOutsideTheCluster() throws Exception {
        AtomicInteger reached = new AtomicInteger();
        Thread listener;
        // Backlog 1 on a loopback port that the system picks, an address that is not a cluster
        // member.
        try (ServerSocket outsider = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener = new Thread(() -> {
                // Any accepted connection counts as a reach. When the try block closes the
                // ServerSocket, accept throws and the thread ends quietly.
                try (Socket socket = outsider.accept()) {
                    reached.incrementAndGet();
                } catch (Exception closed) {
                }
            });
            listener.start();
            HttpResponse<String> response = send("POST", "/private/config/slice/ha/certificates/127.0.0.1:" + outsider.getLocalPort(), null,
                    "Authorization", MAINTENANCE_USER);
            assertNotEquals(response.body(), 200, response.statusCode());
        }
        // Joins only after the socket is closed, so by the time reached is read the thread has
        // either counted a connection or ended on the close.
        listener.join();
        assertEquals("connections to the address outside the cluster", 0, reached.get());
    }
}
