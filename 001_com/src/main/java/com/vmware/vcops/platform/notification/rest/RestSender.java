/*
 * Sends RestMessages as HTTP POST or PUT requests to the host in a RestConfig. The constructor
 * parses the configured URL into a fixed target host and builds one pooled HttpClient with TLS,
 * timeouts and credentials. It also starts a fixed thread pool of the same size. Each send call
 * turns a message into a RestJob, which runs on that pool, and the call either waits for the
 * status or returns at once. Call terminate once, after all sends, to stop the pool, wait for
 * queued jobs and then close the shared client.
 */
package com.vmware.vcops.platform.notification.rest;

import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;
import com.vmware.vcops.platform.notification.NotificationSender;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.SSLOptions;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;

public class RestSender extends NotificationSender {

    private final static Logger logger = LogManager.getLogger(RestSender.class);

    private final RestConfig config;
    /**
     * This host is passed as the target of every execute call, so it stays the same for the
     * sender's whole life.
     */
    private final HttpHost host;
    private final HttpClient client;
    private final ExecutorService executor;

    public RestSender(RestConfig config) throws RestSenderException {
        super(config);
        this.config = config;
        try
        {
            // A malformed URL throws MalformedURLException, which is an IOException and ends up
            // wrapped in RestSenderException.
            final URL url = new URL(config.getUrl());

            int port = url.getPort();
            if (port == -1) {
                port = url.getDefaultPort();
            }

            this.host = new HttpHost(url.getHost(), port, url.getProtocol());
            // The host must be assigned first, because createHttpClient asserts that it is
            // non-null.
            this.client = createHttpClient();
            this.executor = Executors.newFixedThreadPool(config.getConnectionCount());
        }
        catch (final URISyntaxException | IOException e) {
            throw new RestSenderException("Failed to construct RestSender.", e);
        }
    }

    @Override
    public RestConfig getConfig() {
        return config;
    }

    private HttpClient createHttpClient() throws URISyntaxException {
        assert host != null;
        HttpClientBuilder httpClientBuilder = HttpClients.custom();
        RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();

        // The comparison is case-sensitive. Only the one matching scheme is registered, so the
        // client can open either plain or TLS connections, never both.
        String uriScheme = new URI(config.getUrl()).getScheme();
        if (uriScheme.equals("http")) {
            registryBuilder.register("http", new PlainConnectionSocketFactory());
        } else {
            SSLConnectionSocketFactory socketFactory = getSocketFactory(config);
            httpClientBuilder.setSSLSocketFactory(socketFactory);
            registryBuilder.register("https", socketFactory);
        }

        httpClientBuilder.setDefaultRequestConfig(createRestClientDefaultConfig());

        if (null != config.getUsername() && null != config.getPassword()) {
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            // AuthScope.ANY offers these credentials to any host or realm that sends a challenge.
            credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(config.getUsername(),
                                                                                              config.getPassword()));
            httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        }

        PoolingHttpClientConnectionManager connectionManager =
                new PoolingHttpClientConnectionManager(registryBuilder.build());

        // Both limits equal the thread pool size. Since every request goes to one host, the
        // per-route limit is effectively the total limit.
        connectionManager.setMaxTotal(config.getConnectionCount());
        connectionManager.setDefaultMaxPerRoute(config.getConnectionCount());

