/*
 * Reads an enrolled node's configuration and node views over basic admin authentication. It
 * compares them with masterAnswer and enrolledNode, which EnrolledCasaWebTestBase recorded while
 * enrolling the node.
 */
package com.vmware.vcops.casa.view;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;

/**
 * The views of an enrolled node: its configuration and its node view.
 */
public class NodeViewEnrolledWebTest extends EnrolledCasaWebTestBase {

    /**
     * Fails the test on any status other than 200, with the body as the message. It parses the
     * reply as a JSON object, so it suits only endpoints that answer with an object.
     */
    private static JSONObject get(String path) throws Exception {
        HttpResponse<String> response = send("GET", path, null, "Authorization", ADMIN_BASIC);
        assertEquals(response.body(), 200, response.statusCode());
        return new JSONObject(response.body());
    }

    @Test
    public void nodeConfigurationOfTheMaster() throws Exception {
        JSONObject config = get("/node/config");
        assertEquals("m1", config.getString("node_name"));
        assertEquals("master", config.getString("node_type"));
        assertEquals("OFFLINE", config.getString("online_state"));
        // The first certificate description's thumbprint must equal the thumbprint in the master's
        // enrollment answer.
        assertEquals(masterAnswer.getString("thumbprint"),
                config.getJSONArray("certificate_description").getJSONObject(0).getString("thumbprint"));
    }

    @Test
    public void nodeViewOfTheEnrolledSlice() throws Exception {
        JSONObject node = get("/view/node");
        // Without a uuid, /view/node describes this node's own slice.
        assertEquals(enrolledNode.getString("uuid"), node.getString("slice_uuid"));
        assertEquals("m1", node.getString("slice_name"));
        // The same node fetched by its uuid; comparing role_status as maps makes key order
        // irrelevant.
        JSONObject byUuid = get("/view/node/" + enrolledNode.getString("uuid"));
        assertEquals(node.getJSONObject("role_status").toMap(), byUuid.getJSONObject("role_status").toMap());
    }
}
