package com.vmware.vcops.casa.sysadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The sysadmin group of the started service: request metrics and this node's memory configuration.
 */
public class SysadminWebTest extends CasaWebTestBase {

    @Test
    public void countsRequestsAndServesTheMemoryConfiguration() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        long before = new JSONObject(send("GET", "/sysadmin/slice/metrics/casa", null, "Authorization", admin).body())
                .getLong("total_request_count");
        HttpResponse<String> memconf = send("GET", "/sysadmin/slice/config/vcopsmemconf", null, "Authorization", admin);
        assertEquals(200, memconf.statusCode());
        assertTrue(memconf.body(), memconf.body().contains("<memconf/>"));
        long after = new JSONObject(send("GET", "/sysadmin/slice/metrics/casa", null, "Authorization", admin).body())
                .getLong("total_request_count");
        assertTrue(before + " then " + after, after >= before + 2);
    }
}
