/*
 * Queries a freshly started service for its cluster configuration and its cluster view with one
 * admin bearer token. Both must answer 200, and both must hold no slices.
 */
package com.vmware.vcops.casa.view;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The cluster views of the started service: a new node shows a cluster without slices.
 */
public class ClusterViewWebTest extends CasaWebTestBase {

    @Test
    public void newClusterHasNoSlices() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> config = send("GET", "/cluster/config", null, "Authorization", admin);
        assertEquals(config.body(), 200, config.statusCode());
        // The configuration wraps the slices in an object.
        assertEquals(0, new JSONObject(config.body()).getJSONArray("slices").length());
        HttpResponse<String> view = send("GET", "/view/cluster", null, "Authorization", admin);
        assertEquals(view.body(), 200, view.statusCode());
        // /view/cluster answers with a bare JSON array, one entry per slice, so an empty array
        // means no slices.
        assertEquals(0, new JSONArray(view.body()).length());
    }
}
