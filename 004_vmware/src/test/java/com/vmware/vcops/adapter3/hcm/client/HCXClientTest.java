/*
 * Tests `HCXClient` login and `HttpClientCommon`'s cached GET against a socket server on the
 * loopback address. The `@Before` method starts a daemon thread that accepts one request per
 * connection. `handle` parses that request and records its method, path, session token header and
 * body, then answers from the end of the path. Each test reads `requests` and `bodies` afterwards
 * to check what reached the server. Both lists are synchronized because the server thread writes
 * them while the test thread reads them.
 */
package com.vmware.vcops.adapter3.hcm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vrops.logging.AdapterLoggerFactory;

/**
 * The HCX REST client and its HTTP layer against a local server speaking plain HTTP/1.1. The server
 * is a bare socket loop, so that header names go out exactly as written (lower case, as HCX sends
 * them).
 */
public class HCXClientTest {
    /**
     * Bound to port 0, so each test run gets a free port.
     */
    private ServerSocket server;
    private Thread serverThread;
    private String baseUrl;
    /** Method, path and the value of the session token header of each request. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The body of each request. */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Raised on every inventory request, so each answer shows whether the server was really asked;
     * a cached answer keeps the older number.
     */
    private int inventoryVersion;

    @Before
    public void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + server.getLocalPort();
        // Accepts until the socket is closed. Closing it makes `accept` throw an IOException,
        // which is swallowed, and the loop check then ends the thread.
        serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    handle(socket);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // A daemon thread does not keep the JVM alive if `stop` never runs.
        serverThread.setDaemon(true);
        serverThread.start();
    }

    @After
    public void stop() throws Exception {
        server.close();
        // Waits at most five seconds for the server thread to end.
        serverThread.join(5000);
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // Gives the method at [0] and the path at [1].
        String[] requestLine = in.readLine().split(" ");
        Map<String, String> headers = new HashMap<>();
        // Headers end at the first empty line. Names are lower-cased, so lookups do not depend on
        // how the client capitalises them.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        // Requests without a body count as length 0 and are recorded with an empty body.
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < length; i++) {
            body.append((char) in.read());
        }
        bodies.add(body.toString());
        String path = requestLine[1];
        // A request without the header is recorded with the text "null", from string
        // concatenation.
        requests.add(requestLine[0] + " " + path + " " + headers.get("x-session-token"));
        if (path.endsWith("/sessions")) {
            // The token travels under the header that auth_token_name names.
            send(socket, 200, "auth_token_name: x-session-token\r\nx-session-token: tok-1\r\n", "{}");
        } else if (path.endsWith("/hcspAppliances")) {
            // The appliance list reports "HCX Cloud", which the login test expects to be read as
            // `ServerType.NSP`.
            send(socket, 200, "", "{\"success\":true,\"completed\":true,\"data\":{\"items\":[{\"systemType\":\"HCX Cloud\",\"version\":\"4.8\"}]}}");
        } else if (path.endsWith("/inventory")) {
            send(socket, 200, "", "{\"version\":" + (++inventoryVersion) + "}");
        } else {
            // Any other path answers 404 with an empty body.
            send(socket, 404, "", "");
        }
    }

    /**
     * `Connection: close` tells the client not to reuse the socket, because the server reads only
     * one request per connection. Each extra header must end in CRLF, since the blank line is
     * appended after them.
     */
    private static void send(Socket socket, int status, String extraHeaders, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n" + extraHeaders + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private HCXClient newClient(String user, String password) throws NoSuchAlgorithmException {
        // The hostname verifier lambda accepts every host.
        return new HCXClient(user, password, baseUrl, 2, new AdapterLoggerFactory(),
                SSLContext.getDefault().getSocketFactory(), (host, session) -> true, null);
    }

    @Test
    public void loginSendsTheTokenUnderTheHeaderTheServerNames() throws Exception {
        // The password contains a quote, which the login body must carry.
        try (HCXClient client = newClient("admin", "pa\"ss")) {
            assertEquals(true, client.login());
            assertEquals(HCMConstants.ServerType.NSP, client.getServerType());
        }
        // The first request has no token yet. The second carries tok-1 under the header that the
        // session answer named.
        assertEquals("POST /hybridity/api/sessions null", requests.get(0));
        assertEquals("POST /hybridity/api/hcspAppliances tok-1", requests.get(1));
    }

    @Test
    public void aSecondLoginSendsTheSamePassword() throws Exception {
        try (HCXClient client = newClient("admin", "pa\"ss")) {
            assertEquals(true, client.login());
            assertEquals(true, client.login());
        }
        // The second login's body must equal the first, so the stored password is sent unchanged.
        assertEquals(bodies.get(0), bodies.get(1));
    }

    @Test
    public void loginWithoutCredentialsSendsNothing() throws Exception {
        // An empty user name makes login fail before any request is made.
        try (HCXClient client = newClient("", "x")) {
            assertFalse(client.login());
        }
        assertEquals(0, requests.size());
    }

    @Test
    public void cachedGetIsServedUntilTheTimeToLiveIsOver() throws Exception {
        HttpCache cache = new HttpCache();
        // Entries live 60000 ms, measured on the clock set by `updateRefreshTime`.
        cache.setTTL(60000);
        HttpClientCommon http = new HttpClientCommon(new AdapterLoggerFactory(), SSLContext.getDefault().getSocketFactory(),
                (host, session) -> true, cache);
        String url = baseUrl + "/hybridity/api/inventory";
        try {
            cache.updateRefreshTime(1000L);
            assertEquals("{\"version\":1}", http.getObject(url, String.class, Constants.APIFORMAT.JSON, true));
            // 60999 is 59999 ms after the first fetch, still inside the time to live, so the first
            // answer is served again and only one request has been made.
            cache.updateRefreshTime(60999L);
            assertEquals("{\"version\":1}", http.getObject(url, String.class, Constants.APIFORMAT.JSON, true));
            assertEquals(1, requests.size());
            // Without the cache the server is asked again.
            assertEquals("{\"version\":2}", http.getObject(url, String.class, Constants.APIFORMAT.JSON, false));
            // 61000 is exactly 60000 ms after the first fetch, and the entry is gone.
            cache.updateRefreshTime(61000L);
            assertNull(cache.getValue(url));
            assertEquals("{\"version\":3}", http.getObject(url, String.class, Constants.APIFORMAT.JSON, true));
            // Three requests in all: the first fetch, the uncached one and the refetch after
            // expiry.
            assertEquals(3, requests.size());
        } finally {
            http.close();
        }
    }

}
