/*
 * Drives the requester and the connectivity info getter against a local HTTPS server with a
 * self-signed certificate, with localhost:443 routed to it. The class setup fakes an install under
 * a temporary folder: base and storage paths, a master key file, and a maintenance user whose
 * password is stored encrypted. It then points the JVM trust store at the server's key. Each test
 * registers replies by method and path and reads back the requests the server recorded.
 */
package com.vmware.vcops.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.vcops.security.Crypt;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CaSARequesterTest {
    private static HttpsStandInServer casa;

    /**
     * System properties are JVM-wide, so every test in this class sees this temporary install.
     */
    @BeforeClass
    public static void startCasa() throws Exception {
        File base = Files.createTempDirectory("casa-client").toFile();
        System.setProperty("ALIVE_BASE", base.getPath());
        System.setProperty("STORAGE", new File(base, "storage").getPath());
        File conf = new File(base, "user/conf");
        conf.mkdirs();
        File masterKey = new File(conf, "cluster_master_key.txt");
        try (FileWriter w = new FileWriter(masterKey)) {
            w.write("test master key\n");
        }
        System.setProperty("masterKey", masterKey.getPath());
        try (FileWriter w = new FileWriter(new File(conf, "maintenanceuser.properties"))) {
            // The file holds the password encrypted, while the test expects the plain pw in the
            // Basic header, so the requester has to decrypt it.
            w.write("username=maintenanceAdmin\npassword=" + Crypt.getDefaultCrypt().encrypt("pw") + "\n");
        }
        casa = new HttpsStandInServer(new SelfSignedKeyStore());
        casa.start();
        casa.routeHost("localhost", 443);
        System.setProperty("javax.net.ssl.trustStore", casa.getKey().getFile().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", SelfSignedKeyStore.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void stopCasa() {
        casa.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("masterKey");
    }

    @Before
    public void clear() {
        // Keeps request indexes per test, so get(0) is the current test's first request.
        casa.getRequests().clear();
    }

    @Test
    public void readsTheSliceBuildInfoWithTheMaintenanceUser() {
        casa.on("GET", "/casa/sysadmin/slice/vmware/buildinfo", 200, "{\"build_number\":\"123\",\"release_number\":\"8.1\",\"extra\":1}");
        SliceBuildInfo info = CaSARequester.requestSliceBuildInfo();
        assertEquals("123", info.getBuildNumber());
        assertEquals("8.1", info.getReleaseNumber());
        String auth = casa.getRequests().get(casa.getRequests().size() - 1).header("Authorization");
        // Basic auth is the Base64 of user:password, here maintenanceAdmin:pw.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("maintenanceAdmin:pw".getBytes()), auth);

        // Registering the same method and path again replaces the reply, so the next call sees 500
        // and the requester throws with the code in its message.
        casa.on("GET", "/casa/sysadmin/slice/vmware/buildinfo", 500, "{}");
        try {
            CaSARequester.requestSliceBuildInfo();
            fail("a failed call gave build info");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("500"));
        }
    }

    @Test
    public void fetchesConnectivityInfoAgainOnlyWhenTheMarkerFileChanges() throws Exception {
        // An array so the reply lambda can count calls; each reply's gateway name ends in the call
        // number, gw1, gw2 and so on.
        int[] calls = new int[1];
        casa.on("GET", "/casa/saas/v1/cluster/connectivity/interface/info", request -> {
            calls[0]++;
            return HttpsStandInServer.Reply.json(200, "{\"gateway_fqdn\":\"gw" + calls[0] + "\",\"service_definitions\":"
                    + "[{\"service_name\":\"CAS\",\"enabled\":true,\"whitelist_clients\":[{\"client_id\":\"c1\"}]}],"
                    + "\"marketplace\":[{\"name\":\"b\",\"url\":\"https://b\"}]}");
        });
        // no marker file: every call asks CaSA
        assertEquals("gw1", ConnectivityInfoGetter.getConnectivityInfo().getGatewayFqdn());
        assertEquals("gw2", ConnectivityInfoGetter.getConnectivityInfo().getGatewayFqdn());

        // Marking a change makes the next read fetch gw3 and keep it; the read after that returns
        // gw3 without a fourth call.
        ConnectivityInfoGetter.setConnectivityInfoChange();
        ClusterConnectivityInfo info = ConnectivityInfoGetter.getConnectivityInfo();
        assertEquals("gw3", info.getGatewayFqdn());
        // The lookup of cas finds the service named CAS, so service names match regardless of
        // case.
        assertEquals("c1", info.getServiceDefinition("cas").getWhitelistClients().get(0).getClientId());
        assertEquals("gw3", ConnectivityInfoGetter.getConnectivityInfo().getGatewayFqdn());

        File marker = new File(System.getProperty("STORAGE"), "db/casa/connectivity_info.monitor");
        // Moving the marker's modification time back 5000 ms counts as a change, so the next read
        // is the fourth call.
        marker.setLastModified(marker.lastModified() - 5000);
        assertEquals("gw4", ConnectivityInfoGetter.getConnectivityInfo().getGatewayFqdn());
        assertEquals(4, calls[0]);
        assertNull(info.getServiceDefinition("lint"));
    }

    @Test
    public void postsANonAsciiBodyAsUtf8() throws Exception {
        casa.on("POST", "/casa/cluster/name", 200, "{}");
        String body = "{\"name\":\"Zürich €\"}";
        assertEquals(200, new HttpsRequester("token").doHttpPost("https://localhost/casa/cluster/name", body, null).responseCode);
        assertEquals(body, casa.getRequests().get(0).bodyText());
    }

    @Test
    public void refusesAnAddressThatTheCertificateDoesNotName() throws Exception {
        casa.on("GET", "/casa/sysadmin/slice/vmware/buildinfo", 200, "{}");
        // the stand-in's certificate names localhost alone
        HttpsRequester.HTTPSResponse response = new HttpsRequester("token")
                .doHttpGet("https://127.0.0.1:" + casa.getPort() + "/casa/sysadmin/slice/vmware/buildinfo");
        // The handshake fails on the host name check, and the requester reports that as code -1
        // with no response text instead of throwing.
        assertEquals(-1, response.responseCode);
        assertNull(response.responseString);
    }
}
