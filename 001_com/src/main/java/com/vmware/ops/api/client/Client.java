/*
 * Each call to execute builds the Authorization header first and sends one HTTP request through
 * HttpURLConnection. Under token auth, a 401 makes it acquire a new token and send the same
 * request once more. The cached token is the only state shared between calls, and it is read and
 * replaced only under the client's lock. The config is filled by its Builder and then only read.
 * ResourcesClient and ApiVersionsClient are each handed this client.
 */
package com.vmware.ops.api.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ops.api.client.controllers.ApiVersionsClient;
import com.vmware.ops.api.client.controllers.ResourcesClient;
import com.vmware.ops.api.model.auth.UsernamePassword;

/**
 * A REST client of the platform's suite-api (JSON over HTTPS). A config built with
 * {@link ClientConfig#builder()} names the server URL (for example https://host/suite-api) and the
 * authentication: basic, or a token acquired from /api/auth/token/acquire with the credentials a
 * {@link ClientConfig.CredentialRetriever} gives, and acquired again when the server answers 401.
 * A failed request throws {@link ApiException}.
 */
public class Client {
    /**
     * Under token auth, the Authorization value is this prefix followed by the token text.
     */
    private static final String TOKEN_SCHEME = "vRealizeOpsToken ";
    private static final String INTERNAL_API_HEADER = "X-vRealizeOps-API-use-unsupported";

    private final ClientConfig config;
    /**
     * Fields in an answer that the response type lacks are ignored instead of failing the mapping.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * Null until the first acquire; only authorization() reads or writes it.
     */
    private String token;

    Client(ClientConfig config) {
        this.config = config;
    }

    public ResourcesClient resourcesClient() {
        return new ResourcesClient(this);
    }

    public ApiVersionsClient apiVersionsClient() {
        return new ApiVersionsClient(this);
    }

    /**
     * Sends a request to serverUrl + "/api" + path (path starts with "/", query included) with the
     * body, if any, as JSON, and maps the JSON answer to responseType (null: no answer read).
     */
    public <T> T execute(String method, String path, Object body, Class<T> responseType) {
        // When no token is cached yet, it is acquired before the first send, and a failure to
        // acquire propagates as is.
        String auth = authorization(false);
        try {
            return send(method, path, body, responseType, auth);
        } catch (ApiException e) {
            // Retries once, and only under token auth; basic auth would send the same credentials
            // again. The body is serialized again for the retry, and a failure of the retry
            // propagates.
            if (e.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED && config.credentialRetriever != null) {
                return send(method, path, body, responseType, authorization(true));
            }
            throw e;
        }
    }

    /**
     * Synchronized, so concurrent callers see one token, and threads needing a header wait while
     * one acquires. Basic auth with user "u" and password "p" encodes "u:p" as "Basic dTpw". With
     * no retriever and no username, no header is sent.
     */
    private synchronized String authorization(boolean renew) {
        if (config.credentialRetriever == null) {
            if (config.username == null) {
                return null;
            }
            String userPass = config.username + ":" + config.password;
            return "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8));
        }
        if (token == null || renew) {
            UsernamePassword credentials = config.credentialRetriever.getCredentials();
            // The acquire is sent with no Authorization header, goes to serverUrl +
            // "/api/auth/token/acquire" and is not retried.
            JsonNode answer = send("POST", "/auth/token/acquire", credentials, JsonNode.class, null);
            // A missing or JSON-null token field raises an ApiException with status 0.
            if (answer == null || !answer.hasNonNull("token")) {
                throw new ApiException(0, "No token in the answer of /auth/token/acquire");
            }
            token = answer.get("token").asText();
        }
        return TOKEN_SCHEME + token;
    }

