/*
 * Sends requests as the admin user to the sysadmin endpoints of an enrolled node and compares the
 * answers with each other or with facts from the host. The slice's own status, online state and
 * build info are checked against the cluster views, the bundle hash against the zip file, and the
 * host name against the hostname command. get wraps a JSON array answer in an object under "list",
 * so every endpoint can be read as a JSONObject. Tests that change state undo it in finally blocks
 * so later tests start from the same enrolled node. The online state test starts a suite-api
 * server and sets casa.suiteApiPort before initializing the cluster.
 */
package com.vmware.vcops.casa.sysadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;

/**
 * The sysadmin groups on an enrolled node: support bundles, membership, status, online state, the
 * migration service, NTP, build info, the host name and the document refresh.
 */
public class SysadminEnrolledWebTest extends EnrolledCasaWebTestBase {

    private static JSONObject get(String path) throws Exception {
        HttpResponse<String> response = send("GET", path, null, "Authorization", ADMIN_BASIC);
        assertEquals(response.body(), 200, response.statusCode());
        // An array answer becomes {"list": [...]}, which is why callers read getJSONArray("list").
        return new JSONObject(response.body().startsWith("[") ? "{\"list\":" + response.body() + "}" : response.body());
    }

    private static int nodesCount() throws Exception {
        HttpResponse<String> count = send("GET", "/cassandra/cluster/nodescount", null, "Authorization", ADMIN_BASIC);
        assertEquals(count.body(), 200, count.statusCode());
        // The count endpoint answers with a bare number, which is trimmed before parsing.
        return Integer.parseInt(count.body().trim());
    }

