package com.vmware.vcops.casa.appconfig;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The appconfig group of the started service: the high and continuous availability state of a new cluster.
 */
public class AppConfigWebTest extends CasaWebTestBase {

    @Test
    public void newClusterHasNoHighOrContinuousAvailability() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> ha = send("GET", "/config/cluster/ha", null, "Authorization", admin);
        assertEquals(ha.body(), 200, ha.statusCode());
        assertEquals("DISABLED", new JSONObject(ha.body()).getString("ha_state"));
        HttpResponse<String> ca = send("GET", "/public/cluster/ca/state", null, "Authorization", admin);
        assertEquals(ca.body(), 200, ca.statusCode());
        assertEquals("DISABLED", new JSONObject(ca.body()).getString("ca_state"));
    }
}