    private <T> T send(String method, String path, Object body, Class<T> responseType, String auth) {
        String url = config.serverUrl + "/api" + path;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The verify and ignoreHostName settings apply only to HTTPS URLs.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                if (!config.verify) {
                    https.setSSLSocketFactory(trustAllSocketFactory());
                }
                if (config.ignoreHostName) {
                    https.setHostnameVerifier((host, session) -> true);
                }
            }
            conn.setRequestMethod(method);
            // The same limit applies to connecting and, separately, to each read; 0 means no
            // limit.
            conn.setConnectTimeout(config.timeoutMillis);
            conn.setReadTimeout(config.timeoutMillis);
            conn.setRequestProperty("Accept", "application/json");
            if (auth != null) {
                conn.setRequestProperty("Authorization", auth);
            }
            if (config.useInternalApis) {
                conn.setRequestProperty(INTERNAL_API_HEADER, "true");
            }
            // Set after the built-in headers, so a configured header with the same name, for
            // example Accept, replaces the built-in value.
            for (Map.Entry<String, String> header : config.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    mapper.writeValue(out, body);
                }
            }
            // Sends the request if it has not been sent yet, and reads the status.
            int status = conn.getResponseCode();
            // Redirects that HttpURLConnection does not follow end up here too. A null error
            // stream reads as "".
            if (status >= 300) {
                throw new ApiException(status, method + " " + url + " answered " + status + ": " + read(conn.getErrorStream()));
            }
            String answer = read(conn.getInputStream());
            // An empty answer, for example after a 204, gives null even when a response type is
            // given.
            if (responseType == null || answer.isEmpty()) {
                return null;
            }
            return mapper.readValue(answer, responseType);
        } catch (IOException e) {
            throw new ApiException(0, method + " " + url + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * The stream is closed once read, and the bytes are decoded as UTF-8 whatever charset the
     * server declares.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static SSLSocketFactory trustAllSocketFactory() throws IOException {
        TrustManager trustAll = new X509TrustManager() {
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
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { trustAll }, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A request the server refused (status 300 or more) or that could not be sent (status 0). */
    public static class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The HTTP status, or 0 when there was no usable answer.
         */
        private final int status;

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }

        public ApiException(int status, String message, Throwable cause) {
            super(message, cause);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** What a {@link Client} connects to and how it authenticates. */
    public static class ClientConfig {
        private String serverUrl;
        private String username;
        private String password;
        private CredentialRetriever credentialRetriever;
        private boolean useInternalApis;
        /**
         * Verification is on by default, and the timeout defaults to 60000 ms, which is 60 s.
         */
        private boolean verify = true;
        private boolean ignoreHostName;
        private int timeoutMillis = 60000;
        /**
         * Insertion order decides the order in which headers are set; adding a name again replaces
         * its value.
         */
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public static Builder builder() {
            return new Builder();
        }

        public Client newClient() {
            return new Client(this);
        }

        /** Gives the credentials each time a token is acquired. */
        public interface CredentialRetriever {
            /**
             * Called on each acquire, including each renewal after a 401, so it may return changed
             * credentials.
             */
            UsernamePassword getCredentials();
        }

        public static class Builder {
            private final ClientConfig config = new ClientConfig();

            public Builder serverUrl(String serverUrl) {
                config.serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
                return this;
            }

            public Builder basicAuth(String username, String password) {
                config.username = username;
                config.password = password;
                return this;
            }

            /**
             * Once a retriever is set, authorization() uses token auth and ignores any basicAuth
             * values.
             */
            public Builder tokenAuth(CredentialRetriever credentialRetriever) {
                config.credentialRetriever = credentialRetriever;
                return this;
            }

            /** JSON is the only format this client speaks. */
            public Builder useJson() {
                return this;
            }

            public Builder useInternalApis(boolean useInternalApis) {
                config.useInternalApis = useInternalApis;
                return this;
            }

            /** "false" accepts any server certificate. */
            public Builder verify(String verify) {
                // Any value other than "false" in any case, null included, keeps verification on.
                config.verify = !"false".equalsIgnoreCase(verify);
                return this;
            }

            public Builder ignoreHostName(boolean ignoreHostName) {
                config.ignoreHostName = ignoreHostName;
                return this;
            }

            public Builder addHeader(String name, String value) {
                config.headers.put(name, value);
                return this;
            }

            public Builder timeoutMillis(int timeoutMillis) {
                config.timeoutMillis = timeoutMillis;
                return this;
            }

            public ClientConfig build() {
                // Only the server URL is required. Without any auth setting, requests go out with
                // no Authorization header.
                if (config.serverUrl == null) {
                    throw new IllegalStateException("serverUrl is not set");
                }
                return config;
            }
        }
    }
}
