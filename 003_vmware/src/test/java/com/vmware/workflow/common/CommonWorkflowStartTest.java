/*
 * Boots the workflow engine once for the whole class with CommonWorkflow.boot on a free port.
 * System properties point the engine at the shipped admin configuration. HttpsStandInServer fronts
 * run on LOCAL_IP and PEER_IP, sharing one HTTPS port and one certificate. The tests drive the
 * engine through post: creating and executing a task, a blocking request to a closed port,
 * CASUPPORT region decisions, and the graph servlet. The witness test also starts a second engine
 * in its own process through EngineProcess. stop shuts down the netty node and both fronts and
 * resets NettyClient.SECURE.
 */
package com.vmware.workflow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.ifs.Dispatcher;
import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyOperation;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine's start: CommonWorkflow.boot serves the default end points, and a workflow and a task
 * created through them run when /tasks/execute names the task; the CASUPPORT workflow that WFSTART
 * names decides on the regions of the nodes a CaSA stand-in lists, pinging each node at its own web
 * front, and as the witness asks the other nodes' engines for their pings; the graph servlet shows
 * the engine. The nodes are on loopback addresses of their own (HOST_ADDRESS), each with a web
 * front that passes /casa/workflow on to its engine.
 */
public class CommonWorkflowStartTest {

    /**
     * One client is shared by every request to the engine and to the graph servlet.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * A Basic authorization value built from fixed admin credentials; post adds it only when auth
     * is true.
     */
    private static final String ADMIN = "Basic "
        + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
    private static final String LOCAL_IP = "127.0.0.1";
    /**
     * Each node gets its own loopback address, so all nodes can bind the same engine port and the
     * same HTTPS port without colliding.
     */
    private static final String PEER_IP = "127.0.0.2";
    private static final String OTHER_IP = "127.0.0.3";
    /**
     * The engine's HTTP port is chosen once in boot; the peer engine reuses it because its
     * settings copy PORT.
     */
    private static int port;
    private static HttpsStandInServer casa;
    private static HttpsStandInServer peerFront;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void boot() throws Exception {
        // Binding port 0 and closing the socket at once yields a port number that was free at that
        // moment.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The engine's settings are passed as system properties set before boot; the witness test
        // copies the same names into the peer process.
        System.setProperty("PORT", String.valueOf(port));
        System.setProperty("HOST_ADDRESS", LOCAL_IP);
        System.setProperty("ADMIN_CREDENTIALS_FILE",
            CommonWorkflowStartTest.class.getResource("/workflow/data/user/conf/adminuser.properties").getFile());
        // the node's settings: admin, maintenance user (sent to CaSA) and master key, from the shipped files
        String conf = new java.io.File(System.getProperty("ADMIN_CREDENTIALS_FILE")).getParent();
        // Two levels above conf: for a conf directory ending in workflow/data/user/conf,
        // ALIVE_BASE ends in workflow/data.
        System.setProperty("ALIVE_BASE", new java.io.File(conf).getParentFile().getParent());
        System.setProperty("USER_CONF", conf);
        System.setProperty("WFSTART", "CASUPPORT");
        // the nodes' web fronts (CaSA), each on the node's address and the same port
        casa = new HttpsStandInServer(new SelfSignedKeyStore());
        // Port 0 lets this front pick its HTTPS port. The peer front then binds that same number
        // on PEER_IP, which works only because the addresses differ.
        casa.start(LOCAL_IP, 0);
        casa.casaFront("http://" + LOCAL_IP + ":" + port);
        // Sharing casa's key makes both fronts present one certificate, the one the witness test
        // later puts in the peer engine's trust store.
        peerFront = new HttpsStandInServer(casa.getKey());
        peerFront.start(PEER_IP, casa.getPort());
        peerFront.casaFront("http://" + PEER_IP + ":" + port);
        // Set only after casa.start, because the HTTPS port number is known only then.
        System.setProperty("HTTPS_PORT", String.valueOf(casa.getPort()));
        // Set before boot; stop puts it back to null so later classes do not inherit it.
        NettyClient.SECURE = false;
        new CommonWorkflow().boot(port);
    }

    /**
     * Builds one node entry for a nonrc node list and leaves out region when it is null, as for
     * the witness. For example, slice("a", LOCAL_IP, "REGION_A") gives slice_uuid and slice_name
     * "a", LOCAL_IP as ip_address, and region "REGION_A".
     */
    private static String slice(String id, String ip, String region) {
        return "{\"slice_uuid\":\"" + id + "\",\"ip_address\":\"" + ip + "\",\"slice_name\":\"" + id + "\""
            + (region == null ? "" : ",\"region\":\"" + region + "\"") + "}";
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the engine's netty node on the class port before the fronts that forward to it.
        NettyNode.GET_LOCAL_NETTY_NODE(port).stopService();
        casa.stop();
        peerFront.stop();
        NettyClient.SECURE = null;
    }

