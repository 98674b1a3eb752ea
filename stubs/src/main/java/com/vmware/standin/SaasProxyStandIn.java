/* Stand-in server (not outside code) for a cloud proxy's local SaaS proxy, https://localhost/casa/saasproxy/...: passes each call on to the cluster's CaSA without the /saasproxy part (/casa/saasproxy/saas/... to /casa/saas/..., /casa/saasproxy/private/messaging/... to /casa/private/messaging/...). */
package com.vmware.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An HTTPS server on the given address and port that answers /casa/saasproxy/PATH with what the
 * cluster's CaSA (https://HOST:PORT, as the cluster's gateway) answers for /casa/PATH: the method,
 * query, headers (Authorization, Content-Type, Accept and the vrops-* headers) and body go there,
 * its status, content type, vrops-* headers and body come back. Every other path answers 404.
 */
public class SaasProxyStandIn implements Closeable {
    private static final String PREFIX = "/casa/saasproxy/";
    private static final List<String> PASSED_HEADERS = Arrays.asList("authorization", "content-type", "accept");

    private final HttpsServer server;
    private final String cluster;
    private final SSLContext clientContext;

    /**
     * @param address the address to listen on, e.g. 127.0.0.1
     * @param port the port to listen on (0: a free one)
     * @param cluster the cluster's CaSA, e.g. https://localhost:9443
     */
    public SaasProxyStandIn(String address, int port, String cluster) throws IOException, GeneralSecurityException {
        this.cluster = cluster;
        SelfSignedKeyStore keyStore = new SelfSignedKeyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore.getKeyStore(), SelfSignedKeyStore.PASSWORD.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // the gateway takes the cluster's certificate as it is, as the proxy does with its SaaS side
        clientContext = SSLContext.getInstance("TLS");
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
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (!path.startsWith(PREFIX)) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            URL url = new URL(cluster + "/casa/" + path.substring(PREFIX.length()) + (query == null ? "" : "?" + query));
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(clientContext.getSocketFactory());
            connection.setHostnameVerifier((host, session) -> true);
            connection.setRequestMethod(exchange.getRequestMethod());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                String name = header.getKey().toLowerCase();
                if (PASSED_HEADERS.contains(name) || name.startsWith("vrops-")) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                String name = header.getKey() == null ? "" : header.getKey().toLowerCase();
                if (name.equals("content-type") || name.startsWith("vrops-")) {
                    exchange.getResponseHeaders().put(header.getKey(), header.getValue());
                }
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_GATEWAY, -1);
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * SaasProxyStandIn ADDRESS PORT CLUSTER: answers until Ctrl-C, e.g. 127.0.0.1 9444 https://localhost:9443
     */
    public static void main(String[] args) throws Exception {
        SaasProxyStandIn standIn = new SaasProxyStandIn(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println("saas proxy stand-in on https://" + args[0] + ":" + standIn.getPort() + PREFIX + " for " + args[2]);
        Thread.currentThread().join();
    }
}
