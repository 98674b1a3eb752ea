package com.vmware.vcops.util.admin.support;

import static org.junit.Assert.assertEquals;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.CasaStandIn;
import com.vmware.vcops.util.result.ResultUIBase;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SupportManagementTest {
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
    public void createsABundleOnEachNodeAndReportsPartialSuccess() throws Exception {
        // node-1 accepts and node-2 refuses, so the two-slice call succeeds only partly.
        casa.on("POST", "/casa/sysadmin/slice/node-1/support_bundle", 202, "{}");
        casa.on("POST", "/casa/sysadmin/slice/node-2/support_bundle", 500,
                "{\"error_message_key\":\"support.bundle.busy\",\"error_arguments\":\"[\\\"node-2\\\"]\"}");
        // true is expected to request a FULL bundle, as the first request body shows.
        ResultUIBase result = SupportManagement.createSupportBundle(new String[] { "node-1", "node-2" }, true);
        assertEquals(ResultUIBase.SucceededStatus.SUCCEEDED_PARTIALLY, result.getResultStatus());
        assertEquals("support.bundle.busy", result.getPreLocalizedErrorMessages().get(0).getKey());
        // The argument node-2 is parsed out of a JSON array held inside a string.
        assertEquals("node-2", result.getPreLocalizedErrorMessages().get(0).getArgs()[0]);
        assertEquals("FULL", new JSONObject(casa.getRequests().get(0).bodyText()).getString("size"));

        // With a single slice that accepts, the result is full success.
        casa.on("POST", "/casa/sysadmin/slice/node-1/support_bundle", 202, "{}");
        assertEquals(ResultUIBase.SucceededStatus.SUCCEEDED,
                SupportManagement.createSupportBundle(new String[] { "node-1" }, false).getResultStatus());
        // Requests stay recorded across calls, so index 2 is the third request, the one-slice
        // call, whose false flag gives LIGHT.
        assertEquals("LIGHT", new JSONObject(casa.getRequests().get(2).bodyText()).getString("size"));
    }

    @Test
    public void reportsAFailedDeleteAsPartialSuccess() throws Exception {
        // The first delete answers 200 with a list of per-node codes; the second fails with 500
        // and an empty body.
        casa.on("POST", "/casa/sysadmin/cluster/support_bundle/1/op/delete", 200, "[{\"http_code\":200}]");
        casa.on("POST", "/casa/sysadmin/cluster/support_bundle/2/op/delete", 500, "");
        // Each id in the set is deleted through its own path, and one failure out of two gives
        // SUCCEEDED_PARTIALLY.
        ResultUIBase result = SupportManagement.deleteSupportBundle(new HashSet<String>(Arrays.asList("1", "2")));
        assertEquals(ResultUIBase.SucceededStatus.SUCCEEDED_PARTIALLY, result.getResultStatus());
    }
}
