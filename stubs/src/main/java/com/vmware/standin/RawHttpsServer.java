/* Stand-in server part (not outside code): a plain HTTP/1.1 server over TLS on 127.0.0.1 at a free port, for the stand-ins of outside servers whose clients need header names exactly as written. */
package com.vmware.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLServerSocket;

/**
 * Reads one request per connection (request line, headers, a Content-Length body), hands it to the
 * handler and writes the answer with its headers as given, then closes the connection. (The JDK's
 * server changes the case of header names, which clients that match names exactly don't accept.)
 */
public class RawHttpsServer {

    /** Answers one request. */
    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    /** One request and its answer. */
    public static class Exchange {
        public final String method;
        public final String path;
        public final String query;
        /** Request headers by lower-case name. */
        public final Map<String, String> headers;
        public final byte[] body;
        /** Answer headers, sent as written. */
        public final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
        private final OutputStream out;
        private boolean sent;

        Exchange(String method, String target, Map<String, String> headers, byte[] body, OutputStream out) {
            URI uri = URI.create(target);
            this.method = method;
            this.path = uri.getPath();
            this.query = uri.getQuery();
            this.headers = headers;
            this.body = body;
            this.out = out;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public void send(int status, String contentType, byte[] answer) throws IOException {
            // The reason phrase is only ever "OK" below 400 or "Error" from 400 up, unlike the
            // JDK's server, which sends the standard phrase for each code (such as "Not Found" for
            // 404).
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 400 ? " OK" : " Error").append("\r\n");
            head.append("Content-Type: ").append(contentType).append("\r\n");
            head.append("Content-Length: ").append(answer.length).append("\r\nConnection: close\r\n");
            for (Map.Entry<String, String> e : responseHeaders.entrySet()) {
                head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
            out.write(answer);
            out.flush();
            sent = true;
        }
    }

    private final SelfSignedKeyStore key;
    private final Handler handler;
    private ServerSocket server;

    public RawHttpsServer(SelfSignedKeyStore key, Handler handler) {
        this.key = key;
        this.handler = handler;
    }

    public void start() throws IOException, GeneralSecurityException {
        SSLServerSocket socket = (SSLServerSocket) key.serverContext().getServerSocketFactory().createServerSocket(0, 50,
                InetAddress.getLoopbackAddress());
        server = socket;
        Thread acceptor = new Thread("stand-in server") {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket connection = socket.accept();
                        Thread worker = new Thread(() -> serve(connection), "stand-in request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void serve(Socket connection) {
        try (Socket s = connection) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            // Only a Content-Length body is read, so a chunked request body, which the JDK's
            // HttpServer decodes, is left unread here and the handler gets an empty body.
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = in.readNBytes(length);
            String[] parts = requestLine.split(" ");
            Exchange exchange = new Exchange(parts[0], parts[1], headers, body, s.getOutputStream());
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                if (!exchange.sent) {
                    exchange.send(HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            if (c == '\n') {
                String text = line.toString(StandardCharsets.US_ASCII.name());
                return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
            }
            line.write(c);
        }
        return line.size() > 0 ? line.toString(StandardCharsets.US_ASCII.name()) : null;
    }
}
