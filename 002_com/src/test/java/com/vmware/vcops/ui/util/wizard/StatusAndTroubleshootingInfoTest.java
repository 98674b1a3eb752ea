/*
 * Checks StatusAndTroubleshootingInfo, reached through its getInstance, against scripted HTTPS
 * answers. It covers how the class derives the cluster status, deployment status, button and
 * reason from the cluster info, HA, node list and rebalance answers. It also covers how deploy
 * runs the new installation steps in the background and saves their state to initial_setup.xml in
 * the CasaStandIn base folder. Answers are re-scripted between calls, so each later call sees the
 * newest answer for its method and path.
 */
package com.vmware.vcops.ui.util.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.DeploymentStep;
import com.vmware.vcops.ui.util.wizard.InitialSetupWizardDto.NewInstallationWizardDto;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo.ClusterOverallStatus;
import com.vmware.vcops.util.admin.CasaStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StatusAndTroubleshootingInfoTest {
    private HttpsStandInServer casa;

    @Before
    public void start() throws Exception {
        casa = CasaStandIn.start();
        // The saved wizard file is deleted first, so a test never starts from a state that an
        // earlier run left behind.
        new File(CasaStandIn.base(), "initial_setup.xml").delete();
    }

    @After
    public void stop() {
        casa.stop();
    }

    /**
     * Builds a complete cluster info answer in which only the online and installation states vary;
     * the rest holds fixed values such as HA disabled and no pak activity.
     */
    private static String clusterInfo(String onlineState, String installationState) {
        return new JSONObject().put("cluster_name", "c1").put("ha_state", "DISABLED")
                .put("installation_state", installationState).put("online_state", onlineState).put("online_state_time", 1000L)
                .put("online_state_reason_info", new JSONObject().put("online_state_reason", "")).put("initialization_state", "NONE").put("remove_node_state", "NONE")
                .put("is_pak_installation_active", false).put("is_pak_uninstall_active", false).toString();
    }

    /**
     * The uuid also serves as the node name; every node built here has the DATA role.
     */
    private static String node(String uuid, String onlineState, String status) {
        return new JSONObject().put("slice_address", "localhost").put("slice_uuid", uuid).put("slice_name", uuid)
                .put("slice_online_state", onlineState).put("slice_status", status)
                .put("role_status", new JSONObject().put("DATA", true)).toString();
    }

    @Test
    public void derivesTheClusterStateAndItsButtonFromCasa() {
        StatusAndTroubleshootingInfo info = StatusAndTroubleshootingInfo.getInstance();
        casa.on("GET", "/casa/deployment/cluster/info", 200, clusterInfo("ONLINE", "DONE"));
        casa.on("GET", "/casa/config/cluster/ha", 200, "{\"ha_state\":\"DISABLED\",\"ha_details\":null}");
        casa.on("GET", "/casa/view/cluster", 200, "[" + node("n1", "ONLINE", "ONLINE") + "]");
        // One online data node with installation DONE gives Online, Configured and an enabled
        // TakeOffline button.
        ClusterOverallStatus online = info.getClusterOverallStatus().getDto();
        assertEquals(ClusterOverallStatus.ClusterStatus.Online, online.clusterStatus);
        assertEquals(DeploymentStep.Status.Configured, online.deploymentStatus);
        assertEquals(ClusterOverallStatus.ClusterButtonStatus.TakeOffline, online.clusterButtonStatus);
        assertTrue(online.isClusterButtonEnabled);
        // the button takes the cluster offline
        casa.on("POST", "/casa/sysadmin/cluster/online_state", 202, "{\"links\":[]}");
        info.setOnlineStatus(online.clusterButtonStatus, null);
        // The last recorded request is the POST, and its JSON body must ask for OFFLINE.
        assertEquals("OFFLINE", new JSONObject(casa.getRequests().get(casa.getRequests().size() - 1).bodyText()).getString("online_state"));

        // two data nodes rebalancing: no cluster action meanwhile
        casa.on("GET", "/casa/view/cluster", 200, "[" + node("n1", "ONLINE", "ONLINE") + "," + node("n2", "ONLINE", "ONLINE") + "]");
        casa.on("GET", "/casa/status/rebalance/cluster", 200, "{\"percent_complete\":40,\"status_description\":\"moving\"}");
        // With two data nodes the rebalance status is read; at 40 percent the button is disabled
        // and its description is passed through.
        ClusterOverallStatus rebalancing = info.getClusterOverallStatus().getDto();
        assertTrue(rebalancing.isRebalancing);
        assertEquals("moving", rebalancing.statusDescription);
        assertFalse(rebalancing.isClusterButtonEnabled);
        // The rebalance answer becomes 404, so the 40-percent answer above is no longer served to
        // the calls that follow.
        casa.on("GET", "/casa/status/rebalance/cluster", 404, "{}");

        casa.on("GET", "/casa/deployment/cluster/info", 200, clusterInfo("OFFLINE", "DONE"));
        casa.on("GET", "/casa/view/cluster", 200, "[" + node("n1", "OFFLINE", "ONLINE") + "," + node("n2", "UNREACHABLE", "ONLINE") + "]");
        // One node OFFLINE and one UNREACHABLE give an Offline cluster whose BringOnline button is
        // disabled, with the inaccessible reason key.
        ClusterOverallStatus offline = info.getClusterOverallStatus().getDto();
        assertEquals(ClusterOverallStatus.ClusterStatus.Offline, offline.clusterStatus);
        assertEquals(ClusterOverallStatus.ClusterButtonStatus.BringOnline, offline.clusterButtonStatus);
        assertFalse(offline.isClusterButtonEnabled);
        assertEquals("online_state.put_cluster_online_inaccessible", offline.reason);

        // CaSA down: the state of the wizard file (none here) stands
        casa.on("GET", "/casa/deployment/cluster/info", 503, "");
        // The file was deleted in start, so the fallback yields NotConfigured.
        assertEquals(DeploymentStep.Status.NotConfigured, info.getDeploymentStatus());
    }

    /**
     * Reloads the saved wizard every 50 ms, for up to 10 seconds, until its status matches, then
     * asserts that status and returns the saved copy.
     */
    private static InitialSetupWizardDto waitFor(DeploymentStep.Status status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        InitialSetupWizardDto saved = InitialSetupWizardDto.loadFromFile();
        while ((saved == null || saved.getDeploymentStatus() != status) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            saved = InitialSetupWizardDto.loadFromFile();
        }
        assertEquals(status, saved.getDeploymentStatus());
        return saved;
    }

    @Test
    public void runsTheNewInstallationStepsAndKeepsTheirStateInItsFile() throws Exception {
        casa.on("PUT", "/casa/security/adminpassword/initial", 200, "{}");
        // The NTP answer is a 500 with an error key, and its arguments are sent as a JSON-encoded
        // string.
        casa.on("POST", "/casa/sysadmin/cluster/ntp", 500, "{\"error_message_key\":\"ntp.unreachable\",\"error_arguments\":\"[\\\"ntp1\\\"]\"}");
        NewInstallationWizardDto wizard = new NewInstallationWizardDto();
        wizard.setUsername("admin");
        wizard.setPassword("Secret-1234");
        wizard.setDeploymentName("cluster-1");
        wizard.setNtpHosts(new ArrayList<NewInstallationWizardDto.NtpHost>(Arrays.asList(new NewInstallationWizardDto.NtpHost("ntp1", true))));
        // deploy returns true at once and the steps run afterwards, which is why the test waits on
        // the saved file.
        assertTrue(StatusAndTroubleshootingInfo.getInstance().deploy(wizard));

        InitialSetupWizardDto saved = waitFor(DeploymentStep.Status.Failed);
        // The first recorded request is the password PUT, and its body carries the password given
        // to the wizard.
        assertEquals("Secret-1234", new JSONObject(casa.getRequests().get(0).bodyText()).getString("password"));
        assertEquals(DeploymentStep.Status.Configured, saved.getStepByKind(0, DeploymentStep.Kind.SetAdministratorPassword).getStatus());
        DeploymentStep ntp = saved.getStepByKind(0, DeploymentStep.Kind.DeploymentNTPSettings);
        assertEquals(DeploymentStep.Status.Failed, ntp.getStatus());
        assertEquals("ntp.unreachable", ntp.getCasaErrorMessages().get(0).getKey());
        assertEquals(Boolean.TRUE, ntp.isReversible());
        // The step after NTP is never reached in the failed run and stays NotConfigured.
        assertEquals(DeploymentStep.Status.NotConfigured,
                saved.getStepByKind(0, DeploymentStep.Kind.DeploymentSettings).getStatus());

        // a second run from the saved file, with NTP reachable now; the password step runs again
        casa.on("POST", "/casa/sysadmin/cluster/ntp", 200, "{}");
        // The password is set on the copy loaded from the file before that copy is passed to
        // deploy again.
        saved.setPassword("Secret-1234");
        assertTrue(StatusAndTroubleshootingInfo.getInstance().deploy(saved));
        saved = waitFor(DeploymentStep.Status.Failed);
        assertEquals(DeploymentStep.Status.Configured, saved.getStepByKind(0, DeploymentStep.Kind.DeploymentNTPSettings).getStatus());
        // The second run gets past NTP and fails at ChooseDeploymentType.
        assertEquals(DeploymentStep.Status.Failed, saved.getStepByKind(0, DeploymentStep.Kind.ChooseDeploymentType).getStatus());
        // The password endpoint is hit twice in total, once per run.
        assertEquals(2, casa.getRequests().stream().filter(r -> r.path.equals("/casa/security/adminpassword/initial")).count());
    }
}
