/*
 * Builds a SecureRestTemplateFactory against an empty JKS truststore in a temporary data
 * directory, and a local server that echoes the Authorization, X-Std and X-Extra headers followed
 * by non-ASCII text. The factory gets a trace interceptor, an interceptor that sets X-Std, and a
 * maintenance interceptor that adds a Basic header only when none is present. Each echoed line
 * therefore shows which interceptors ran and which authorization won. The retry test calls
 * RetryRequestInterceptor directly, with an execution that fails a set number of times.
 */
package com.vmware.vcops.casa.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * RestTemplates for calls between nodes: authorization headers, interceptors, UTF-8 text and retries.
 */
public class SecureRestTemplateFactoryTest {

    /**
     * A class rule because setUp is static and the data directory must last through every test of
     * the class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static HttpServer server;
    private static String url;
    private static SecureRestTemplateFactory factory;
    private static String previousDataDir;

    @BeforeClass
    public static void setUp() throws Exception {
        // Laid out as user/conf/ssl under the folder that becomes VCOPS_DATA_VCOPS, holding the
        // truststore and its password file before factory.init() runs.
        File ssl = folder.newFolder("user", "conf", "ssl");
        KeyStore trustStore = KeyStore.getInstance("JKS");
        // Loading with a null stream creates an empty store.
        trustStore.load(null, null);
        try (FileOutputStream out = new FileOutputStream(new File(ssl, "tcserver.truststore"))) {
            trustStore.store(out, "changeit".toCharArray());
        }
        try (FileOutputStream out = new FileOutputStream(new File(ssl, "storePass.properties"))) {
            // ISO-8859-1 is the encoding of java.util.Properties files; the password must match
            // the one the truststore was stored with.
            out.write("ssltruststorePassword=changeit\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        // The old value is kept so that tearDown can restore or clear it for later test classes.
        previousDataDir = System.setProperty("VCOPS_DATA_VCOPS", folder.getRoot().getAbsolutePath());

        // Echoes the Authorization and X-Std headers; the text has no charset, so UTF-8 must be assumed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/casa/echo", exchange -> {
            // A header that is absent prints as "null", which is how the tests see that X-Extra
            // was not sent.
            String text = exchange.getRequestHeaders().getFirst("Authorization") + "|"
                    + exchange.getRequestHeaders().getFirst("X-Std") + "|"
                    + exchange.getRequestHeaders().getFirst("X-Extra") + "|Grüße";
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // No charset parameter, so Grüße only reads correctly if the template decodes the text
            // as UTF-8.
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/casa/echo";

        RestTraceManager traceManager = new RestTraceManager();
        traceManager.setRequestIdManager(new RequestIdManager());
        RestTraceOutgoingInterceptor trace = new RestTraceOutgoingInterceptor();
        trace.setRestTraceManager(traceManager);
        ClientHttpRequestInterceptor standard = (request, body, execution) -> {
            request.getHeaders().set("X-Std", "std");
            return execution.execute(request, body);
        };
        // Sets authorization only when it is absent, so templates that carry their own credentials
        // keep them.
        ClientHttpRequestInterceptor maintenance = (request, body, execution) -> {
            if (!request.getHeaders().containsKey("Authorization")) {
                request.getHeaders().set("Authorization", "Basic bWFpbnQ6cHc=");
            }
            return execution.execute(request, body);
        };
        OvfEnvDao ovfEnvDao = new OvfEnvDao();
        // Points at a file that does not exist, so the dao finds no appliance properties.
        ovfEnvDao.setOvfEnvFilePath(new File(folder.getRoot(), "no-ovf-env.xml").getPath());

        factory = new SecureRestTemplateFactory();
        factory.setStandardInterceptors(Arrays.asList(trace, standard));
        factory.setMaintenanceUserAuthorizationInterceptor(maintenance);
        factory.setOvfEnvDao(ovfEnvDao);
        factory.setConnectTimeout(5000);
        factory.init();
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
        if (previousDataDir == null) {
            System.clearProperty("VCOPS_DATA_VCOPS");
        } else {
            System.setProperty("VCOPS_DATA_VCOPS", previousDataDir);
        }
    }

    @Test
    public void standardTemplateRunsInterceptorsAndReadsUtf8() {
        // Default template: the maintenance Basic header, X-Std from the standard interceptor, no
        // X-Extra, and the text decoded as UTF-8.
        assertEquals("Basic bWFpbnQ6cHc=|std|null|Grüße", factory.getRestTemplate().getForObject(url, String.class));

        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Extra", "extra");
        // Headers passed to getRestTemplate are sent on top of those the standard interceptors
        // set.
        assertEquals("Basic bWFpbnQ6cHc=|std|extra|Grüße", factory.getRestTemplate(headers).getForObject(url, String.class));
    }

    @Test
    public void authorizationTemplatesSendBasicOrOneTimePassword() {
        // A user and password give their own Basic header, which the maintenance interceptor then
        // leaves alone.
        assertEquals("Basic dXNlcjpwdw==|std|null|Grüße",
                factory.getAuthorizationRestTemplate("127.0.0.1", "user", "pw", null).getForObject(url, String.class));
        // A one-time password alone gives a Vcops-Otp header instead.
        assertEquals("Vcops-Otp token=c2VjcmV0|std|null|Grüße",
                factory.getAuthorizationRestTemplate("127.0.0.1", null, null, "secret").getForObject(url, String.class));
        try {
            // A user with neither password nor one-time password is rejected with
            // IllegalArgumentException when the template is requested, before any call is made.
            factory.getAuthorizationRestTemplate("127.0.0.1", "user", null, null);
            fail("template without credentials");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void retriesFailedCallsOnlyAsConfigured() throws Exception {
        RetryRequestInterceptor retry = new RetryRequestInterceptor();
        retry.setNumberOfRetries(2);
        retry.setTimeToSleepMs(10);
        retry.init();
        AtomicInteger calls = new AtomicInteger();
        // Every method of this proxy returns null; it is used only for its identity, to check that
        // retry hands back the execution's own response object.
        ClientHttpResponse response = (ClientHttpResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClientHttpResponse.class}, (proxy, method, args) -> null);
        HttpRequest request = new SimpleClientHttpRequestFactory().createRequest(URI.create(url), HttpMethod.GET);
        ClientHttpResponse result = retry.intercept(request, new byte[0], (req, body) -> {
            // Fails the first two attempts and succeeds on the third: with 2 retries that is 1 + 2
            // = 3 calls.
            if (calls.incrementAndGet() < 3) {
                throw new IOException("connection reset");
            }
            return response;
        });
        assertTrue(response == result);
        assertEquals(3, calls.get());

        calls.set(0);
        // With no retries, the first IOException must reach the caller after exactly one call.
        retry.setNumberOfRetries(0);
        try {
            retry.intercept(request, new byte[0], (req, body) -> {
                calls.incrementAndGet();
                throw new IOException("connection reset");
            });
            fail("failure not passed on");
        } catch (IOException expected) {
            assertEquals(1, calls.get());
        }
    }
}
