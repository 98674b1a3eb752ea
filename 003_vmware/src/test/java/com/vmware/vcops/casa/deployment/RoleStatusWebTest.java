/*
 * Fetches this node's role status with an admin bearer token. It expects ADMIN to be enabled and
 * WITNESS not, and the reply to name the slice id that RoleStatusService reports.
 */
package com.vmware.vcops.casa.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The deployment group of the started service: this node's roles, read from its role state file.
 */
public class RoleStatusWebTest extends CasaWebTestBase {

    @Test
    public void readsThisNodesRoles() throws Exception {
        HttpResponse<String> status = send("GET", "/deployment/slice/role/status", null,
                "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(status.body(), 200, status.statusCode());
        JSONObject enabled = new JSONObject(status.body()).getJSONObject("enabled");
        assertTrue(enabled.getBoolean("ADMIN"));
        assertTrue(!enabled.getBoolean("WITNESS"));
        // The id comes from the service's own bean, so the check holds whatever id the node has.
        String sliceId = rootContext().getBean(RoleStatusService.class).retrieveSliceInstanceId();
        assertTrue(status.body(), status.body().contains(sliceId));
    }
}