        httpClientBuilder.setConnectionManager(connectionManager);
        return httpClientBuilder.build();
    }

    private RequestConfig createRestClientDefaultConfig() {
        return RequestConfig.custom().
                setConnectTimeout(config.getConnectTimeout()).
                setConnectionRequestTimeout(config.getConnectionRequestTimeout()).
                setSocketTimeout(config.getSocketTimeout()).build();
    }

    private SSLConnectionSocketFactory getSocketFactory(final RestConfig restConfig) {
        // A null or empty certificate list becomes null rather than an empty array.
        Certificate[] trustCertificates = CollectionUtils.isNotEmpty(restConfig.getCertificates()) ?
                                    restConfig.getCertificates().toArray(new Certificate[0]) : null;
        SSLOptions sslOptions = SSLOptions.getSSLOptions(ConnectionCategory.REST_SENDER);
        SSLContext sslContext = vROpsSSL.createSSLContext(sslOptions, trustCertificates);
        // With explicit certificates, host names are not verified. Without them, HttpClient's
        // default verifier checks that the host name matches the certificate.
        HostnameVerifier hostnameVerifier = trustCertificates != null ?
                                    new NoopHostnameVerifier() : SSLConnectionSocketFactory.getDefaultHostnameVerifier();
        return new SSLConnectionSocketFactory(sslContext, sslOptions.getSupportedProtocols(),
                                              sslOptions.getSupportedCipherSuites(), hostnameVerifier);
    }

    @Override
    public final boolean isRelayConfigured() {
        return config.isRelayConfigured();
    }

    @Override
    public final NotificationResult send(NotificationMessage message, boolean blockingSend) {
        assert message instanceof RestMessage;
        final RestMessage msg = (RestMessage) message;
        // The result starts with status -1, and that is what gets returned when the job cannot be
        // built or when submitting or waiting fails.
        RestResult result = (RestResult) msg.createResult(-1);
        logger.debug("Queuing: " + msg.method.toString() + " {}", msg.uri);
        String username = config.getUsername();
        String password = config.getPassword();
        // The content type and credentials come from the config, not the message.
        final RestJob job = createJob(msg.method, config.getContentType(), msg.uri, msg.body, username, password);
        if (job == null) {
            logger.error("Failed to queue: " + msg.method.toString() + " {}", msg.uri);
        } else {
            try {
                final Future<RestResult> f = executor.submit(job);
                if (blockingSend) {
                    // This waits with no time limit of its own, so only the connect, request and
                    // socket timeouts bound the wait.
                    result = f.get();
                } else {
                    // A non-blocking send reports 200 as soon as the job is queued. The real
                    // status only shows up in the job's log output.
                    result = (RestResult) message.createResult(200);
                }
            } catch (final Exception e) {
                logger.error("Failed to send: " + msg.method.toString() + " {}", msg.uri);
                if (logger.isDebugEnabled()) {
                    logger.debug("Call failed due to: ", e);
                }
            }
        }
        return result;
    }

    @Override
    protected final boolean terminate() {
        if (null != executor && !executor.isShutdown()) {
            try {
                executor.shutdown();
            }
            catch (final Exception e) {
                logger.warn("Failure while shutting down RestSender: {}, {}", this.toString(), e.getMessage());
                return executor.isShutdown();
            }
        }
        // Jobs queued before the shutdown still use the client, so it is closed once they are done.
        try {
            // This waits at most one minute. Any job still running after that may find the client
            // already closed.
            executor.awaitTermination(1, TimeUnit.MINUTES);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it, and the client is closed
            // anyway.
            Thread.currentThread().interrupt();
        }
        HttpClientUtils.closeQuietly(client);
        return true;
    }

    /**
     * Returns null, after logging, when the body cannot be encoded or the URI does not parse. The
     * asserts run only when assertions are enabled.
     */
    private RestJob createJob(final RestMessage.SendMethod method, final String contentType, final String uri, final String body,
                              String username, String password) {
        assert (null != method);
        assert (StringUtils.isNotBlank(contentType));
        assert (StringUtils.isNotBlank(uri));
        assert (StringUtils.isNotBlank(body));
        final HttpEntityEnclosingRequestBase request =
                ( (RestMessage.SendMethod.POST == method) ? new HttpPost() : new HttpPut());
        final StringEntity entity;
        try {
            entity = new StringEntity(body, contentType, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            logger.error("Failed to construct request body.", e);
            return null;
        }
        final URI uri_;
        try {
            uri_ = new URI(uri);
        } catch (final URISyntaxException e) {
            logger.error("Failed to construct URI.", e);
            return null;
        }
        request.setURI(uri_);
        request.addHeader(HttpHeaders.CONTENT_TYPE, contentType);
        // This adds the header before sending, on top of the credentials provider that answers
        // challenges. For example, user "u" with password "p" gives "Basic dTpw".
        if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
            byte[] credentials = Base64.
                    encodeBase64((username + ":" + password).getBytes(StandardCharsets.UTF_8));
            request.addHeader(HttpHeaders.AUTHORIZATION, "Basic " + new String(credentials,
                                                              StandardCharsets.UTF_8));
        }
        request.setEntity(entity);
        return new RestJob(request);
    }

    /**
     * Runs one prepared request through the shared client and host, and reports the outcome only
     * through the status code it returns.
     */
    private class RestJob implements Callable<RestResult> {
        final HttpUriRequest request;

        RestJob(final HttpUriRequest request) {
            this.request = request;
        }

        @Override
        public RestResult call() {
            RestSender.logger.debug("Sending: {} {}", request.getMethod(), request.getURI());

            try {
                // The handler reads only the status code. HttpClient then consumes the response
                // entity, which returns the connection to the pool.
                ResponseHandler<Integer> handler = httpResponse -> {
                    return httpResponse.getStatusLine().getStatusCode();
                };
                Integer statusCode =
                        client.execute(host, request, handler, new BasicHttpContext());
                RestResult callResult = new RestResult(statusCode);
                if (callResult.isSucceeded()) {
                    RestSender.logger.debug("Successfully sent {} request.", request.getMethod());
                } else {
                    RestSender.logger.error("Failed to send {}; status code: {}", request.getMethod(), statusCode);
                }
                return callResult;
            }
            catch (final SSLPeerUnverifiedException e) {
                RestSender.logger.error("Failed verify endpoint certificate: {}", request.getMethod());
                return new RestResult(NotificationResult.ERROR_GENERAL_FAILURE);
            } catch (final Throwable e) {
                RestSender.logger.error("Failed to complete " + request.getMethod(), e);
                return new RestResult(NotificationResult.ERROR_GENERAL_FAILURE);
            }
        }
    }
}
