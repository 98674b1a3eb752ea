/*
 * Walks a fresh node through setup in order. It sets the initial admin password, posts the master
 * role configuration, waits for the node to be configured, names the cluster, then starts cluster
 * initialization and waits for the result. Every call after the first authenticates with the
 * password the first call sets. The NTP and suite API servers run on free ports, and those ports
 * reach the service through system properties set before the calls that need them.
 */
package com.vmware.vcops.casa.deployment.cluster;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vmware.standin.NtpStandInServer;
import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * A new node set up by the admin UI's new installation wizard (its CaSA calls: the initial admin
 * password, the master role by /deployment/slice/role, the cluster name), then started as the admin
 * UI's StartVcOps does it (ClusterManagement.setClusterConfigDone: /deployment/cluster/initialization).
 */
public class SetupWizardWebTest extends CasaWebTestBase {

    /** a new one each run: the OS user stand-in keeps the passwords used before */
    private static final String PASSWORD = "Wizard!" + UUID.randomUUID().toString().substring(0, 8) + "a1";
    /**
     * Basic credentials: Base64 of "admin:" plus the per-run password.
     */
    private static final String ADMIN = "Basic " + Base64.getEncoder()
            .encodeToString(("admin:" + PASSWORD).getBytes(StandardCharsets.UTF_8));

    /** Shadows the base's start: the role configuration's enrolment checks NTP at casa.ntpPort. */
    @BeforeClass
    public static synchronized void startCasa() throws Exception {
        // Port 0 picks a free port. A shutdown hook closes the server, since this class has no
        // @AfterClass.
        NtpStandInServer ntp = new NtpStandInServer(0);
        System.setProperty("casa.ntpPort", String.valueOf(ntp.getPort()));
        Runtime.getRuntime().addShutdownHook(new Thread(ntp::close));
        // The base start runs last, once casa.ntpPort is set.
        CasaWebTestBase.startCasa();
    }

    @Test
    public void wizardThenStartVcOpsInitializesTheCluster() throws Exception {
        // The initial password call carries no Authorization header.
        assertEquals(200, send("PUT", "/security/adminpassword/initial",
                new JSONObject().put("password", PASSWORD).toString()).statusCode());
        // This node becomes master with the ADMIN, DATA and UI roles, using localhost as its own
        // address.
        JSONObject master = new JSONObject().put("slice_address", "localhost").put("admin_slice", "localhost")
                .put("user_id", "admin").put("password", PASSWORD).put("slice_roles", new JSONArray().put("ADMIN").put("DATA").put("UI"));
        HttpResponse<String> roles = send("POST", "/deployment/slice/role", new JSONArray().put(master).toString(),
                "Authorization", ADMIN);
        assertEquals(roles.body(), 202, roles.statusCode());
        String state = "";
        // Configuration runs after the 202. Status is polled every 500 ms, up to 120 times (about
        // a minute), until CONFIGURED or CONFIGURATION_FAILED. A missing or empty nodes_states
        // leaves state blank and polling goes on.
        for (int i = 0; i < 120 && !state.matches("CONFIGURED|CONFIGURATION_FAILED"); i++) {
            Thread.sleep(500);
            JSONArray nodes = new JSONObject(send("GET", "/cluster/status", null, "Authorization", ADMIN).body())
                    .optJSONArray("nodes_states");
            state = nodes == null || nodes.length() == 0 ? "" : nodes.getJSONObject(0).getString("state");
        }
        assertEquals("CONFIGURED", state);
        assertEquals(200, send("PUT", "/deployment/cluster/info", "{\"cluster_name\":\"c1\"}", "Authorization", ADMIN).statusCode());

        // Its port is passed through casa.suiteApiPort before initialization starts.
        SuiteApiStandInServer suiteApi = suiteApiStandIn();
        suiteApi.start(0);
        System.setProperty("casa.suiteApiPort", String.valueOf(suiteApi.getPort()));
        try {
            HttpResponse<String> init = send("POST", "/deployment/cluster/initialization?async=true", null, "Authorization", ADMIN);
            assertEquals(init.body(), 200, init.statusCode());
            String clusterState = "";
            // Same polling as above, ending at INITIALIZED or INITIALIZATION_FAILED.
            for (int i = 0; i < 120 && !clusterState.matches("INITIALIZED|INITIALIZATION_FAILED"); i++) {
                Thread.sleep(500);
                clusterState = new JSONObject(send("GET", "/cluster/status", null, "Authorization", ADMIN).body()).getString("cluster_state");
            }
            assertEquals("INITIALIZED", clusterState);
            JSONObject info = new JSONObject(send("GET", "/deployment/cluster/info", null, "Authorization", ADMIN).body());
            // Name and online state are joined into one string, so a mismatch shows both.
            assertEquals("c1 ONLINE", info.getString("cluster_name") + " " + info.getString("online_state"));
        } finally {
            // Stopped even when initialization fails.
            suiteApi.stop();
        }
    }
}
