/* Stand-in for the vSphere Inventory Service query client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.query.client.provider.impl;

import com.vmware.vim.query.client.QueryAuthenticationManager;
import com.vmware.vim.query.client.exception.ClientException;
import com.vmware.vim.query.client.provider.ProviderClient;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.impl.ThumbprintTrustManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Creates provider clients. A client talks HTTPS to the service URI, trusting the server by the
 * thumbprint verifier of the given configuration. Login posts "login TYPE DATA" and keeps the
 * session the service answers; logout posts "logout SESSION".
 */
public class ProviderClientFactoryImpl {

    /** @param executor and headers are not used by this stand-in */
    public ProviderClient createClient(URI uri, HttpConfiguration config, ExecutorService executor,
            Map<String, String> headers) throws ClientException {
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            throw new ClientException("Not an https service URI: " + uri);
        }
        return new Impl(uri, config);
    }

    private static class Impl implements ProviderClient, QueryAuthenticationManager {
        private final URI uri;
        private final HttpConfiguration config;
        private AuthenticationToken token;
        private String session;

        Impl(URI uri, HttpConfiguration config) {
            this.uri = uri;
            this.config = config;
        }

        @Override
        public QueryAuthenticationManager getAuthenticationManager() {
            return this;
        }

        @Override
        public void close() {
            session = null;
        }

        @Override
        public void setToken(AuthenticationToken token) {
            this.token = token;
        }

        @Override
        public void loginByToken() throws ClientException {
            if (token == null) {
                throw new ClientException("No token set");
            }
            session = post("login " + token.getType() + " " + token.getData());
        }

        @Override
        public void logout() throws ClientException {
            if (session != null) {
                post("logout " + session);
                session = null;
            }
        }

        private String post(String body) throws ClientException {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new ThumbprintTrustManager(config.getThumbprintVerifier()) }, null);
                HttpsURLConnection conn = (HttpsURLConnection) uri.toURL().openConnection();
                conn.setSSLSocketFactory(context.getSocketFactory());
                conn.setHostnameVerifier((host, sslSession) -> true);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new ClientException("Query service " + uri + " answered " + status);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                in.transferTo(answer);
                in.close();
                return answer.toString("UTF-8");
            } catch (ClientException e) {
                throw e;
            } catch (Exception e) {
                throw new ClientException("Cannot reach the query service " + uri, e);
            }
        }
    }
}
