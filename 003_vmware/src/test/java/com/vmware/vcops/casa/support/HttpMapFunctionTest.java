/*
 * Serves four endpoints on one local server and runs HttpMapFunction over lists of host names that
 * all lead to it, collecting one HttpMapResponse per host keyed by slice address. The endpoints
 * cover a JSON answer echoing the Host header, a 500 with an error key, a reply that takes three
 * seconds, and one without a Content-Type. Unreachable ports, timeouts and the JSON form of a text
 * document are checked as well. context points every request at the server's port under /casa, so
 * each host only changes where the same request goes.
 */
package com.vmware.vcops.casa.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

/**
 * One request fanned out to several hosts, each answered in its own HttpMapResponse.
 */
public class HttpMapFunctionTest {

    private static HttpServer server;
    private static WebappInfo context;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoing the Host header lets answersEveryHost tell which host name a response was sent
        // to.
        server.createContext("/casa/ok", exchange -> reply(exchange, 200,
                "{\"host\": \"" + exchange.getRequestHeaders().getFirst("Host") + "\"}"));
        server.createContext("/casa/fail", exchange -> reply(exchange, 500,
                "{\"error_message_key\": \"some.error.key\", \"error_arguments\": [\"x\"]}"));
        server.createContext("/casa/slow", exchange -> {
            try {
                // Three seconds outlasts the one-second timeout used in the timeout case, so that
                // run must end on the timeout path.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply(exchange, 200, "{}");
        });
        server.createContext("/casa/untyped", exchange -> {
            byte[] bytes = "done".getBytes(StandardCharsets.UTF_8);
            // Unlike reply, no Content-Type header is set here, so the response arrives untyped.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // A cached pool lets the sleeping handler run beside other requests; without an executor,
        // HttpServer serves exchanges one at a time on its own thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        context = new WebappInfo().setGlobalScheme("http").setGlobalPort(server.getAddress().getPort())
                .setGlobalContextPath("/casa");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, HttpMapResponse> run(String[] hosts, RequestMethod op, String url, long timeoutSec) {
        // Every run sends the same {"x": 1} body; testOneUrlAnswersWithoutNetwork expects it back
        // as the document.
        HttpMapResponse[] responses = new HttpMapFunction(hosts, op, url, null, "{\"x\": 1}", context, timeoutSec,
                new RestTemplate()).execute();
        Map<String, HttpMapResponse> bySlice = new HashMap<String, HttpMapResponse>();
        for (HttpMapResponse response : responses) {
            bySlice.put(response.getSliceAddress(), response);
        }
        // A size mismatch means a host got no response or two responses shared a slice address.
        assertEquals(hosts.length, bySlice.size());
        return bySlice;
    }

    @Test
    public void answersEveryHost() {
        Map<String, HttpMapResponse> responses = run(new String[] {"127.0.0.1", "localhost"}, RequestMethod.GET, "/ok", 10);
        assertEquals(200, responses.get("127.0.0.1").getHttpCode());
        // The Host header holds host and port, so the echoed document contains "localhost:"
        // followed by the server port.
        assertTrue(responses.get("localhost").getDocument().contains("localhost:"));
    }

    @Test
    public void reportsRemoteErrorsUnreachableHostsAndTimeouts() {
        HttpMapResponse failed = run(new String[] {"127.0.0.1"}, RequestMethod.PUT, "/fail", 10).get("127.0.0.1");
        assertEquals(500, failed.getHttpCode());
        assertTrue(failed.getDocument(), failed.getDocument().contains("some.error.key"));

        // Port 1 on loopback refuses the connection, so the document must carry the
        // host_is_unreachable marker.
        HttpMapResponse unreachable = run(new String[] {"127.0.0.1:1"}, RequestMethod.GET, "/ok", 10).get("127.0.0.1:1");
        assertTrue(unreachable.getDocument(), unreachable.getDocument().contains("host_is_unreachable"));

        // A one-second timeout against the three-second handler must give a 500 whose document is
        // exactly TIMEOUT_BODY.
        HttpMapResponse slow = run(new String[] {"127.0.0.1"}, RequestMethod.GET, "/slow", 1).get("127.0.0.1");
        assertEquals(500, slow.getHttpCode());
        assertEquals(HttpMapFunction.TIMEOUT_BODY, slow.getDocument());
    }

    @Test
    public void answersWithoutContentType() {
        assertEquals(200, run(new String[] {"127.0.0.1"}, RequestMethod.GET, "/untyped", 10).get("127.0.0.1").getHttpCode());
        // Both GET and POST are checked, so a request with a body also has to cope with the
        // untyped answer.
        assertEquals(200, run(new String[] {"127.0.0.1"}, RequestMethod.POST, "/untyped", 10).get("127.0.0.1").getHttpCode());
    }

    @Test
    public void textDocumentSerializesAsJsonString() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(new HttpMapResponse(200, "text/plain", "line 1\nline 2", "h"));
        // The newline must survive as an escaped character inside a JSON string, so readTree gives
        // back both lines as one text.
        assertEquals("line 1\nline 2", mapper.readTree(json).get("document").asText());
    }

    @Test
    public void testOneUrlAnswersWithoutNetwork() {
        // The .invalid name cannot resolve, so a 200 whose document is the request body shows that
        // /vmw_test_one is answered without a network call.
        HttpMapResponse echo = run(new String[] {"no.such.host.invalid"}, RequestMethod.HEAD, "/vmw_test_one", 10)
                .get("no.such.host.invalid");
        assertEquals(200, echo.getHttpCode());
        assertEquals("{\"x\": 1}", echo.getDocument());
    }
}
