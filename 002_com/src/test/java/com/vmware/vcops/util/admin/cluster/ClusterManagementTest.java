package com.vmware.vcops.util.admin.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.CasaStandIn;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIDto;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClusterManagementTest {
    /**
     * The online-state path, used both for the POST and as the status link in the first reply.
     */
    private static final String ONOFF = "/casa/sysadmin/cluster/online_state";
    private HttpsStandInServer casa;

    @Before
    public void start() throws Exception {
        casa = CasaStandIn.start();
    }

    @After
    public void stop() {
        casa.stop();
    }

    @Test
    public void takesTheClusterOfflineAndFollowsTheStatusLink() throws Exception {
        // A 202 whose links hold one status link; the result is expected to carry it in its DTO.
        casa.on("POST", ONOFF, 202, "{\"links\":[{\"rel\":\"status\",\"href\":\"/casa/sysadmin/cluster/online_state\"}]}");
        ResultUIDto<ClusterOnlineStateDto> result = ClusterManagement.setClusterOnlineState(false, "maintenance");
        assertTrue(result.isSucceededCompletely());
        assertEquals("status", result.getDto().getLinks().get(0).rel);
        // false is sent as OFFLINE, and the reason is sent as online_state_reason.
        JSONObject body = new JSONObject(casa.getRequests().get(0).bodyText());
        assertEquals("OFFLINE", body.getString("online_state"));
        assertEquals("maintenance", body.getString("online_state_reason"));

        // A 202 with an empty body is expected as only partial success.
        casa.on("POST", ONOFF, 202, "");
        assertEquals(ResultUIBase.SucceededStatus.SUCCEEDED_PARTIALLY, ClusterManagement.setClusterOnlineState(true, null).getResultStatus());

        // The error arguments are a JSON array inside a string, yet the key still reaches the
        // pre-localized error messages.
        casa.on("POST", ONOFF, 409, "{\"error_message_key\":\"cluster.busy\",\"error_arguments\":\"[]\"}");
        result = ClusterManagement.setClusterOnlineState(true, null);
        assertTrue(result.isFailedCompletely());
        assertEquals("cluster.busy", result.getPreLocalizedErrorMessages().get(0).getKey());
    }

    @Test
    public void readsTheClusterInfoWhenTheHaAnswerFails() {
        casa.on("GET", "/casa/deployment/cluster/info", 200, "{\"cluster_name\":\"c1\",\"ha_state\":\"DISABLED\","
                + "\"installation_state\":\"DONE\",\"online_state\":\"ONLINE\",\"online_state_reason_info\":"
                + "{\"online_state_reason\":\"\"},\"initialization_state\":\"NONE\",\"remove_node_state\":\"NONE\","
                + "\"is_pak_installation_active\":false,\"is_pak_uninstall_active\":false}");
        // The HA request fails with 500, yet the result is expected to succeed fully, with the
        // fields of the info answer filled in.
        casa.on("GET", "/casa/config/cluster/ha", 500, "");
        ResultUIDto<ClusterManagement.ClusterInfo> result = ClusterManagement.getFullClusterInfo();
        assertTrue(result.isSucceededCompletely());
        assertEquals("c1", result.getDto().clusterName);
        assertEquals("ONLINE", result.getDto().state);
    }
}
