/*
 * Sends an admin-bearer GET for the reserved PAK's current activity to the service that
 * CasaWebTestBase starts. It expects a 200 whose current_pak_activity object has a null pak_id and
 * zero total_steps.
 */
package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The upgrade group of the started service: no pak activity on a new cluster.
 */
public class UpgradeWebTest extends CasaWebTestBase {

    @Test
    public void reportsNoCurrentPakActivity() throws Exception {
        HttpResponse<String> activity = send("GET", "/upgrade/cluster/pak/reserved/current_activity", null,
                "Authorization", bearer(SecurityRole.ADMIN_USER));
        // Passing the body as the assertion message puts the server's reply into the failure
        // report.
        assertEquals(activity.body(), 200, activity.statusCode());
        JSONObject current = new JSONObject(activity.body()).getJSONObject("current_pak_activity");
        assertTrue(current.isNull("pak_id"));
        assertEquals(0, current.getInt("total_steps"));
    }
}
