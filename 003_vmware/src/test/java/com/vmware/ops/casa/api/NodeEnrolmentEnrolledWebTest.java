package com.vmware.ops.casa.api;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;

/**
 * A new node made master of a new cluster (POST /node/master) ends enrolled: the enrolment that
 * configure-roles.py makes (POST /deployment/cluster/join) passes the time source check against the
 * NTP stand-in, and the cluster's status lists the node as configured, and as the master.
 */
public class NodeEnrolmentEnrolledWebTest extends EnrolledCasaWebTestBase {

    @Test
    public void masterNodeIsEnrolled() throws Exception {
        assertEquals("m1", masterAnswer.getString("name"));
        assertEquals("m1", enrolledNode.getString("name"));
        HttpResponse<String> info = send("GET", "/cluster/info", null, "Authorization", ADMIN_BASIC);
        assertEquals(info.body(), 200, info.statusCode());
        JSONObject cluster = new JSONObject(info.body());
        assertEquals("m1", cluster.getString("cluster_name"));
        assertEquals("CONFIGURING", cluster.getString("installation_state"));
    }

    @Test
    public void masterIsListedAsMaster() throws Exception {
        // its address carries no port, as its admin address and its slice in the cluster document
        assertEquals("localhost", enrolledNode.getString("address"));
        assertEquals("MASTER", enrolledNode.getString("role"));
    }
}
