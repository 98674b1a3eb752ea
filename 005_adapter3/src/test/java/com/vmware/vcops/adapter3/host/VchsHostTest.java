package com.vmware.vcops.adapter3.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * VCHSAdapter loaded from its adapter folder and driven as the collector drives it, against the
 * vCloud Director stand-in serving the example's data file.
 */
public class VchsHostTest {

    @Test
    public void collectionReportsTheDataAndPowerOffChangesTheVmInTheStandIn() throws Exception {
        JSONObject data = VchsHost.readDefault();
        // a name of the data's own, so the result can only come from the stand-in's answers
        data.getJSONArray("vms").getJSONObject(1).put("name", "db-07");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<CollectResult> results = VchsHost.run(data, data.getString("password"), 1, 0, "web01", "powerOffVm", new PrintStream(out, true));

        assertEquals(1, results.size());
        List<String> resources = new ArrayList<String>();
        for (ResourceConfig resource : results.get(0).getDiscoveryResult().getResources()) {
            resources.add(resource.getResourceKind() + ":" + resource.getResourceName());
        }
        assertTrue(resources.toString(), resources.contains("VCHSVirtualDataCenter:prod-vdc"));
        assertTrue(resources.toString(), resources.contains("VCHSVapp:web-app"));
        assertTrue(resources.toString(), resources.contains("VCHSVirtualMachine:web-01"));
        assertTrue(resources.toString(), resources.contains("VCHSVirtualMachine:db-07"));
        // the action went through the adapter's vCloud client and changed the stand-in's VM
        assertEquals("POWERED_OFF", data.getJSONArray("vms").getJSONObject(0).getString("status"));
        assertTrue(out.toString(), out.toString().contains("checkActionStatus: COMPLETED"));
    }

    @Test
    public void testWithAWrongPasswordFailsAndCollectsNothing() throws Exception {
        JSONObject data = VchsHost.readDefault();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<CollectResult> results = VchsHost.run(data, "wrong-password", 1, 0, "web01", "powerOffVm", new PrintStream(out, true));

        assertEquals(0, results.size());
        assertTrue(out.toString(), out.toString().contains("onTest: false (Cannot create cloud client to server"));
        assertEquals("POWERED_ON", data.getJSONArray("vms").getJSONObject(0).getString("status"));
    }
}
