/*
 * Asks the running service for its cluster info with an admin bearer token. A node not yet set up
 * must report installation_state NEW and online_state NOT_INITIALIZED.
 */
package com.vmware.vcops.casa.deployment.cluster;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The cluster information of the started service: a new node is a new, uninitialized cluster.
 */
public class ClusterInfoWebTest extends CasaWebTestBase {

    @Test
    public void newNodeIsANewCluster() throws Exception {
        // Any status other than 200 fails with the reply body as message.
        HttpResponse<String> info = send("GET", "/cluster/info", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(info.body(), 200, info.statusCode());
        JSONObject cluster = new JSONObject(info.body());
        assertEquals("NEW", cluster.getString("installation_state"));
        assertEquals("NOT_INITIALIZED", cluster.getString("online_state"));
    }
}