    /**
     * Sends straight to this engine's /casa/workflow path on LOCAL_IP, not through a front. Each
     * call is bounded by a 60-second timeout. With auth false the Authorization header is left
     * off, as for the status calls and the 401 check.
     */
    private static HttpResponse<String> post(String endpoint, String body, boolean auth) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://" + LOCAL_IP + ":" + port + "/casa/workflow" + endpoint))
            .timeout(java.time.Duration.ofSeconds(60)).POST(HttpRequest.BodyPublishers.ofString(body));
        if (auth) {
            b.header("Authorization", ADMIN);
        }
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void createdTaskRunsWhenExecuted() throws Exception {
        // Without the header the call gets 401; this body also lacks version and doc.
        assertEquals(401, post("/workflows/create", "{\"name\":\"StartTestWorkflow\"}", false).statusCode());
        assertEquals(200, post("/workflows/create", "{\"name\":\"StartTestWorkflow\",\"version\":\"1.0\",\"doc\":{}}", true).statusCode());
        String workflows = "";
        // Polls the status up to 50 times, 100 ms apart (about 5 seconds), until the new
        // workflow's uuid is listed, so a listing that appears late still passes.
        for (int i = 0; i < 50 && !workflows.contains("\"uuid\":\"StartTestWorkflow\""); i++) {
            Thread.sleep(100);
            workflows = post("/workflows/status", "", false).body();
        }
        assertTrue(workflows, workflows.contains("\"uuid\":\"StartTestWorkflow\""));

        assertEquals(200, post("/tasks/create", "{\"className\":\"com.vmware.workflow.utils.CommonEmptyTask\","
            + "\"taskName\":\"StartTestTask\",\"taskVersion\":\"1.0\",\"endpoint\":\"/start-test\",\"workflow\":\"StartTestWorkflow\","
            + "\"multinode\":false,\"taskgroup\":\"NONE\",\"doc\":{},\"deps\":{}}", true).statusCode());
        // The task's uuid is the workflow name twice followed by the task name.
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
        // Before execute the failure event must not be SET, so finding it SET later shows that the
        // execute call ran the task.
        assertTrue(!tasks.contains(failed));

        // execute takes a JSON array of task uuids.
        assertEquals(200, post("/tasks/execute", "[\"" + task + "\"]", true).statusCode());
        for (int i = 0; i < 50 && !tasks.contains(failed); i++) {
            Thread.sleep(100);
            tasks = post("/tasks/status", "", false).body();
        }
        assertTrue(tasks, tasks.contains(failed));
    }

