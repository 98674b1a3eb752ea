/* Stand-in server (not outside code) for the HTTPS services this project's clients call, such as the CaSA service on https://localhost: answers set per path (or passed on to another server, as the web front passes /casa/workflow on to the workflow engine), on 127.0.0.1 or another loopback address (or several) at a free port. Run on its own (main) it is a node's web front for the workflow engine. */
package com.vmware.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * An HTTPS server with answers set per method and path ("/casa/x" exactly, or "/casa/*" as a
 * prefix). Clients that name fixed addresses such as https://localhost (port 443) reach it through
 * routeHost: a JVM-wide ProxySelector sends those addresses through a CONNECT tunnel to this
 * server, so the TLS session is still between the client and this server. stop() undoes that.
 */
public class HttpsStandInServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.headers = new LinkedHashMap<String, List<String>>(exchange.getRequestHeaders());
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final SelfSignedKeyStore key;
    private final Map<String, Handler> handlers = Collections.synchronizedMap(new LinkedHashMap<String, Handler>());
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Set<String> routed = Collections.synchronizedSet(new HashSet<String>());
    private final List<HttpsServer> servers = new ArrayList<HttpsServer>();
    private ServerSocket tunnel;
    private ProxySelector previousSelector;

    public HttpsStandInServer(SelfSignedKeyStore key) {
        this.key = key;
    }

    public SelfSignedKeyStore getKey() {
        return key;
    }

    public HttpsStandInServer on(String method, String path, Handler handler) {
        handlers.put(method + " " + path, handler);
        return this;
    }

    public HttpsStandInServer on(String method, String path, final int status, final String json) {
        return on(method, path, new Handler() {
            @Override
            public Reply handle(Request request) {
                return Reply.json(status, json);
            }
        });
    }

    /**
     * Makes this server a node's web front for the node's workflow engine: CaSA's answers to the
     * calls the engine makes of its node (the ping, the cluster info with no pak installation
     * running, the casa_webapp pak reservation), and POST /casa/workflow/* passed on to the engine
     * at engineUrl (http://IP:PORT).
     */
    public HttpsStandInServer casaFront(String engineUrl) {
        on("GET", "/casa/cluster/security/ping", HttpURLConnection.HTTP_OK, "{}");
        on("GET", "/casa/cluster/info", HttpURLConnection.HTTP_OK, "{\"is_pak_installation_active\":false}");
        on("POST", "/casa/private/upgrade/cluster/pak/reserved/casa_webapp", HttpURLConnection.HTTP_OK, "{}");
        return on("POST", "/casa/workflow/*", forwardTo(engineUrl));
    }

    /**
     * Runs a node's web front (casaFront): ADDRESS PORT ENGINE_URL KEYSTORE ALIAS [ANSWERS], the key
     * store PKCS12 with the password changeit (e.g. the node's tcserver.keystore, which its trust
     * store trusts); ANSWERS a JSON file of further answers by "METHOD PATH" (or "METHOD PREFIX*"),
     * each a JSON value sent with status 200, e.g. the cluster's nodes for
     * "GET /casa/cluster/nodes/nonrc". Serves https://ADDRESS:PORT until stopped.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: HttpsStandInServer ADDRESS PORT ENGINE_URL KEYSTORE ALIAS [ANSWERS]");
            System.exit(2);
        }
        HttpsStandInServer front = new HttpsStandInServer(new SelfSignedKeyStore(new File(args[3]), args[4]));
        front.casaFront(args[2]);
        if (args.length > 5) {
            JSONObject answers = new JSONObject(new String(Files.readAllBytes(new File(args[5]).toPath()), StandardCharsets.UTF_8));
            for (String key : answers.keySet()) {
                String[] call = key.split(" ", 2);
                front.on(call[0], call[1], HttpURLConnection.HTTP_OK, String.valueOf(answers.get(key)));
            }
        }
        front.start(args[0], Integer.parseInt(args[1]));
        System.out.println("web front on https://" + args[0] + ":" + front.getPort() + ", /casa/workflow passed on to " + args[2]);
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    public void start() throws IOException, GeneralSecurityException {
        start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one). */
    public void start(int port) throws IOException, GeneralSecurityException {
        start(InetAddress.getLoopbackAddress().getHostAddress(), port);
    }

    /** Starts on the given port of the given address, e.g. a loopback address of a second node; called again, on a further address too. */
    public void start(String address, int port) throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(key.serverContext()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        // a thread per request, so that a request passed on to another server doesn't hold up the rest
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in request");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
    }

    /**
     * A handler that passes each request on to the same path under baseUrl and answers with its
     * reply, as a web front forwards /casa/workflow/... to the node's workflow engine.
     */
    public static Handler forwardTo(final String baseUrl) {
        return new Handler() {
            @Override
            public Reply handle(Request request) throws IOException {
                URL url = new URL(baseUrl + request.path + (request.query == null ? "" : "?" + request.query));
                HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                c.setRequestMethod(request.method);
                for (Map.Entry<String, List<String>> h : request.headers.entrySet()) {
                    for (String value : h.getValue()) {
                        c.addRequestProperty(h.getKey(), value);
                    }
                }
                if (request.body.length > 0) {
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(request.body);
                    }
                }
                int status = c.getResponseCode();
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                try {
                    return new Reply(status, c.getContentType(), in == null ? new byte[0] : in.readAllBytes());
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        };
    }

    public int getPort() {
        return servers.get(0).getAddress().getPort();
    }

    public String getBaseUrl() {
        return "https://localhost:" + getPort();
    }

    /** Sends the client connections to https://host:port (all of this JVM) to this server. */
    public synchronized void routeHost(String host, int port) throws IOException {
        routed.add(host.toLowerCase() + ":" + port);
        if (tunnel != null) {
            return;
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), tunnel.getLocalPort()));
        previousSelector = ProxySelector.getDefault();
        final ProxySelector fallback = previousSelector;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                int port = uri.getPort() != -1 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
                if (uri.getHost() != null && routed.contains(uri.getHost().toLowerCase() + ":" + port)) {
                    return Collections.singletonList(proxy);
                }
                return fallback != null ? fallback.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        final ServerSocket listener = tunnel;
        Thread acceptor = new Thread("stand-in tunnel") {
            @Override
            public void run() {
                while (!listener.isClosed()) {
                    try {
                        tunnelOne(listener.accept());
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        if (tunnel != null) {
            ProxySelector.setDefault(previousSelector);
            try {
                tunnel.close();
            } catch (IOException e) {
                // closing anyway
            }
            tunnel = null;
        }
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void tunnelOne(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        // the CONNECT request ends with an empty line
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c < 0) {
                client.close();
                return;
            }
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        final Socket target = new Socket(servers.get(0).getAddress().getAddress(), getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        client.getOutputStream().flush();
        pipe(client, target);
        pipe(target, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread t = new Thread("stand-in tunnel pipe") {
            @Override
            public void run() {
                try {
                    from.getInputStream().transferTo(to.getOutputStream());
                } catch (IOException e) {
                    // connection ended
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException e) {
                        // closing anyway
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, exchange.getRequestBody().readAllBytes());
        requests.add(request);
        Handler handler = null;
        synchronized (handlers) {
            handler = handlers.get(request.method + " " + request.path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                    String k = e.getKey();
                    if (k.endsWith("*") && (request.method + " " + request.path).startsWith(k.substring(0, k.length() - 1))) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
        }
        Reply reply = handler != null ? handler.handle(request) : Reply.json(HttpURLConnection.HTTP_NOT_FOUND, "{\"message\":\"not found\"}");
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }
}
