/*
 * Drives three debug endpoints of the running service over HTTP with an admin bearer token, using
 * the base class's send and bearer helpers. The root cause test looks for one entry of the result
 * array by its rootCause text. The validation test sets PORT to a free port before its call, then
 * polls that port until the workflow server answers. The function calls test writes a log file
 * named after the slice id into the service's log directory and reads it back from two offsets.
 * Shared state it changes (system property, Netty server, log file) is undone in finally blocks.
 */
package com.vmware.vcops.casa.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.debug.gemfirecalls.GemfireFunctionCallsService;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyServer;

/**
 * The debug group of the started service: the root cause analysis of a known problem, the workflow
 * engine's validation chain and the GemFire function calls log of this slice.
 */
public class DebugWebTest extends CasaWebTestBase {

    @Test
    public void analysesTheRootCausesOfAProblem() throws Exception {
        // The body is passed as the assertion message, so a wrong status shows the server's reply.
        HttpResponse<String> result = send("GET", "/debug/queryProblem/1", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(result.body(), 200, result.statusCode());
        JSONObject threads = null;
        JSONArray causes = new JSONArray(result.body());
        // If several entries match, the last one wins. If none matches, threads stays null.
        for (int i = 0; i < causes.length(); i++) {
            if ("Many threads are blocked".equals(causes.getJSONObject(i).getString("rootCause"))) {
                threads = causes.getJSONObject(i);
            }
        }
        // The null check comes first, so a missing entry fails with the body as message instead of
        // throwing NullPointerException.
        assertTrue(result.body(), threads != null && threads.getBoolean("passed"));
        assertEquals("127.0.0.1", threads.getString("nodeIp"));
    }

    @Test
    public void validationChainStartsTheWorkflowEngine() throws Exception {
        // the chain runs on the workflow node of this host's first network address (none: nothing to run)
        assumeNotNull(NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()));
        // Binding port 0 lets the OS pick a free port. The socket is closed right away so the
        // workflow server can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Requests below go to this port, so the property must be set before the validation call.
        System.setProperty("PORT", String.valueOf(port));
        try {
            HttpResponse<String> run = send("POST", "/debug/executeWfVld", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
            assertEquals(run.body(), 200, run.statusCode());
            HttpRequest status = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/casa/workflow/tasks/status"))
                    .POST(HttpRequest.BodyPublishers.noBody()).build();
            HttpResponse<String> tasks = null;
            // The server may not listen yet when the call returns. Up to 50 attempts are made, 100
            // ms apart (about 5 s), and a connection failure leaves tasks null for another try.
            for (int i = 0; i < 50 && tasks == null; i++) {
                try {
                    tasks = http.send(status, HttpResponse.BodyHandlers.ofString());
                } catch (java.io.IOException notYetListening) {
                    Thread.sleep(100);
                }
            }
            // If every attempt failed, tasks is still null and this line throws
            // NullPointerException.
            assertEquals(200, tasks.statusCode());
            assertTrue(tasks.body(), tasks.body().contains("CommonStatusWorkflow"));
        } finally {
            // Stopping the server and clearing PORT here keeps a failed run from leaving them set
            // for later tests.
            NettyServer.stop();
            System.clearProperty("PORT");
        }
    }

    @Test
    public void readsTheFunctionCallsLogFromAnOffset() throws Exception {
        String sliceId = rootContext().getBean(RoleStatusService.class).retrieveSliceInstanceId();
        // The name carries the slice id so that the service reads this file for the current slice.
        // mkdirs covers a log directory that does not exist yet.
        File log = new File(rootContext().getBean(GemfireFunctionCallsService.class).getLogDir(), "functioncalls-" + sliceId + ".log");
        log.getParentFile().mkdirs();
        String before = "2026-01-02 10:00:00,000 [main] INFO started\n";
        // The second line starts at byte offset before.length(). That holds because the first line
        // is ASCII, so its byte count equals its char count.
        Files.write(log.toPath(), (before
                + "2026-01-02 10:00:01,000 [Function Execution Processor1] User : admin executed GetResources and it took 42 ms\n")
                .getBytes(StandardCharsets.UTF_8));
        try {
            String admin = bearer(SecurityRole.ADMIN_USER);
            HttpResponse<String> end = send("GET", "/debug/gemfirefunctioncalls?offset=0", null, "Authorization", admin);
            assertEquals(end.body(), 200, end.statusCode());
            // Read from offset 0, the reply's offset is the file length, which is where a next
            // read would start.
            assertEquals(log.length(), new JSONObject(end.body()).getLong("offset"));

            // Starting at the second line returns just that call. Its function name and time are
            // parsed from the "executed ... and it took ..." wording.
            HttpResponse<String> since = send("GET", "/debug/gemfirefunctioncalls?offset=" + before.length(), null, "Authorization", admin);
            JSONArray calls = new JSONObject(since.body()).getJSONArray("functionCallsList");
            assertEquals(since.body(), 1, calls.length());
            assertEquals("GetResources", calls.getJSONObject(0).getString("function"));
            assertEquals("42 ms", calls.getJSONObject(0).getString("timeTaken"));
        } finally {
            // Removed even on failure, so no leftover calls reach other runs.
            log.delete();
        }
    }
}
