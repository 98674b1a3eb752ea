package com.vmware.vcops.casa.status;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The status group of the started service: the cluster HA status document. A new node belongs to no
 * cluster yet, so a status sent to the cluster's members reaches no one and the status stays unknown.
 */
public class ClusterHAStatusWebTest extends CasaWebTestBase {

    @Test
    public void newNodeHasNoClusterHAStatus() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> put = send("PUT", "/status/ha/cluster", "{\"state\":\"ENABLING\"}", "Authorization", admin);
        assertEquals(put.body(), 202, put.statusCode());
        HttpResponse<String> get = send("GET", "/status/ha/cluster", null, "Authorization", admin);
        assertEquals(get.body(), 200, get.statusCode());
        assertEquals("UNKNOWN", new JSONObject(get.body()).getString("state"));
    }
}
