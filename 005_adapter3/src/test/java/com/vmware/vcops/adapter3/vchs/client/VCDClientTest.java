package com.vmware.vcops.adapter3.vchs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.vcloud.api.rest.schema.QueryResultVMRecordType;
import com.vmware.vcloud.api.rest.schema.TaskType;

/** The vCloud Director REST client against a local HTTPS server answering in vCloud's XML. */
public class VCDClientTest {
    /**
     * Namespace attribute put on the root element of every canned reply.
     */
    private static final String NS = "xmlns=\"http://www.vmware.com/vcloud/v1.5\"";
    private static HttpsServer server;
    private static SSLContext clientContext;
    /**
     * Synchronized because the handler adds to these lists on the server's threads while the test
     * thread reads them; requests gets one entry per call as method, URI and token.
     */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> contentTypes = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Makes a one-day RSA key pair with the running JDK's keytool, loads it into a key manager for
     * the server and then builds the client context. keytool's output is discarded, so only its
     * exit code, asserted to be 0, shows a failure.
     */
    @BeforeClass
    public static void start() throws Exception {
        // A throwaway key pair for the server, made with the JDK's keytool.
        File dir = Files.createTempDirectory("vcd-test").toFile();
        File keystore = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which newClient reads back from the server's
        // address.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/api/", VCDClientTest::handle);
        server.start();
        // The key is already loaded into memory, so the temporary key store and its folder can go.
        keystore.delete();
        dir.delete();

        clientContext = SSLContext.getInstance("TLS");
        // Checks nothing on either side, so the self-signed certificate made above is accepted.
        clientContext.init(null, new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void clear() {
        requests.clear();
        contentTypes.clear();
    }

    /**
     * Reads the request body to its end before answering, then matches the URI exactly or by
     * prefix; any other URI gets 404 with no body.
     */
    private static void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            while (in.read() >= 0) {
                // drain
            }
        }
        String uri = ex.getRequestURI().toString();
        requests.add(ex.getRequestMethod() + " " + uri + " " + ex.getRequestHeaders().getFirst("x-vcloud-authorization"));
        contentTypes.add(ex.getRequestHeaders().getFirst("Content-Type"));
        String body;
        if (uri.equals("/api/vdc/v-1")) {
            body = "<Vdc " + NS + " id=\"urn:vcloud:vdc:v-1\" name=\"vdc1\" status=\"1\"/>";
        } else if (uri.startsWith("/api/query?type=vm&page=1&")) {
            // Page 1 claims a total of 3 yet holds only two records, so a client that reads until
            // the total must ask for page 2; the FAILED_CREATION record is the one the paging test
            // expects the client to leave out.
            body = "<QueryResultRecords " + NS + " total=\"3\" page=\"1\" pageSize=\"128\">"
                    + "<VMRecord name=\"web\" status=\"POWERED_ON\" isVAppTemplate=\"false\" container=\"https://h/api/vApp/vapp-1\"/>"
                    + "<VMRecord name=\"broken\" status=\"FAILED_CREATION\"/></QueryResultRecords>";
        } else if (uri.startsWith("/api/query?type=vm&page=2&")) {
            body = "<QueryResultRecords " + NS + " total=\"3\" page=\"2\" pageSize=\"128\">"
                    + "<VMRecord name=\"tpl\" status=\"POWERED_OFF\" isVAppTemplate=\"true\"/></QueryResultRecords>";
        } else if (uri.equals("/api/vApp/vm-7/power/action/reset")) {
            body = "<Task " + NS + " status=\"running\" href=\"https://h/api/task/t-9\" name=\"task\"/>";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.vmware.vcloud+xml");
        // The length is the byte count of the UTF-8 body, not its character count.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private VCDClient newClient() {
        return newClient(server.getAddress().getPort());
    }

    /**
     * Points the client at vDC v-1 on the given port, with token tok sent in the
     * x-vcloud-authorization header and a host name check that accepts every host.
     */
    private VCDClient newClient(int port) {
        String vdcHref = "https://127.0.0.1:" + port + "/api/vdc/v-1";
        return new VCDClient("x-vcloud-authorization", "tok", vdcHref, new InstanceLoggerFactory("t"),
                clientContext.getSocketFactory(), (host, session) -> true, new HttpCache());
    }

    /**
     * Three records are counted across two pages: page 1 brings web and broken, page 2 brings tpl,
     * and with 3 of 3 seen no page 3 is asked for; the list keeps web and tpl only.
     */
    @Test
    public void vmListIsReadPageByPageUntilTheTotal() {
        VCDClient client = newClient();

        List<QueryResultVMRecordType> vms = client.getVmList();

        assertEquals(2, vms.size());
        assertEquals("web", vms.get(0).getName());
        assertEquals("tpl", vms.get(1).getName());
        assertFalse(client.didVmQueryFail());
        // The vDC first (for its id), then pages until all 3 records of the total have come.
        assertEquals(3, requests.size());
        assertEquals("GET /api/vdc/v-1 tok", requests.get(0));
        assertEquals("GET /api/query?type=vm&page=1&pageSize=128&format=idrecords&filter=vdc==v-1 tok", requests.get(1));
        assertEquals("GET /api/query?type=vm&page=2&pageSize=128&format=idrecords&filter=vdc==v-1 tok", requests.get(2));
    }

    /**
     * VM id 7 becomes the path vm-7, and the task comes back as the server's XML described it.
     */
    @Test
    public void resetPostsToTheResetActionAndReturnsTheTask() {
        TaskType task = newClient().resetVm("7");

        assertEquals("running", task.getStatus());
        assertEquals("https://h/api/task/t-9", task.getHref());
        assertEquals(Collections.singletonList("POST /api/vApp/vm-7/power/action/reset tok"), requests);
    }

    @Test
    public void resetSendsNoContentTypeForItsEmptyBody() {
        newClient().resetVm("7");

        assertEquals(Collections.singletonList((String) null), contentTypes);
    }

    /**
     * Binding a socket to port 0 and closing it right away yields a local port with nothing
     * listening, so a connection there is refused.
     */
    @Test
    public void vcdIsUnavailableWhenItsAddressRefusesConnections() throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }

        assertTrue(newClient().isVCDAvailable());
        assertFalse(newClient(closedPort).isVCDAvailable());
    }
}
