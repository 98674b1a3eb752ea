/*
 * Sends admin bearer requests to the started service's saas group. A fresh node must list an empty
 * cloudproxies object. The node view is read after a configuration file is written under the path
 * named by the STORAGE system property, and its uuid and name must come back as slice_uuid and
 * slice_name.
 */
package com.vmware.vcops.casa.saas;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The saas group of the started service: the cloud proxies registered on this node, and the view of a
 * cloud proxy node from its configuration document.
 */
public class SaasWebTest extends CasaWebTestBase {

    @Test
    public void listsNoCloudProxiesOnANewNode() throws Exception {
        HttpResponse<String> proxies = send("GET", "/saas/v1/cloudproxies", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(proxies.body(), 200, proxies.statusCode());
        // length() counts the object's keys, so zero means no proxy is registered.
        assertEquals(0, new JSONObject(proxies.body()).getJSONObject("cloudproxies").length());
    }

    @Test
    public void cloudProxyViewComesFromItsConfiguration() throws Exception {
        // Parent folders are created first because a fresh storage tree may not contain this path.
        File configuration = new File(System.getProperty("STORAGE"), "db/vmware-vrops-cprc/configuration/cprc.configuration");
        configuration.getParentFile().mkdirs();
        Files.write(configuration.toPath(), "{\"uuid\":\"cp-uuid-1\",\"name\":\"proxy-1\"}".getBytes(StandardCharsets.UTF_8));
        try {
            HttpResponse<String> view = send("GET", "/saas/v1/cloudproxy/node/view", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
            assertEquals(view.body(), 200, view.statusCode());
            JSONObject node = new JSONObject(view.body());
            assertEquals("proxy-1", node.getString("slice_name"));
            assertEquals("cp-uuid-1", node.getString("slice_uuid"));
        } finally {
            // The file is deleted in finally, so later tests in the same service never see this
            // configuration, even after a failed assertion.
            configuration.delete();
        }
    }
}
