/*
 * Runs the suite-api Client against an in-process HttpServer on a free local port. The server
 * records each request as method, path, Authorization header and body, and answers token, query
 * and other calls with canned JSON. The token test has the first token refused with 401 and checks
 * that the client acquires a second one and retries. The stats test checks the JSON and Basic
 * header sent, and the last test expects ApiException for a refused path.
 */
package com.vmware.ops.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vmware.ops.api.model.auth.UsernamePassword;
import com.vmware.ops.api.model.common.PageInfo;
import com.vmware.ops.api.model.resource.ResourceDto;
import com.vmware.ops.api.model.resource.ResourceQuery;
import com.vmware.ops.api.model.stat.StatContent;
import com.vmware.ops.api.model.stat.StatContents;

public class ClientTest {
    private HttpServer server;
    /**
     * Synchronized because the server's dispatch thread appends while the test thread reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts token acquisitions, and each token is named t plus this count, so t1 then t2.
     */
    private int tokensIssued;
    /**
     * When true, any request carrying token t1 is answered with 401, which forces the client to
     * fetch another token.
     */
    private boolean expireFirstToken = true;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/suite-api/api/", this::handle);
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        // Strips the context prefix, so paths read like /auth/token/acquire. The query string
        // stays because the whole request URI is used.
        String path = ex.getRequestURI().toString().substring("/suite-api/api".length());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        requests.add(ex.getRequestMethod() + " " + path + " " + auth + " " + body);
        if (path.equals("/auth/token/acquire")) {
            tokensIssued++;
            send(ex, HttpURLConnection.HTTP_OK, "{\"token\":\"t" + tokensIssued + "\",\"validity\":1}");
        } else if (expireFirstToken && "vRealizeOpsToken t1".equals(auth)) {
            send(ex, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"message\":\"expired\"}");
        } else if (path.startsWith("/resources/query")) {
            send(ex, HttpURLConnection.HTTP_OK, "{\"pageInfo\":{\"totalCount\":2,\"page\":0,\"pageSize\":1000},\"resourceList\":[{\"identifier\":\""
                    + "0f4c2b4e-8f3c-4f6a-9d7e-1a2b3c4d5e6f\",\"resourceKey\":{\"name\":\"vm1\",\"adapterKindKey\":\"VMWARE\","
                    + "\"resourceKindKey\":\"VirtualMachine\",\"resourceIdentifiers\":[{\"identifierType\":{\"name\":\"VMEntityObjectID\","
                    + "\"dataType\":\"STRING\",\"isPartOfUniqueness\":true},\"value\":\"vm-1\"}]},\"resourceHealth\":\"GREEN\"}]}");
        } else {
            // Any other path, such as the stats POST, gets an empty 200.
            send(ex, HttpURLConnection.HTTP_OK, "");
        }
    }

    @Test
    public void tokenIsAcquiredAndAcquiredAgainWhenRefused() {
        // tokenAuth takes a supplier of credentials, which the first request sends as username and
        // password JSON.
        Client client = Client.ClientConfig.builder().tokenAuth(() -> credentials("maint", "s3cret"))
                .serverUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/suite-api").useJson()
                .useInternalApis(true).verify("false").ignoreHostName(true).build().newClient();
        ResourceQuery query = new ResourceQuery();
        query.setAdapterKind(new String[] { "VMWARE" });

        // The default PageInfo is expected to appear as page=0 and pageSize=1000 in the query
        // string checked below.
        ResourceDto.ResourceDtoList page = client.resourcesClient().getResources(query, new PageInfo());

        assertEquals(2, page.getPageInfo().getTotalCount());
        ResourceDto dto = page.getResourceList().get(0);
        assertEquals(UUID.fromString("0f4c2b4e-8f3c-4f6a-9d7e-1a2b3c4d5e6f"), dto.getIdentifier());
        assertEquals("vm-1", dto.getResourceKey().getResourceIdentifiers().get(0).getValue());
        // The JSON field isPartOfUniqueness is expected to surface as isUniquelyIdentifying.
        assertTrue(dto.getResourceKey().getResourceIdentifiers().get(0).isUniquelyIdentifying());
        assertEquals("VMEntityObjectID", dto.getResourceKey().getResourceIdentifiers().get(0).getName());
        // acquire, refused query, acquire again, query with the new token
        assertEquals(4, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"username\":\"maint\"") && requests.get(0).contains("\"password\":\"s3cret\""));
        assertTrue(requests.get(3), requests.get(3).startsWith("POST /resources/query?page=0&pageSize=1000 vRealizeOpsToken t2 {\"adapterKind\":[\"VMWARE\"]}"));
    }

    @Test
    public void statsAreSentAsStatContentWithBasicAuth() {
        // Basic auth never sends t1, so the refusal branch is turned off and exactly one request
        // is expected.
        expireFirstToken = false;
        Client client = Client.ClientConfig.builder().basicAuth("admin", "pw")
                .serverUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/suite-api").build().newClient();
        StatContent sc = new StatContent();
        sc.setStatKey("migrations|avgTimeTaken");
        sc.setTimestamps(new long[] { 1000L });
        sc.setData(new double[] { 2.5 });
        StatContents contents = new StatContents();
        contents.addStatContent(sc);
        UUID id = UUID.randomUUID();

        client.resourcesClient().addStats(id, contents, false);

        assertEquals(1, requests.size());
        // The Basic header value is the Base64 encoding of user and password joined by a colon.
        // The stats are serialized under the stat-content key.
        assertEquals("POST /resources/" + id + "/stats?disableAnalyticsProcessing=false Basic YWRtaW46cHc= "
                + "{\"stat-content\":[{\"statKey\":\"migrations|avgTimeTaken\",\"timestamps\":[1000],\"data\":[2.5]}]}", requests.get(0));
    }

    @Test(expected = Client.ApiException.class)
    public void refusedRequestThrows() {
        Client client = Client.ClientConfig.builder().basicAuth("admin", "pw")
                .serverUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/nothing").build().newClient();
        // The /nothing base path falls outside the server's only context, so the request is
        // refused with a 404 status, and the client must throw ApiException.
        client.apiVersionsClient().getCurrentVersion();
    }

    private static UsernamePassword credentials(String user, String password) {
        UsernamePassword up = new UsernamePassword();
        up.setUsername(user);
        up.setPassword(password);
        return up;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads the request body in 4 KB chunks until the stream ends.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        // A length of -1 tells HttpServer that no body follows, which is used for empty responses.
        // A length of 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        // Closing the exchange finishes it even when no body stream was opened.
        ex.close();
    }
}
