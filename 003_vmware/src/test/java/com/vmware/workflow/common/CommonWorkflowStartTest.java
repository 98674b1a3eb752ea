package com.vmware.workflow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.ifs.Dispatcher;
import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's start: CommonWorkflow.boot serves the default end points, and a workflow and a task
 * created through them run when /tasks/execute names the task; the CASUPPORT workflow that WFSTART
 * names decides on the regions of the nodes a CaSA stand-in lists; the graph servlet shows the engine.
 */
public class CommonWorkflowStartTest {

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final String ADMIN = "Basic "
        + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
    private static int port;
    private static HttpsStandInServer casa;

    @BeforeClass
    public static void boot() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("PORT", String.valueOf(port));
        System.setProperty("ADMIN_CREDENTIALS_FILE",
            CommonWorkflowStartTest.class.getResource("/workflow/data/user/conf/adminuser.properties").getFile());
        // the node's settings: admin, maintenance user (sent to CaSA) and master key, from the shipped files
        String conf = new java.io.File(System.getProperty("ADMIN_CREDENTIALS_FILE")).getParent();
        System.setProperty("ALIVE_BASE", new java.io.File(conf).getParentFile().getParent());
        System.setProperty("USER_CONF", conf);
        System.setProperty("WFSTART", "CASUPPORT");
        // the nodes' web front (CaSA): the local node in REGION_A, a peer on 127.0.0.1 in REGION_B
        casa = new HttpsStandInServer(new SelfSignedKeyStore());
        casa.start();
        System.setProperty("HTTPS_PORT", String.valueOf(casa.getPort()));
        NettyClient.SECURE = false;
        new CommonWorkflow().boot(port);
        casa.on("GET", "/casa/cluster/nodes/nonrc", 200, "[{\"slice_uuid\":\"a\",\"ip_address\":\""
            + NettyNode.GET_LOCAL_NETTY_NODE(port).getIp() + "\",\"slice_name\":\"local\",\"region\":\"REGION_A\"},"
            + "{\"slice_uuid\":\"b\",\"ip_address\":\"127.0.0.1\",\"slice_name\":\"peer\",\"region\":\"REGION_B\"}]");
        casa.on("GET", "/casa/cluster/security/ping", 200, "{}");
    }

    @AfterClass
    public static void stop() throws Exception {
        NettyNode.GET_LOCAL_NETTY_NODE(port).stopService();
        casa.stop();
        NettyClient.SECURE = null;
    }

    private static HttpResponse<String> post(String endpoint, String body, boolean auth) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/casa/workflow" + endpoint))
            .timeout(java.time.Duration.ofSeconds(60)).POST(HttpRequest.BodyPublishers.ofString(body));
        if (auth) {
            b.header("Authorization", ADMIN);
        }
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void createdTaskRunsWhenExecuted() throws Exception {
        assertEquals(401, post("/workflows/create", "{\"name\":\"StartTestWorkflow\"}", false).statusCode());
        assertEquals(200, post("/workflows/create", "{\"name\":\"StartTestWorkflow\",\"version\":\"1.0\",\"doc\":{}}", true).statusCode());
        String workflows = "";
        for (int i = 0; i < 50 && !workflows.contains("\"uuid\":\"StartTestWorkflow\""); i++) {
            Thread.sleep(100);
            workflows = post("/workflows/status", "", false).body();
        }
        assertTrue(workflows, workflows.contains("\"uuid\":\"StartTestWorkflow\""));

        assertEquals(200, post("/tasks/create", "{\"className\":\"com.vmware.workflow.utils.CommonEmptyTask\","
            + "\"taskName\":\"StartTestTask\",\"taskVersion\":\"1.0\",\"endpoint\":\"/start-test\",\"workflow\":\"StartTestWorkflow\","
            + "\"multinode\":false,\"taskgroup\":\"NONE\",\"doc\":{},\"deps\":{}}", true).statusCode());
        String task = "StartTestWorkflowStartTestWorkflowStartTestTask";
        String tasks = "";
        for (int i = 0; i < 50 && !tasks.contains(task); i++) {
            Thread.sleep(100);
            tasks = post("/tasks/status", "", false).body();
        }
        assertTrue(tasks.contains("\"uuid\":\"" + task + "\""));
        // the empty task's run answers false: once it has run, its failure event is SET
        String failed = "\"eventType\":\"EXECUTION_FAILED\", \"name\":\"EXECUTION_FAILED\", \"status\":\"SET\", \"defaultStatus\":\"null\", \"isManualHandling\":\"false\", \"parent\":\""
            + task;
        assertTrue(!tasks.contains(failed));

        assertEquals(200, post("/tasks/execute", "[\"" + task + "\"]", true).statusCode());
        for (int i = 0; i < 50 && !tasks.contains(failed); i++) {
            Thread.sleep(100);
            tasks = post("/tasks/status", "", false).body();
        }
        assertTrue(tasks, tasks.contains(failed));
    }

    @Test
    public void caSupportDecidesThatConnectedRegionsStayUp() throws Exception {
        HttpResponse<String> decision = post("/config/cluster/ca/regions/availability", "{}", true);
        assertEquals(decision.body(), 200, decision.statusCode());
        String regions = decision.body().replace(" ", "");
        assertTrue(regions, regions.contains("\"REGION_A\":\"true\"") && regions.contains("\"REGION_B\":\"true\""));
    }

    @Test
    public void graphServletShowsTheRunningEngine() throws Exception {
        System.setProperty("WORKFLOW_ENGINE_URL", "http://{ip}:" + port + "/casa");
        Server web = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler casaContext = new ServletContextHandler();
        casaContext.setContextPath("/casa");
        casaContext.addServlet(Dispatcher.class, "/workflow-graph");
        web.setHandler(casaContext);
        web.start();
        try {
            URI graphUri = URI.create("http://127.0.0.1:" + web.getURI().getPort()
                + "/casa/workflow-graph?monitoredIp=127.0.0.1&showWorkflows=true&showChildrenArrows=true");
            String graph = "";
            // the servlet's cache fills in the background and refreshes every 4 seconds
            for (int i = 0; i < 60 && !graph.contains("\"id\":\"CommonStatusWorkflow\""); i++) {
                Thread.sleep(200);
                graph = HTTP.send(HttpRequest.newBuilder(graphUri).build(), HttpResponse.BodyHandlers.ofString()).body();
            }
            assertTrue(graph, graph.contains("\"id\":\"CommonStatusWorkflow\""));
        } finally {
            web.stop();
        }
    }
}
