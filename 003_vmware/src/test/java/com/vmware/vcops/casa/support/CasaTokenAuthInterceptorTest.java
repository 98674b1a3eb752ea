/*
 * Starts a local HTTP server with an authorize endpoint and a data endpoint, then drives a
 * RestTemplate whose first interceptor adds a Basic header and whose second is the
 * CasaTokenAuthInterceptor under test. The authorize handler counts its calls. It answers the
 * expected Basic header with access token a1, and the refresh token r1 with a2. The data handler
 * accepts only the bearer of validAccessToken. The test reads the call count after each step to
 * show that the first token is reused and that a 401 leads to exactly one refresh.
 */
package com.vmware.vcops.casa.support;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

/**
 * Basic authorization to other CaSA nodes is replaced by their JWTs: acquired once, refreshed on 401.
 */
public class CasaTokenAuthInterceptorTest {

    private HttpServer server;
    /**
     * Counts hits on /casa/authorize, which lets the test tell a cached token from a fresh
     * acquisition.
     */
    private final AtomicInteger authorizeCalls = new AtomicInteger();
    /**
     * Volatile because the test thread changes it while the server's handler threads read it; the
     * data handler accepts only "Bearer " plus this value.
     */
    private volatile String validAccessToken = "a1";

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, which is read back through getAddress() when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/casa/authorize", exchange -> {
            authorizeCalls.incrementAndGet();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Only this exact Basic value gets the first token pair; any other header, including a
            // different Basic one, falls through to 401.
            if ("Basic dXNlcjpwdw==".equals(auth)) {
                reply(exchange, 200, "{\"refresh_token\": \"r1\", \"access_token\": \"a1\"}");
            } else if ("Bearer r1".equals(auth)) {
                reply(exchange, 200, "{\"refresh_token\": \"r1\", \"access_token\": \"a2\"}");
            } else {
                reply(exchange, 401, "");
            }
        });
        server.createContext("/casa/data", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (("Bearer " + validAccessToken).equals(auth)) {
                reply(exchange, 200, "data");
            } else {
                reply(exchange, 401, "");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // JSON content type only for successful bodies starting with "{", so the token replies are
        // parsed as objects while "data" stays plain text.
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.startsWith("{") ? "application/json" : "text/plain");
        // -1 tells HttpServer there is no body, which the empty 401 replies need; a length of 0
        // would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    @Test
    public void replacesBasicAuthorizationWithCachedAndRefreshedTokens() {
        HttpHeaders basic = new HttpHeaders();
        basic.set("Authorization", "Basic dXNlcjpwdw==");
        RestTemplate template = new RestTemplate();
        // Order matters: the header interceptor runs first, so the token interceptor sees the
        // Basic authorization it has to replace.
        template.setInterceptors(Arrays.asList(new HeaderRequestInterceptor(basic), new CasaTokenAuthInterceptor()));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/casa/data";

        assertEquals("data", template.getForObject(url, String.class));
        assertEquals("data", template.getForObject(url, String.class));
        // Two data calls but one authorize call: the token from the first call is cached.
        assertEquals(1, authorizeCalls.get());

        // The access token expires: the refresh token gets a new one and the call is sent again.
        validAccessToken = "a2";
        // The cached a1 now gets 401, so the interceptor must refresh with r1 and resend; the call
        // still returns data, and authorize is hit once more.
        assertEquals("data", template.getForObject(url, String.class));
        assertEquals(2, authorizeCalls.get());
    }
}