    @Test
    public void supportBundleOfTheSlice() throws Exception {
        // The timestamp names the bundle in every later path, from status and hash to deletion.
        long timestamp = System.currentTimeMillis();
        HttpResponse<String> create = send("POST", "/sysadmin/slice/support_bundle",
                new JSONObject().put("timestamp", timestamp).toString(), "Authorization", ADMIN_BASIC);
        // 202 means the bundle is accepted for creation; the answer must hold the status path of
        // this slice's bundle.
        assertEquals(create.body(), 202, create.statusCode());
        String bundle = "/sysadmin/slice/" + enrolledNode.getString("uuid") + "/support_bundle/" + timestamp;
        try {
            assertTrue(create.body(), create.body().contains(bundle + "/status"));
            // the stand-in makes the bundle's files; the service hashes the slice's zip
            File zip = new File(standInState(), "support-bundle/" + timestamp + "/" + timestamp + "-slice-full.zip");
            HttpResponse<String> sha1 = send("GET", bundle + "/slice_level/sha1", null, "Authorization", ADMIN_BASIC);
            assertEquals(sha1.body(), 200, sha1.statusCode());
            // The expected hash is computed here from the file's bytes and written as lowercase
            // hex, the form the service must return.
            String expected = Hex.encodeHexString(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(zip.toPath())));
            assertEquals(expected, new JSONObject(sha1.body()).getString("sha1"));
        } finally {
            // Deleting in finally keeps a failed assertion from leaving the bundle behind.
            send("POST", "/sysadmin/slice/support_bundle/" + timestamp + "/op/delete", null, "Authorization", ADMIN_BASIC);
        }
    }

    @Test
    public void supportBundleOfTheCluster() throws Exception {
        long timestamp = System.currentTimeMillis() + 1;
        HttpResponse<String> create = send("POST", "/sysadmin/cluster/support_bundle",
                new JSONObject().put("timestamp", timestamp).put("size", "LIGHT").toString(), "Authorization", ADMIN_BASIC);
        try {
            assertEquals(create.body(), 200, create.statusCode());
            // The cluster call itself returns 200 with a list of per-slice entries; this slice's
            // entry carries the 202.
            assertEquals(create.body(), 202, new JSONArray(create.body()).getJSONObject(0).getInt("http_code"));
            JSONObject slice = null;
            // Polls up to 50 times at 100 ms, about five seconds, until the slice's status entry
            // reports 200.
            for (int i = 0; i < 50 && (slice == null || slice.getInt("http_code") != 200); i++) {
                Thread.sleep(100);
                slice = new JSONArray(send("GET", "/sysadmin/cluster/support_bundle/" + timestamp + "/status", null,
                        "Authorization", ADMIN_BASIC).body()).getJSONObject(0);
            }
            // The status document names the bundle by the timestamp sent with the request.
            assertEquals(slice.toString(), timestamp, slice.getJSONObject("document").getLong("timestamp"));
        } finally {
            send("POST", "/sysadmin/cluster/support_bundle/" + timestamp + "/op/delete", null, "Authorization", ADMIN_BASIC);
        }
    }

    @Test
    public void membershipHoldsTheEnrolledSlice() throws Exception {
        JSONObject membership = get("/sysadmin/cluster/membership");
        assertEquals("m1", membership.getString("cluster_name"));
        JSONObject slice = membership.getJSONObject("slices").getJSONObject(enrolledNode.getString("uuid"));
        // The only slice is this node, and it holds the admin role.
        assertTrue(slice.getBoolean("is_admin_node"));
    }

    @Test
    public void clusterStatusFollowsTheSlice() throws Exception {
        String sliceState = get("/sysadmin/slice/status").getString("slice_state");
        JSONObject cluster = get("/sysadmin/cluster/status");
        // With a single slice, the cluster state equals that slice's state.
        assertEquals(sliceState, cluster.getString("cluster_state"));
        JSONArray states = cluster.getJSONArray("slice_states");
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            // A state group holds the one slice exactly when its state matches the slice's state;
            // every other group is empty.
            assertEquals(state.toString(), state.getString("slice_state").equals(sliceState) ? 1 : 0,
                    state.getJSONArray("slices").length());
        }
    }

    @Test
    public void enrolledSliceIsOfflineUntilTheClusterIsInitialized() throws Exception {
        JSONObject slice = get("/sysadmin/slice/online_state");
        // Enrolled but not initialized: the slice is offline and the cluster is not initialized.
        assertEquals("OFFLINE", slice.getString("slice_online_state"));
        assertFalse(slice.getBoolean("local_online"));
        JSONObject cluster = get("/sysadmin/cluster/online_state");
        assertEquals("NOT_INITIALIZED", cluster.getString("cluster_online_state_snapshot"));
        JSONArray states = cluster.getJSONArray("slice_online_states");
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            // Same grouping rule as in the status test, here keyed by sliceAddresses.
            assertEquals(state.toString(), state.getString("slice_online_state").equals("OFFLINE") ? 1 : 0,
                    state.getJSONArray("sliceAddresses").length());
        }
        // the initialization puts the slice online (the online state stand-in) and waits for the
        // platform, whose suite-api stand-in answers for the nodes whose services the stand-in started
        SuiteApiStandInServer suiteApi = suiteApiStandIn();
        // Port 0 picks a free port, and the system property passes it to the service before
        // initialization needs it.
        suiteApi.start(0);
        System.setProperty("casa.suiteApiPort", String.valueOf(suiteApi.getPort()));
        try {
            // initCluster must report INITIALIZED, after which both slice and cluster read ONLINE.
            assertEquals("INITIALIZED", initCluster());
            assertEquals("ONLINE", get("/sysadmin/slice/online_state").getString("slice_online_state"));
            assertEquals("ONLINE", get("/sysadmin/cluster/online_state").getString("cluster_online_state_snapshot"));
            // online, the node's counts come from its analytics resource: the data's resources, none here
            JSONArray counts = get("/stats/counts").getJSONArray("list").getJSONObject(0).getJSONArray("counts");
            assertEquals(counts.toString(), 0, counts.getJSONObject(1).getInt("count"));
            // async=false makes the call wait until the change is done, so the next read already
            // sees OFFLINE.
            HttpResponse<String> offline = send("POST", "/sysadmin/cluster/online_state?async=false", new JSONObject()
                    .put("online_state", "OFFLINE").put("online_state_reason", "maintenance").toString(), "Authorization", ADMIN_BASIC);
            assertEquals(offline.body(), 200, offline.statusCode());
            slice = get("/sysadmin/slice/online_state");
            assertEquals("OFFLINE", slice.getString("slice_online_state"));
            // The reason sent with the request comes back as the slice's online state comment.
            assertEquals("maintenance", slice.getString("slice_online_state_comment"));
        } finally {
            // Stopped in finally so a failed step does not leave the server running for later
            // tests.
            suiteApi.stop();
        }
    }

    @Test
    public void cassandraOfTheSliceGoesOfflineAndOnline() throws Exception {
        // the configure-roles stand-in stops or starts the service; nodetool status then shows this node down or up
        int up = nodesCount();
        String state = "/sysadmin/slice/cassandra/online_state";
        try {
            HttpResponse<String> offline = send("POST", state + "?async=true", new JSONObject()
                    .put("online_state", "OFFLINE").put("online_state_reason", "test").toString(), "Authorization", ADMIN_BASIC);
            // async=true returns 202 at once, so the loop below waits for the change to show.
            assertEquals(offline.body(), 202, offline.statusCode());
            // Polls for about five seconds until the count moves from its starting value.
            for (int i = 0; i < 50 && nodesCount() == up; i++) {
                Thread.sleep(100);
            }
            assertEquals(up - 1, nodesCount());
        } finally {
            // Without async the call waits, so right after it the count must be back to its
            // starting value.
            HttpResponse<String> online = send("POST", state, new JSONObject().put("online_state", "ONLINE")
                    .put("online_state_reason", "test").toString(), "Authorization", ADMIN_BASIC);
            assertEquals(online.body(), 200, online.statusCode());
        }
        assertEquals(up, nodesCount());
    }

    @Test
    public void migrationServiceTakesTheAdminOfThisNode() throws Exception {
        String service = "/sysadmin/slice/migrationservice";
        try {
            JSONObject started = new JSONObject(send("POST", service, "{\"action\":\"START\"}", "Authorization", ADMIN_BASIC).body());
            // START answers with the service state, which must already be RUNNING.
            assertEquals("RUNNING", started.getString("state"));
            // the stand-in's service (CASA_MIGRATION_PORT, default 8002) checks the admin of CaSA's work tree
            HttpResponse<String> response = http.send(request("http://127.0.0.1:" + System.getenv().getOrDefault(
                    "CASA_MIGRATION_PORT", "8002") + "/casa/workflow/migrationPreCheckerResponse", "POST", "{}",
                    "Authorization", ADMIN_BASIC), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, response.statusCode());
        } finally {
            // STOP in finally so a failure does not leave the service running.
            send("POST", service, "{\"action\":\"STOP\"}", "Authorization", ADMIN_BASIC);
        }
    }

    @Test
    public void ntpServerOfTheNodeAnswers() throws Exception {
        HttpResponse<String> verified = send("POST", "/sysadmin/slice/ntp/status",
                new JSONObject().put("ntp_servers", new JSONArray().put("localhost")).put("timeout", 2).toString(),
                "Authorization", ADMIN_BASIC);
        assertEquals(verified.body(), 200, verified.statusCode());
        // The first entry must name localhost and report it reachable within the 2-second timeout.
        JSONObject result = new JSONArray(verified.body()).getJSONObject(0);
        assertEquals("localhost", result.getString("ntp_server_name"));
        assertTrue(result.getBoolean("is_ntp_server_reachable"));
    }

    @Test
    public void clusterBuildInfoIsTheSlices() throws Exception {
        JSONObject slice = get("/sysadmin/slice/vmware/buildinfo");
        JSONArray cluster = get("/sysadmin/cluster/vmware/buildinfo").getJSONArray("list");
        // With one slice, the cluster answer holds exactly one entry, and its document must equal
        // the slice's build info field for field.
        assertEquals(1, cluster.length());
        assertEquals(200, cluster.getJSONObject(0).getInt("http_code"));
        assertEquals(slice.toMap(), cluster.getJSONObject(0).getJSONObject("document").toMap());
    }

    @Test
    public void hostnameIsKeptOffTheAppliance() throws Exception {
        // va-set-hostname runs only on an appliance whose host name is localhost*: not here
        String hostname = get("/sysadmin/slice/config/hostname").getString("hostname");
        // The hostname command gives the name the node is expected to report.
        Process command = new ProcessBuilder("hostname").start();
        assertEquals(new String(command.getInputStream().readAllBytes()).trim(), hostname);
        HttpResponse<String> set = send("PUT", "/sysadmin/slice/config/hostname/other-name", null,
                "Authorization", ADMIN_BASIC);
        assertEquals(set.body(), 200, set.statusCode());
        // A success code that still carries the old name: the request is accepted without changing
        // the host name.
        assertEquals(hostname, new JSONObject(set.body()).getString("hostname"));
    }

    @Test
    public void masterKeepsItsOwnDocuments() throws Exception {
        // The membership document version before the refresh.
        long version = get("/sysadmin/cluster/membership").getLong("document_version");
        HttpResponse<String> refresh = send("POST", "/sysadmin/slice/ds/casa_db/docs/refresh", null,
                "Authorization", ADMIN_BASIC);
        assertEquals(refresh.body(), 202, refresh.statusCode());
        // Half a second for the refresh to run; an unchanged version afterwards shows the master
        // kept its own documents.
        Thread.sleep(500);
        assertEquals(version, get("/sysadmin/cluster/membership").getLong("document_version"));
    }
}
