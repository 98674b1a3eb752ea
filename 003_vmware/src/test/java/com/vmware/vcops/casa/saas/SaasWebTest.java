package com.vmware.vcops.casa.saas;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The saas group of the started service: the cloud proxies registered on this node.
 */
public class SaasWebTest extends CasaWebTestBase {

    @Test
    public void listsNoCloudProxiesOnANewNode() throws Exception {
        HttpResponse<String> proxies = send("GET", "/saas/v1/cloudproxies", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(proxies.body(), 200, proxies.statusCode());
        assertEquals(0, new JSONObject(proxies.body()).getJSONObject("cloudproxies").length());
    }
}
