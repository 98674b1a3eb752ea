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
 * HCXAdapter loaded from its adapter folder and driven as the collector drives it, against the HCX
 * manager stand-in serving the example's data file.
 */
public class HcxHostTest {

    @Test
    public void collectionReportsTheSitePairingMeshAndAppliancesOfTheData() throws Exception {
        // A null file name loads the example data from the class path.
        JSONObject data = HcxHost.readData(null, HcxHost.class);
        // a name of the data's own, so the result can only come from the stand-in's answers
        data.getJSONArray("interconnectAppliances").getJSONObject(0).put("applianceName", "IX-TEST");
        // One cycle with no pause, so there is no wait between collections; the log output is
        // discarded.
        List<CollectResult> results = HcxHost.run(data, data.getString("password"), 1, 0, new PrintStream(new ByteArrayOutputStream()));

        assertEquals(1, results.size());
        List<String> resources = new ArrayList<String>();
        // Each resource is written as kind:name.
        for (ResourceConfig resource : results.get(0).getDiscoveryResult().getResources()) {
            resources.add(resource.getResourceKind() + ":" + resource.getResourceName());
        }
        // The full list is the failure message, so a failing run shows what was found.
        assertTrue(resources.toString(), resources.contains("SitePairing:onprem-cloud1(cloud-vc)"));
        assertTrue(resources.toString(), resources.contains("ServiceMesh:onprem-mesh1"));
        assertTrue(resources.toString(), resources.contains("HCMGateway:onprem-vc:IX-TEST"));
        assertTrue(resources.toString(), resources.contains("HCML2C-HT:onprem-vc:NE-I1"));
    }

    @Test
    public void testWithAWrongPasswordReportsTheFailedLoginAndCollectsNothing() throws Exception {
        JSONObject data = HcxHost.readData(null, HcxHost.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The data's own password is right, so this one makes the connection test fail; `run` then
        // skips every collection and still discards the adapter and stops both servers.
        List<CollectResult> results = HcxHost.run(data, "wrong-password", 2, 0, new PrintStream(out, true));

        // None of the two requested collections runs.
        assertEquals(0, results.size());
        assertTrue(out.toString(), out.toString().contains("onTest: false (Login to HCX server failed)"));
    }
}