    @Test(timeout = 30000)
    public void blockingRequestToAClosedPortEnds() throws Exception {
        // The socket is closed again at once, so nothing listens on this port when the request is
        // sent.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        NettyOperation res = NettyClient.sendRequestBlk(LOCAL_IP,
            URI.create("http://" + LOCAL_IP + ":" + closed + "/casa/cluster/info"), HttpMethod.GET);
        // The blocking send must come back with a REQUEST_TIMEOUT status rather than throw, and
        // within the 30-second test timeout.
        assertEquals(HttpResponseStatus.REQUEST_TIMEOUT, res.getResponseStatus());
    }

    @Test
    public void caSupportDecidesThatConnectedRegionsStayUp() throws Exception {
        // this node in REGION_A, the peer in REGION_B, each pinged at its own front
        casa.on("GET", "/casa/cluster/nodes/nonrc", 200,
            "[" + slice("a", LOCAL_IP, "REGION_A") + "," + slice("b", PEER_IP, "REGION_B") + "]");
        // The fronts keep their request logs across tests, so the test counts the peer's pings
        // before the decision and compares only the increase.
        long peerPings = peerFront.getRequests().stream().filter(r -> r.path.equals("/casa/cluster/security/ping")).count();
        HttpResponse<String> decision = post("/config/cluster/ca/regions/availability", "{}", true);
        assertEquals(decision.body(), 200, decision.statusCode());
        // Removing spaces makes the match independent of how the reply's JSON is spaced.
        String regions = decision.body().replace(" ", "");
        assertTrue(regions, regions.contains("\"REGION_A\":\"true\"") && regions.contains("\"REGION_B\":\"true\""));
        assertTrue(peerFront.getRequests().stream().filter(r -> r.path.equals("/casa/cluster/security/ping")).count() > peerPings);
    }

    @Test
    public void caSupportWitnessTakesDownTheRegionWhoseEngineDoesNotAnswer() throws Exception {
        // this node the witness; the peer's engine in REGION_A; in REGION_B a node whose front
        // answers but whose engine doesn't
        String nodes = "[" + slice("w", LOCAL_IP, null) + "," + slice("b", PEER_IP, "REGION_A") + ","
            + slice("c", OTHER_IP, "REGION_B") + "]";
        // A third front on OTHER_IP, with the same key and port, answers pings with 200, but no
        // engine runs behind it, so REGION_B's engine never answers.
        HttpsStandInServer other = new HttpsStandInServer(casa.getKey());
        other.start(OTHER_IP, casa.getPort());
        other.on("GET", "/casa/cluster/security/ping", 200, "{}");
        casa.on("GET", "/casa/cluster/nodes/nonrc", 200, nodes);
        // The peer front lists the same nodes, so the peer engine sees the same cluster when it
        // asks its own front.
        peerFront.on("GET", "/casa/cluster/nodes/nonrc", 200, nodes);
        // The witness entry is this node, so this engine makes the decision as witness.
        casa.on("GET", "/casa/cluster/witness", 200, slice("w", LOCAL_IP, null));
        // Answers the region-down POST with 200; the test later looks for this request naming
        // REGION_B.
        casa.on("POST", "/casa/config/cluster/ca/region/down", 200, "{}");
        // on a tie (no pings from the peer's engine) the replica's region would go down instead
        casa.on("GET", "/casa/config/cluster", 200, "{\"nodes\":[{\"address\":\"" + PEER_IP + "\",\"region\":\"REGION_A\",\"role\":\"replica\"}]}");
        // the peer's engine: its calls check the fronts' certificate against its trust store
        Path peerData = folder.getRoot().toPath();
        // The peer's VCOPS_DATA_VCOPS points at peerData, so the store password file and trust
        // store go under its user/conf/ssl.
        Path ssl = Files.createDirectories(peerData.resolve("user/conf/ssl"));
        Files.write(ssl.resolve("storePass.properties"), "ssltruststorePassword=changeit\n".getBytes(StandardCharsets.UTF_8));
        // An empty key store of the default type, holding only the fronts' certificate under the
        // alias front.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("front", casa.getKey().getCertificate());
        try (OutputStream out = Files.newOutputStream(ssl.resolve("tcserver.truststore"))) {
            trust.store(out, "changeit".toCharArray());
        }
        Map<String, String> settings = new LinkedHashMap<>();
        // Copies this JVM's settings, so the peer uses the same port numbers and start workflow.
        // HOST_ADDRESS is overridden and the data directory added, so the peer listens on PEER_IP.
        for (String name : new String[] {"PORT", "HTTPS_PORT", "ADMIN_CREDENTIALS_FILE", "ALIVE_BASE", "USER_CONF", "WFSTART"}) {
            settings.put(name, System.getProperty(name));
        }
        settings.put("HOST_ADDRESS", PEER_IP);
        settings.put("VCOPS_DATA_VCOPS", peerData.toString());
        // The peer's combined output goes to engine.log, which is read back for the failure
        // message.
        Process peer = EngineProcess.start(settings, peerData.resolve("engine.log"));
        try {
            // ready once its ping workflow serves /workflow/ping
            EngineProcess.awaitTask(peer, PEER_IP, port, "PingWorkflowPingWorkflowEntryPoint");
            // This node, as witness, decides after pinging the nodes and asking the peer's engine
            // for its pings.
            HttpResponse<String> decision = post("/config/cluster/ca/regions/availability", "{}", true);
            String log = new String(Files.readAllBytes(peerData.resolve("engine.log")), StandardCharsets.UTF_8);
            // The failure message carries the last 3000 characters of the peer's log, or the whole
            // log if it is shorter, followed by the reply body.
            assertEquals(log.substring(Math.max(0, log.length() - 3000)) + decision.body(), 200, decision.statusCode());
            String regions = decision.body().replace(" ", "");
            // REGION_A, whose engine answered, stays up; REGION_B, whose engine did not, goes
            // down.
            assertTrue(regions, regions.contains("\"REGION_A\":\"true\"") && regions.contains("\"REGION_B\":\"false\""));
            assertTrue(casa.getRequests().stream().anyMatch(r -> r.path.equals("/casa/config/cluster/ca/region/down")
                && r.bodyText().contains("REGION_B")));
        } finally {
            // waitFor after destroy ensures the peer process has exited before the next test. The
            // OTHER_IP front belongs to this test alone, so it is stopped here.
            peer.destroy();
            peer.waitFor();
            other.stop();
        }
    }

    @Test
    public void graphServletShowsTheRunningEngine() throws Exception {
        // The URL keeps a literal {ip} token beside this engine's port; the graph request names
        // the address to show in monitoredIp.
        System.setProperty("WORKFLOW_ENGINE_URL", "http://{ip}:" + port + "/casa");
        // A separate Jetty server on a free local port serves only the Dispatcher servlet, at
        // /casa/workflow-graph.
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
                // Up to 60 tries, 200 ms apart (about 12 seconds), until CommonStatusWorkflow
                // appears in the graph.
                Thread.sleep(200);
                graph = HTTP.send(HttpRequest.newBuilder(graphUri).build(), HttpResponse.BodyHandlers.ofString()).body();
            }
            assertTrue(graph, graph.contains("\"id\":\"CommonStatusWorkflow\""));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            web.stop();
        }
    }
}
