/*
 * Sends webhook HTTP requests to one configured endpoint through a pooled Apache HttpClient,
 * running each request as a job on a fixed thread pool. The constructor derives the target host
 * from the config URL and builds the client, picking a plain or SSL socket factory by scheme and
 * adding basic credentials when they are set. send turns a WebhookMessage into a WebhookJob and
 * submits it, then either waits for the job's status or reports success as soon as the job is
 * queued. terminate stops new jobs, waits for queued ones and then closes the shared client, so it
 * must be the last call made on a sender.
 */
package com.vmware.vcops.platform.notification.webhook;

import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;
import com.vmware.vcops.platform.notification.NotificationSender;
import com.vmware.vcops.platform.notification.rest.RestSenderException;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.SSLOptions;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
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
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * {@link WebhookSender} allows to initiate and manage connection to the REST endpoint. It accepts
 * only {@link WebhookMessage}. This sender provides options to send message at once or more messages
 * in queue.
 */
public class WebhookSender extends NotificationSender {
   private final static Logger logger = LogManager.getLogger(WebhookSender.class);

   /**
    * The target host is built once from the config URL and passed to every client.execute call.
    */
   private final HttpHost host;
   private final HttpClient client;
   /**
    * Fixed pool of connectionCount threads; all jobs share it and the client.
    */
   private final ExecutorService executor;

   /**
    * Constructs new {@link WebhookSender} with given {@link WebhookConfig} config.
    * 
    * @throws WebhookSenderException
    *            if sender initialization fails.
    */
   public WebhookSender(final WebhookConfig config) throws WebhookSenderException {
      super(config);
      try {
         // MalformedURLException is an IOException, so a bad URL surfaces as a
         // WebhookSenderException.
         URL url = new URL(config.getUrl());
         int port = url.getPort();
         // URL reports -1 when no port is written; an https URL with no port then gets 443 from
         // getDefaultPort, and an http URL gets 80.
         if (port == -1) {
            port = url.getDefaultPort();
         }
         // The host keeps the URL's protocol, so its scheme matches the registry entry chosen in
         // createHttpClient.
         this.host = new HttpHost(url.getHost(), port, url.getProtocol());
         this.client = createHttpClient();
         // A connectionCount of zero or less makes newFixedThreadPool throw
         // IllegalArgumentException, which this catch does not wrap.
         this.executor = Executors.newFixedThreadPool(config.getConnectionCount());

      } catch (IOException | URISyntaxException e) {
         throw new WebhookSenderException("Failed to construct WebhookSender.", e);
      }
   }

   @Override
   public WebhookConfig getConfig() {
      return (WebhookConfig) config;
   }

   /**
    * Sets the socket factory registry, default timeouts, pool limits and optional credentials on
    * one builder before building the client once per sender.
    */
   private HttpClient createHttpClient() throws RestSenderException, URISyntaxException {
      WebhookConfig webhookConfig = (WebhookConfig) config;
      HttpClientBuilder httpClientBuilder = HttpClients.custom();
      RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
      final String scheme = new URI(webhookConfig.getUrl()).getScheme();
      // Only the exact lowercase scheme "http" gets a plain socket; any other scheme is treated as
      // TLS and registered under "https".
      if (scheme.equals("http")) {
         registryBuilder.register("http", new PlainConnectionSocketFactory());
      } else {
         final SSLConnectionSocketFactory socketFactory = getSocketFactory(webhookConfig);
         httpClientBuilder.setSSLSocketFactory(socketFactory);
         registryBuilder.register("https", socketFactory);
      }
      httpClientBuilder.setDefaultRequestConfig(createWebhookClientDefaultConfig());

      // initialize connection manager
      PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registryBuilder.build());
      // Total and per-route limits are equal because every request goes to the single host, so
      // that one route can use the whole pool, which is as large as the thread count.
      connectionManager.setMaxTotal(webhookConfig.getConnectionCount());
      connectionManager.setDefaultMaxPerRoute(webhookConfig.getConnectionCount());
      httpClientBuilder.setConnectionManager(connectionManager);

      // set security credentials to basic where user puts those in the plugin configuration
      if ((webhookConfig.getUsername() != null) && (webhookConfig.getPassword() != null)) {
         CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
         credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(webhookConfig.getUsername(), webhookConfig.getPassword())); // NOSONAR

         httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
      }
      return httpClientBuilder.build();
   }

   /**
    * Takes TLS protocols and cipher suites from the shared options for the integration category. A
    * null or empty certificate list passes null to the SSL context.
    */
   private SSLConnectionSocketFactory getSocketFactory(final WebhookConfig config) {
      final SSLOptions sslOptions = SSLOptions.getSSLOptions(ConnectionCategory.VROPS_INTEGRATION);
      final Certificate[] certificates = CollectionUtils.isNotEmpty(config.getCertificates()) ?
          config.getCertificates().toArray(new Certificate[0]) : null;
      SSLContext sslContext = vROpsSSL.createSSLContext(sslOptions, certificates);
      final HostnameVerifier defaultVerifier = SSLConnectionSocketFactory.getDefaultHostnameVerifier();
      // Accepts the hostname when the default verifier does. Otherwise it accepts the server when
      // its leaf certificate is one of the configured certificates, even if the name does not
      // match.
      HostnameVerifier hostnameVerifier = (hostname, session) -> defaultVerifier.verify(hostname, session)
            || isConfiguredPeerCertificate(session, certificates);
      return new SSLConnectionSocketFactory(sslContext, sslOptions.getSupportedProtocols(),
              sslOptions.getSupportedCipherSuites(), hostnameVerifier);
   }

   /**
    * Returns false when there are no configured certificates, no peer chain, or an unverified
    * peer. Otherwise it compares only the first peer certificate, using Certificate.equals, which
    * compares the encoded forms.
    */
   private static boolean isConfiguredPeerCertificate(final SSLSession session, final Certificate[] certificates) {
      if (certificates == null) {
         return false;
      }
      try {
         final Certificate[] peerCertificates = session.getPeerCertificates();
         if (peerCertificates == null || peerCertificates.length == 0) {
            return false;
         }
         for (Certificate certificate : certificates) {
            if (peerCertificates[0].equals(certificate)) {
               return true;
            }
         }
      } catch (SSLPeerUnverifiedException e) {
         return false;
      }
      return false;
   }

   @Override
   public final boolean isRelayConfigured() {
      return config.isRelayConfigured();
   }

   /**
    * A non-blocking send reports 200 once the job is queued, before the request runs. Only a
    * blocking send returns the job's own result. A status of -1 means the request could not be
    * built, could not be completed, or the wait failed.
    */
   @Override
   public final NotificationResult send(NotificationMessage message, boolean blockingSend) {
      assert (message instanceof WebhookMessage);

      WebhookMessage msg = (WebhookMessage) message;
      // The result starts at -1, so every early return and every caught exception reports failure.
      WebhookResult result = (WebhookResult) msg.createResult(-1);

      logger.debug("Queuing: " + msg.method.toString() + " {}", msg.uri);
      WebhookConfig webhookConfig = (WebhookConfig) config;
      final String username = webhookConfig.getUsername();
      final String password = webhookConfig.getPassword();
      // Credentials come from the config, not the message, so every message sent through one
      // sender uses the same credentials.
      final WebhookJob job = createJob(msg.method, msg.contentType, msg.uri, msg.body, username, password);
      if (job == null) { // failed to create http request
         logger.error("Failed to queue: " + msg.method.toString() + " {}", msg.uri);
         return result;
      }
      try {
         final Future<WebhookResult> f = executor.submit(job);
         if (blockingSend) {
            // Blocks without a timeout. A null job result, which means the request failed, leaves
            // the result at -1.
            final WebhookResult jobResult = f.get();
            if (jobResult != null) {
               result = jobResult;
            }
         } else {
            result = (WebhookResult) message.createResult(200);
         }
      } catch (Exception e) {
         // Covers a submit rejected after shutdown and a failed or interrupted wait; the stack
         // trace is logged only at debug level.
         logger.error("Failed to send: " + msg.method.toString() + " {}", msg.uri);
         if (logger.isDebugEnabled()) {
            logger.debug("Call failed due to: ", e);
         }
      }
      return result;
   }

   private KeyStore readStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException,
         RestSenderException {
      final PropertiesConfiguration propsNames = new PropertiesConfiguration();
      propsNames.setListDelimiter((char) 0);
      propsNames.setEncoding(StandardCharsets.UTF_8.name());

      String tsPassword;
      try {
         propsNames.load(WebhookConstants.TRUST_STORE_PASSWORD_PATH);
         tsPassword = propsNames.getString("ssltruststorePassword");
      } catch (ConfigurationException e) {
         throw new RestSenderException(String.format("Cannot load trust store password from the %s : %s",
               WebhookConstants.TRUST_STORE_PASSWORD_PATH, e.getMessage()));
      }
      final KeyStore trustStore = KeyStore.getInstance("JKS");
      try (InputStream in = new FileInputStream(WebhookConstants.TRUST_STORE_PATH)) {
         trustStore.load(in, tsPassword.toCharArray());
      }
      return trustStore;
   }

   /**
    * Returns true after the wait and the close. If shutdown itself throws, it returns the
    * executor's shutdown state and leaves the client open.
    */
   @Override
   protected final boolean terminate() {
      if ((null != executor) && !executor.isShutdown()) {
         try {
            executor.shutdown();
         } catch (Exception e) {
            logger.warn("Failure while shutting down RestSender: {}, {}", toString(), e.getMessage());
            return executor.isShutdown();
         }
      }
      // Jobs queued before the shutdown still use the client, so it is closed once they are done.
      try {
         // The outcome of the wait is ignored, so the client is closed after at most one minute
         // even if jobs remain.
         executor.awaitTermination(1, TimeUnit.MINUTES);
      } catch (InterruptedException e) {
         // Restores the interrupt flag for the caller; the client is still closed below.
         Thread.currentThread().interrupt();
      }
      HttpClientUtils.closeQuietly(client);
      return true;
   }

   /**
    * Creates {@link WebhookJob} with given parameters and appropriate method.
    */
   private WebhookJob createJob(WebhookMessage.SendMethod method, String contentType, String uri, String body, String username,
         String password) {
      // These checks run only when the JVM has assertions enabled.
      assert null != method;
      assert StringUtils.isNotBlank(contentType);
      assert StringUtils.isNotBlank(uri);
      assert StringUtils.isNotBlank(body);

      // Only POST builds an HttpPost; every other SendMethod, including PATCH and DELETE, builds
      // an HttpPut.
      final HttpEntityEnclosingRequestBase httpRequest = (WebhookMessage.SendMethod.POST == method) ? new HttpPost() : new HttpPut();
      StringEntity entity;
      try {
         // Encodes the body as UTF-8 with the given MIME type. Returning null on failure makes
         // send report -1 without queuing anything.
         entity = new StringEntity(body, contentType, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         logger.error("Failed to construct request body.", e);
         return null;
      }
      URI requestUri;
      try {
         // A malformed message URI also returns null, so nothing is queued.
         requestUri = new URI(uri);
      } catch (URISyntaxException e) {
         logger.error("Failed to construct URI.", e);
         return null;
      }
      httpRequest.setURI(requestUri);
      httpRequest.addHeader("Content-Type", contentType);
      // When both values are non-blank, the Authorization header goes out with the first request
      // instead of waiting for a challenge. For example, user a with password b encodes "a:b" to
      // "Basic YTpi".
      if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
         final byte[] credentials = Base64.encodeBase64((username + ":" + password).getBytes(StandardCharsets.UTF_8));
         httpRequest.addHeader("Authorization", "Basic " + new String(credentials, StandardCharsets.UTF_8));
      }
      httpRequest.setEntity(entity);

      return new WebhookJob(httpRequest);
   }

   /**
    * Applies the config's three timeouts as the default for every request the client sends.
    */
   private RequestConfig createWebhookClientDefaultConfig() {
      WebhookConfig webhookConfig = (WebhookConfig) config;
      return RequestConfig.custom().setConnectTimeout(webhookConfig.getConnectTimeout())
            .setConnectionRequestTimeout(webhookConfig.getConnectionRequestTimeout()).setSocketTimeout(webhookConfig.getSocketTimeout())
            .build();
   }

   /**
    * Defines single sending job.
    */
   private class WebhookJob implements Callable<WebhookResult> {

      final HttpUriRequest request;

      WebhookJob(HttpUriRequest request) {
         this.request = request;
      }

      /**
       * Returns a WebhookResult for any HTTP status. On any thrown error, including a failed TLS
       * peer check, it returns null, so a blocking send keeps its -1 result.
       */
      @Override
      public WebhookResult call() {
         logger.debug("Sending: {} {}", request.getMethod(), request.getURI());
         try {
            // The handler reads only the status code; executing with a ResponseHandler consumes
            // the entity and returns the connection to the pool.
            ResponseHandler<Integer> handler = (final HttpResponse httpResponse) -> httpResponse.getStatusLine()
               .getStatusCode();
            // A new context for each call keeps per-request state, such as authentication, from
            // passing between concurrent jobs.
            final Integer statusCode = client.execute(host, request, handler, new BasicHttpContext());
            WebhookResult callResult = new WebhookResult(statusCode);
            if (callResult.isSucceeded()) {
               logger.debug("Successfully sent {} request.", request.getMethod());
            } else {
               logger.error("Failed to send {}; status code: {}", request.getMethod(), statusCode);
            }
            return callResult;
         }catch (final SSLPeerUnverifiedException e) {
            logger.error("Failed verify endpoint certificate: {}", request.getMethod());
            return null;
         }catch (Throwable e) {
            logger.error("Failed to complete " + request.getMethod(), e);
            return null;
         }
      }
   }
}
