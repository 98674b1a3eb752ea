package com.vmware.vcops.casa.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The operation checker of the started service: each asked operation gets its own verdict, and one
 * without a check is never in a consistent state.
 */
public class OperationCheckerWebTest extends CasaWebTestBase {

    @Test
    public void checksEachOperation() throws Exception {
        HttpResponse<String> check = send("GET", "/status/cluster/consistent_state/operations/BRING_CLUSTER_ONLINE,PAK_INSTALL",
                null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(check.body(), 500, check.statusCode());
        JSONObject state = new JSONObject(check.body());
        assertFalse(state.getBoolean("is_in_consistent_state"));
        JSONObject operations = state.getJSONObject("operations");
        assertEquals("verification.does_not_exist", operations.getJSONObject("BRING_CLUSTER_ONLINE").getString("error_message_key"));
        assertTrue(check.body(), operations.has("PAK_INSTALL"));
    }
}
