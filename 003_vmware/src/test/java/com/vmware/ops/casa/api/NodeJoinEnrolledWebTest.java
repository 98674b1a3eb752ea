package com.vmware.ops.casa.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;
import com.vmware.vcops.casa.start.SecondCasaNode;

/**
 * A second node on this host (its own address 127.0.0.2, the master's HTTPS port, a JVM of its own)
 * joins the enrolled master as a data node, as the README does it: the nodes trust each other's
 * certificate, the peer's /node/data names the master's address and thumbprint, and both nodes then
 * list both slices; the master takes the peer out again by its slice id.
 */
public class NodeJoinEnrolledWebTest extends EnrolledCasaWebTestBase {

    private static final String PEER = "127.0.0.2";
    private static SecondCasaNode peer;

    @AfterClass
    public static void stopPeer() throws Exception {
        if (peer != null) {
            peer.stop();
        }
    }

    @Test
    public void peerJoinsAsDataNodeAndIsTakenOut() throws Exception {
        String port = httpsBaseUrl.replaceAll(".*:(\\d+)/casa$", "$1");
        int freePort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = free.getLocalPort();
        }
        peer = new SecondCasaNode(Files.createTempDirectory("casa-peer").toFile(), PEER, Integer.parseInt(port),
                "casa.ntpPort=" + System.getProperty("casa.ntpPort"), "casa.suiteApiPort=" + freePort);

        // each node trusts the other's certificate
        JSONObject masterCert = certificate("localhost/" + port);
        JSONObject peerCert = certificate(PEER + "/" + port);
        assertEquals(200, peer("POST", "/cluster/security/slice/trustedcert", trust("master", masterCert)).statusCode());
        assertEquals(200, sendHttps("POST", "/cluster/security/slice/trustedcert", trust("peer", peerCert),
                "Authorization", ADMIN_BASIC).statusCode());

        String definition = new JSONObject().put("name", "d1").put("master", new JSONObject().put("address", "localhost")
                .put("password", ADMIN_PASSWORD).put("thumbprint", masterCert.getString("thumbprint"))).toString();
        HttpResponse<String> join = peer("POST", "/node/data", definition);
        assertEquals(join.body(), 202, join.statusCode());

        Map<String, String> slices = waitFor(() -> slices(sendHttps("GET", "/deployment/cluster/current", null,
                "Authorization", ADMIN_BASIC)), "m1", "d1");
        assertEquals("localhost", slices.get("m1"));
        assertEquals(PEER, slices.get("d1"));
        assertEquals(slices, waitFor(() -> membership(peer("GET", "/sysadmin/cluster/membership", null)), "m1", "d1"));
        JSONObject d1 = null;
        long end = System.currentTimeMillis() + 60_000;
        while ((d1 == null || !"CONFIGURED".equals(d1.optString("state"))) && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
            for (Object node : new JSONObject(sendHttps("GET", "/cluster/status", null, "Authorization", ADMIN_BASIC).body())
                    .getJSONArray("nodes_states")) {
                if ("d1".equals(((JSONObject) node).optString("name"))) {
                    d1 = (JSONObject) node;
                }
            }
        }
        assertEquals(String.valueOf(d1), "CONFIGURED", d1.getString("state"));
        assertEquals("DATA", d1.getString("role"));

        HttpResponse<String> out = sendHttps("DELETE", "/deployment/slice/" + d1.getString("uuid"), null,
                "Authorization", ADMIN_BASIC);
        assertEquals(out.body(), 202, out.statusCode());
        assertEquals("localhost", waitFor(() -> slices(sendHttps("GET", "/deployment/cluster/current", null,
                "Authorization", ADMIN_BASIC)), "m1").get("m1"));
    }

    /** The first certificate a node presents, as the master reads it (thumbprint, encoded_certificate). */
    private static JSONObject certificate(String hostAndPort) throws Exception {
        HttpResponse<String> chain = sendHttps("GET", "/security/certificatechain/" + hostAndPort, null,
                "Authorization", ADMIN_BASIC);
        assertEquals(chain.body(), 200, chain.statusCode());
        return new JSONArray(chain.body()).getJSONObject(0);
    }

    private static String trust(String alias, JSONObject certificate) {
        return new JSONArray().put(new JSONObject().put("alias", alias).put("pem_file", "-----BEGIN CERTIFICATE-----\n"
                + certificate.getString("encoded_certificate") + "\n-----END CERTIFICATE-----\n")).toString();
    }

    /** slice name to address of /deployment/cluster/current */
    private static Map<String, String> slices(HttpResponse<String> current) {
        Map<String, String> slices = new HashMap<>();
        if (current.statusCode() == 200) {
            for (Object slice : new JSONArray(current.body())) {
                slices.put(((JSONObject) slice).getString("slice_name"), ((JSONObject) slice).getString("slice_address"));
            }
        }
        return slices;
    }

    /** slice name to address of /sysadmin/cluster/membership */
    private static Map<String, String> membership(HttpResponse<String> cluster) {
        Map<String, String> slices = new HashMap<>();
        if (cluster.statusCode() == 200 && new JSONObject(cluster.body()).has("slices")) {
            JSONObject all = new JSONObject(cluster.body()).getJSONObject("slices");
            for (String uuid : all.keySet()) {
                slices.put(all.getJSONObject(uuid).getString("slice_name"), all.getJSONObject(uuid).getString("ip_address"));
            }
        }
        return slices;
    }

    /** Waits until the slices are the named ones. */
    private static Map<String, String> waitFor(Callable<Map<String, String>> slices, String... names) throws Exception {
        long end = System.currentTimeMillis() + 90_000;
        Map<String, String> last = null;
        while (System.currentTimeMillis() < end) {
            last = slices.call();
            if (last.keySet().equals(new HashSet<>(Arrays.asList(names)))) {
                return last;
            }
            Thread.sleep(1000);
        }
        fail("not the slices " + Arrays.toString(names) + " in time: " + last);
        return null;
    }

    /** A request to the peer as the maintenance user. */
    private static HttpResponse<String> peer(String method, String path, String jsonBody) throws Exception {
        return peer.send(method, path, jsonBody, "Authorization", basic("maintenanceAdmin", "maintenance"));
    }
}
