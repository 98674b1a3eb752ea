package com.vmware.ops.casa.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;
import com.vmware.vcops.casa.start.SecondCasaNode;

/**
 * A second node on this host (its own address 127.0.0.2, the master's HTTPS port, a JVM of its own)
 * joins the enrolled master as a data node, as the README does it: the peer is laid out with the master's
 * cluster CA, its /node/data names the master's address and thumbprint (a wrong one is refused), and both
 * nodes then list both slices; the master takes the peer out again by its slice id. A remote collector that
 * joins after a pak install gets the pak. A data node that joins an initialized cluster is started by the next init.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NodeJoinEnrolledWebTest extends EnrolledCasaWebTestBase {

    private static final String PEER = "127.0.0.2";
    private static final List<SecondCasaNode> peers = new ArrayList<>();
    private static SecondCasaNode peer;

    @AfterClass
    public static void stopPeers() throws Exception {
        for (SecondCasaNode node : peers) {
            node.stop();
        }
    }

    /**
     * A node at host in a JVM of its own, laid out with the master's cluster CA, as the README does it; its
     * platform's API is the master's suite-api stand-in, if one runs, else a free port.
     */
    private static SecondCasaNode startPeer(String host) throws Exception {
        int freePort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = free.getLocalPort();
        }
        File home = Files.createTempDirectory("casa-peer").toFile();
        for (String pem : new String[] { "cacert.pem", "cakey.pem" }) {
            FileUtils.copyFile(new File(casaHome, "alive/user/conf/ssl/" + pem), new File(home, "alive/user/conf/ssl/" + pem));
        }
        peers.add(new SecondCasaNode(home, host, masterPort(),
                "casa.ntpPort=" + System.getProperty("casa.ntpPort"), "casa.suiteApiPort=" + System.getProperty("casa.suiteApiPort", "" + freePort)));
        return peers.get(peers.size() - 1);
    }

    /** The master at 127.0.0.1, which its certificate doesn't name: a joining node's checks compare its thumbprint. */
    private static JSONObject master(String thumbprint) throws Exception {
        return new JSONObject().put("address", "127.0.0.1").put("password", ADMIN_PASSWORD).put("thumbprint", thumbprint);
    }

    @Test
    public void peerJoinsAsDataNodeAndIsTakenOut() throws Exception {
        peer = startPeer(PEER);
        String thumbprint = masterThumbprint();
        String wrong = thumbprint.substring(0, 57) + (thumbprint.endsWith("00") ? "01" : "00");
        HttpResponse<String> refused = peer("POST", "/node/data", new JSONObject().put("name", "d1").put("dry-run", true)
                .put("master", master(wrong)).toString());
        assertEquals(refused.body(), 500, refused.statusCode());

        String definition = new JSONObject().put("name", "d1").put("master", master(thumbprint)).toString();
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

    /**
     * With a pak installed on the cluster, a remote collector that joins gets it from the master (rc_stage: it
     * downloads, stages and validates it itself; rc_install) to its end, as the master did.
     */
    @Test
    public void remoteCollectorJoinsAfterAPakInstallAndGetsThePak() throws Exception {
        HttpResponse<String> upload = postFile("/upgrade/cluster/pak/reserved/operation/upload", "contents", "rcpak-10.pak",
                pak("rcpak", false), ADMIN_BASIC);
        assertEquals(upload.body(), 202, upload.statusCode());
        // force: the install's checks want an initialized cluster, which this one (no suite-api) is not
        assertEquals(202, send("POST", "/upgrade/cluster/pak/rcpak-10/operation/install?force=true", null,
                "Authorization", ADMIN_BASIC).statusCode());
        waitForPak("localhost");

        SecondCasaNode collector = startPeer("127.0.0.3");
        String definition = new JSONObject().put("name", "rc1")
                .put("master", master(masterThumbprint())).toString();
        HttpResponse<String> join = collector.send("POST", "/node/remotecollector", definition,
                "Authorization", basic("maintenanceAdmin", "maintenance"));
        assertEquals(join.body(), 202, join.statusCode());
        waitForPak("127.0.0.3");
    }

    /**
     * A data node that joins an initialized cluster is started by the next initialization: its Cassandra joins
     * the cluster's ring (the peers share the master's, as the README lays them out), and the initialization ends
     * INITIALIZED with all nodes ONLINE.
     */
    @Test
    public void secondDataNodeJoinsAnInitializedCluster() throws Exception {
        SuiteApiStandInServer suiteApi = suiteApiStandIn();
        suiteApi.start(0);
        System.setProperty("casa.suiteApiPort", String.valueOf(suiteApi.getPort()));
        try {
            assertEquals("INITIALIZED", joinAsDataNodeAndInit(startPeer("127.0.0.4"), "d2").getString("cluster_state"));
            JSONObject status = joinAsDataNodeAndInit(startPeer("127.0.0.5"), "d3");
            assertEquals(status.toString(), "INITIALIZED", status.getString("cluster_state"));
            JSONObject online = new JSONObject(sendHttps("GET", "/sysadmin/cluster/online_state", null,
                    "Authorization", ADMIN_BASIC).body());
            for (Object state : online.getJSONArray("slice_online_states")) {
                assertEquals(online.toString(), ((JSONObject) state).getString("slice_online_state").equals("ONLINE")
                        ? status.getJSONArray("nodes_states").length() : 0, ((JSONObject) state).getJSONArray("sliceAddresses").length());
            }
        } finally {
            // offline, the nodes' analytics records go from the stand-ins' state
            sendHttps("POST", "/sysadmin/cluster/online_state?async=false", new JSONObject().put("online_state", "OFFLINE")
                    .put("online_state_reason", "test").toString(), "Authorization", ADMIN_BASIC);
            suiteApi.stop();
        }
    }

    /** Joins node as the data node name and, once the master has it CONFIGURED, initializes the cluster; the end's /cluster/status. */
    private static JSONObject joinAsDataNodeAndInit(SecondCasaNode node, String name) throws Exception {
        HttpResponse<String> join = node.send("POST", "/node/data", new JSONObject().put("name", name)
                .put("master", master(masterThumbprint())).toString(), "Authorization", basic("maintenanceAdmin", "maintenance"));
        assertEquals(join.body(), 202, join.statusCode());
        String state = "";
        for (long end = System.currentTimeMillis() + 90_000; !state.equals("CONFIGURED") && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            for (Object slice : new JSONObject(sendHttps("GET", "/cluster/status", null, "Authorization", ADMIN_BASIC).body())
                    .getJSONArray("nodes_states")) {
                state = name.equals(((JSONObject) slice).getString("name")) ? ((JSONObject) slice).getString("state") : state;
            }
        }
        HttpResponse<String> init = sendHttps("POST", "/cluster/init", null, "Authorization", ADMIN_BASIC);
        assertEquals(init.body(), 202, init.statusCode());
        JSONObject status = new JSONObject();
        for (long end = System.currentTimeMillis() + 120_000; !status.optString("cluster_state").matches("INITIALIZED|INITIALIZATION_FAILED")
                && System.currentTimeMillis() < end; Thread.sleep(2000)) {
            status = new JSONObject(sendHttps("GET", "/cluster/status", null, "Authorization", ADMIN_BASIC).body());
        }
        return status;
    }

    /** Waits until the pak rcpak-10 is installed and cleaned up on the slice at address. */
    private static void waitForPak(String address) throws Exception {
        String state = null;
        for (long end = System.currentTimeMillis() + 240_000; !"APPLIED_AND_CLEANED".equals(state)
                && System.currentTimeMillis() < end; Thread.sleep(2000)) {
            for (Object slice : new JSONObject(sendHttps("GET", "/upgrade/cluster/pak/rcpak-10/status", null,
                    "Authorization", ADMIN_BASIC).body()).getJSONArray("slices")) {
                JSONObject document = ((JSONObject) slice).optJSONObject("document");
                if (address.equals(((JSONObject) slice).getString("slice_address")) && document != null) {
                    state = document.optString("pak_state");
                }
            }
        }
        assertEquals(address, "APPLIED_AND_CLEANED", state);
    }

    /** The master's HTTPS port, which the peers listen on at their own addresses. */
    private static int masterPort() {
        return Integer.parseInt(httpsBaseUrl.replaceAll(".*:(\\d+)/casa$", "$1"));
    }

    /** The thumbprint of the first certificate the master presents, as the master reads it. */
    private static String masterThumbprint() throws Exception {
        HttpResponse<String> chain = sendHttps("GET", "/security/certificatechain/localhost/" + masterPort(), null,
                "Authorization", ADMIN_BASIC);
        assertEquals(chain.body(), 200, chain.statusCode());
        return new JSONArray(chain.body()).getJSONObject(0).getString("thumbprint");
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
