package com.vmware.vcops.platform.notification.rest;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RestSenderTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startReceiver() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/alerts", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.set(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                        + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("PUT") ? HttpURLConnection.HTTP_INTERNAL_ERROR : HttpURLConnection.HTTP_OK, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopReceiver() {
        server.stop(0);
    }

    @Test
    public void postsMessageWithBasicAuthAndReportsServerStatus() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/alerts";
        RestSender sender = new RestSender(new RestConfig("p1", "rest", null, null, url, "application/json",
                "user", "secret", null, null, 2, 5000, 5000, 5000));
        try {
            NotificationResult ok = sender.send(new RestMessage(RestMessage.SendMethod.POST, "application/json", url,
                    "{\"alert\":1}", "id1"), true);
            assertEquals(HttpURLConnection.HTTP_OK, ok.getStatusCode());
            String auth = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
            assertEquals("POST " + auth + " {\"alert\":1}", received.get());

            NotificationResult failed = sender.send(new RestMessage(RestMessage.SendMethod.PUT, "application/json", url,
                    "{}", "id2"), true);
            assertEquals(HttpURLConnection.HTTP_INTERNAL_ERROR, failed.getStatusCode());
        } finally {
            sender.shutdown();
        }
    }

    @Test
    public void reportsFailureWhenNothingListens() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/alerts";
        RestSender sender = new RestSender(new RestConfig("p2", "rest", null, null, url, "application/json",
                null, null, null, null, 1, 5000, 5000, 5000));
        try {
            NotificationResult result = sender.send(new RestMessage(RestMessage.SendMethod.POST, "application/json", url,
                    "{}", "id3"), true);
            assertEquals(NotificationResult.ERROR_GENERAL_FAILURE, result.getStatusCode());
        } finally {
            sender.shutdown();
        }
    }
}
