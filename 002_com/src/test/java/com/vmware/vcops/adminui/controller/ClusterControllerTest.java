/*
 * Drives the admin UI's URL handlers through MockMvc on a real AdminUIConfig context, where every
 * backend call is answered by a local HTTPS server that is scripted per method and path with
 * casa.on. The setup starts that server and sets casaBaseUrl and webHome as system properties
 * before the context is refreshed, so they are in place when its beans are created. Teardown
 * clears the properties and stops the server. Each test scripts answers, calls a URL, then checks
 * the JSON body and the requests the server recorded, in arrival order.
 */
package com.vmware.vcops.adminui.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.adminui.AdminUIConfig;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.CasaStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * The admin UI's URLs through its started Spring context (AdminUIConfig, as web.xml starts it),
 * against a CaSA stand-in over HTTPS with the node's key and trust stores.
 */
public class ClusterControllerTest {
    /**
     * Each of these three is created anew in start for every test and released in stop.
     */
    private HttpsStandInServer casa;
    private AnnotationConfigWebApplicationContext context;
    private MockMvc mvc;

    @Before
    public void start() throws Exception {
        casa = CasaStandIn.start();
        System.setProperty("casaBaseUrl", casa.getBaseUrl() + "/casa");
        System.setProperty("webHome", CasaStandIn.base().getPath());
        // The context must get its servlet context and configuration class before refresh, because
        // refresh builds the beans from them.
        context = new AnnotationConfigWebApplicationContext();
        context.setServletContext(new MockServletContext());
        context.register(AdminUIConfig.class);
        context.refresh();
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    @After
    public void stop() {
        context.close();
        System.clearProperty("casaBaseUrl");
        System.clearProperty("webHome");
        casa.stop();
    }

    @Test
    public void answersFromCasaAndKeepsOnlineDataNodesForTheStatus() throws Exception {
        // The slice answer names u2, so u2 is the node the controller runs on; the expectations
        // below tie webServer true to node2 and false to node1.
        casa.on("GET", "/casa/deployment/slice", 200, node("u2", "node2"));
        casa.on("GET", "/casa/deployment/cluster/current", 200, "[" + node("u1", "node1") + "," + node("u2", "node2") + "]");
        casa.on("GET", "/casa/view/node/u1", 200, "{\"slice_uuid\":\"u1\",\"slice_name\":\"node1\",\"slice_address\":\"localhost\","
                + "\"slice_online_state\":\"ONLINE\",\"role_status\":{\"DATA\":true},\"build_info\":{\"build_number\":\"42\",\"is_va\":true}}");
        // Only u1 has a detail with an ONLINE DATA role and a STARTED platform state, which later
        // makes it the node /status asks.
        casa.on("GET", "/suite-api/internal/casa/clusters/state", 200, "{\"platformStates\":{\"p\":{\"u1\":{\"state\":\"STARTED\"}}}}");

        mvc.perform(get("/nodes")).andExpect(status().isOk())
                .andExpect(jsonPath("$[0].id").value("u1")).andExpect(jsonPath("$[0].webServer").value(false))
                .andExpect(jsonPath("$[1].nodeName").value("node2")).andExpect(jsonPath("$[1].webServer").value(true));
        // The first recorded request must carry a Basic header built from CasaStandIn's user and
        // password, so backend calls are expected to be authenticated.
        assertEquals(BaseManagement.createAuthorizationHeader("Basic ", CasaStandIn.USER, CasaStandIn.PASSWORD),
                casa.getRequests().get(0).header("Authorization"));
        // The detail has build_info.is_va true, and the answer is expected to report deployedUsing
        // as OVF.
        mvc.perform(get("/node/u1"))
                .andExpect(jsonPath("$.state").value("ONLINE")).andExpect(jsonPath("$.deployedUsing").value("OVF"));
        // u3 has no answer scripted, and the handler is expected to return a body with the message
        // key slice.info.error instead of a failed request.
        mvc.perform(get("/node/u3")).andExpect(jsonPath("$.errorMsg").value("slice.info.error"));

        // u1's detail is in the online data node cache, so /status asks suite-api on u1 only
        int asked = casa.getRequests().size();
        mvc.perform(get("/status")).andExpect(jsonPath("$[0].id").value("u1")).andExpect(jsonPath("$[0].status").value("ONLINE"));
        // Exactly one new request means /status made no /casa/view/node call and reused the detail
        // it had cached for u1.
        assertEquals(asked + 1, casa.getRequests().size());

        // the counts: suite-api's analytics view and CaSA's collector view of u1, merged by node
        casa.on("GET", "/suite-api/internal/casa/clusters/info", 200, "{\"lduinfos\":[{\"analyticsInfos\":[{\"instanceId\":\"u1\","
                + "\"localPrimaryResourceCount\":1100,\"maxNumberOfResources\":10000,\"localPrimaryMetricCount\":90000,\"maxNumberOfMetrics\":2000000}]}]}");
        // The collector answer gives the counts in its first map and the limits in its second, all
        // as strings; the checks below expect them back as numbers, such as "95000" read as 95000.
        casa.on("GET", "/casa/collector/stats/counts", 200, "{\"u1\":[{\"CollectorLoad|CollectingResources\":\"1200\","
                + "\"CollectorLoad|CollectingMetrics\":\"95000\"},{\"CollectorLoad|ResourceLimit\":\"8000\",\"CollectorLoad|MetricLimit\":\"1500000\"}]}");
        // The analytics fields come from the suite-api numbers and the collector fields from the
        // CaSA strings, both under the same id u1.
        mvc.perform(get("/resource/counts")).andExpect(jsonPath("$[0].id").value("u1"))
                .andExpect(jsonPath("$[0].analyticsResourceMetricCountLimit.resourceCount").value(1100))
                .andExpect(jsonPath("$[0].analyticsResourceMetricCountLimit.metricLimit").value(2000000))
                .andExpect(jsonPath("$[0].collectorResourceMetricCountLimit.metricCount").value(95000))
                .andExpect(jsonPath("$[0].collectorResourceMetricCountLimit.resourceLimit").value(8000));
    }

    @Test
    public void dropsACachedNodeThatIsFoundOffline() throws Exception {
        casa.on("GET", "/casa/deployment/slice", 200, node("u1", "node1"));
        casa.on("GET", "/casa/deployment/cluster/current", 200, "[" + node("u1", "node1") + "]");
        casa.on("GET", "/suite-api/internal/casa/clusters/state", 200, "{\"platformStates\":{\"p\":{\"u1\":{\"state\":\"STARTED\"}}}}");
        // The first detail answer is ONLINE, so u1 enters the online data node cache; the next
        // answer for the same path replaces it with OFFLINE.
        casa.on("GET", "/casa/view/node/u1", 200, nodeDetail("ONLINE"));
        mvc.perform(get("/node/u1")).andExpect(jsonPath("$.state").value("ONLINE"));
        casa.on("GET", "/casa/view/node/u1", 200, nodeDetail("OFFLINE"));
        mvc.perform(get("/node/u1")).andExpect(jsonPath("$.state").value("OFFLINE"));

        // the cluster is scanned again and has no online data node left to ask
        mvc.perform(get("/status")).andExpect(jsonPath("$.length()").value(0));
        // The last recorded request is the node detail lookup, which shows that no suite-api call
        // followed once u1 was found offline.
        assertEquals("/casa/view/node/u1", casa.getRequests().get(casa.getRequests().size() - 1).path);
    }

    @Test
    public void offersOnlyCandidatesWithoutDisqualification() throws Exception {
        casa.on("GET", "/casa/deployment/cluster/replica/candidates", 200,
                "[{\"address\":\"nodea\",\"name\":\"a\",\"roles\":[\"DATA\"],\"disqualifications\":[\"MASTER\"]},"
                        + "{\"address\":\"nodeb\",\"name\":\"b\",\"roles\":[\"DATA\"],\"disqualifications\":[]}]");
        // Node a has one disqualification and b has none, so the list is expected to keep only b.
        mvc.perform(get("/candidates")).andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].nodeName").value("b"));
    }

    /**
     * Builds a node detail with the given online state and a DATA role but no build_info, always
     * for u1 named node1.
     */
    private static String nodeDetail(String state) {
        return "{\"slice_uuid\":\"u1\",\"slice_name\":\"node1\",\"slice_address\":\"localhost\",\"slice_online_state\":\"" + state
                + "\",\"role_status\":{\"DATA\":true}}";
    }

    /**
     * Builds the minimal slice JSON with id, name and a localhost address, as used by the slice
     * and cluster answers.
     */
    private static String node(String uuid, String name) {
        return "{\"slice_uuid\":\"" + uuid + "\",\"slice_name\":\"" + name + "\",\"slice_address\":\"localhost\"}";
    }
}
