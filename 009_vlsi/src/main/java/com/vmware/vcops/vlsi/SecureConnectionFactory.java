/*
 * Opens an HTTPS connection whose TLS setup is taken from a VimClient's HTTP configuration.
 * openSecureConnection reads the enabled protocols, the optional cipher suites and the
 * TOFUThumbprintVerifier from that configuration. It then builds an SSLContext whose only trust
 * manager compares the server certificate's SHA-1 thumbprint with the verifier, and wraps that
 * context's socket factory. Each socket the wrapper creates is narrowed to the configured
 * protocols and suites that the socket supports, and gets a handshake listener before use. The
 * connection is returned unconnected, so sockets are only created once the caller connects it.
 */
package com.vmware.vcops.vlsi;

import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.log4j.Logger;

/**
 *
 * Creates SSL connections to data services based on key information from VimClient.
 * 
 */
public class SecureConnectionFactory {

   private static final Logger log = Logger.getLogger(SecureConnectionFactory.class);

   // SSLSocketFactory wrapper that restricts the protocols and cipher suites of created sockets
   private static class MyJavaxSSLSocketFactory extends SSLSocketFactory {

      /**
       * Delegate taken from the SSLContext; every createSocket overload forwards to it and passes
       * the new socket through prepareSocket.
       */
      private SSLSocketFactory                impl;
      private Logger logger = Logger.getLogger(MyJavaxSSLSocketFactory.class);

      /**
       * A null value leaves the socket's own defaults in place; openSecureConnection sets both
       * fields before installing the factory.
       */
      private String[] _enabledCipherSuites;
      private String[] _enabledProtocols;

      MyJavaxSSLSocketFactory(SSLSocketFactory impl) {
         this.impl = impl;
      }

      @Override
      public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose)
            throws IOException {
         return prepareSocket(impl.createSocket(plainSocket, host, port, autoClose));
      }

      @Override
      public String[] getDefaultCipherSuites() {
         return impl.getDefaultCipherSuites();
      }

      @Override
      public String[] getSupportedCipherSuites() {
         return impl.getSupportedCipherSuites();
      }

      @Override
      public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
         return prepareSocket(impl.createSocket(host, port));
      }

      @Override
      public Socket createSocket(InetAddress address, int port) throws IOException {
         return prepareSocket(impl.createSocket(address, port));
      }

      @Override
      public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
            throws IOException, UnknownHostException {
         return prepareSocket(impl.createSocket(host, port, localAddress, localPort));
      }

      @Override
      public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
         return prepareSocket(impl.createSocket(address, port, localAddress, localPort));
      }

      public void setEnabledCipherSuites(String[] enabledCipherSuites) {
         _enabledCipherSuites = enabledCipherSuites;
      }

      public void setEnabledProtocols(String[] enabledProtocols) {
         _enabledProtocols = enabledProtocols;
      }

      /**
       * impl is an SSLSocketFactory, so each socket it creates is an SSLSocket and the cast holds
       * for all overloads.
       */
      private Socket prepareSocket(Socket plainSocket) {
         SSLSocket socket = (SSLSocket) plainSocket;

         if (logger.isDebugEnabled()) {
            logger.debug("preparing socket with enabled protocols: " + Arrays.toString(_enabledProtocols));
            logger.debug("preparing socket with enabled cipher suites: " + Arrays.toString(_enabledCipherSuites));
         }

         if (null != _enabledProtocols) {

            String[] supportedProtocols = socket.getSupportedProtocols();
            // The list is copied into a LinkedList because the Arrays.asList view is fixed-size
            // and retainAll would fail when removing from it. The intersection keeps the
            // configured order: configured [TLSv1.2, TLSv1.3] with supported [TLSv1, TLSv1.2]
            // leaves [TLSv1.2].
            LinkedList<String> supportedEnabledProtocols = new LinkedList<String>(
               Arrays.asList(_enabledProtocols));
            supportedEnabledProtocols.retainAll(Arrays.asList(supportedProtocols));

            if (logger.isDebugEnabled()) {
               logger.debug("preparing socket with enabled protocols (restricted set): " + supportedEnabledProtocols);
            }

            // An empty intersection is only logged; the empty array is still applied to the socket
            // below.
            if (supportedEnabledProtocols.size() == 0) {
               logger.error("Intersection of allowed and supported SSL protocols is empty!");
            }

            socket.setEnabledProtocols(supportedEnabledProtocols
                  .toArray(new String[supportedEnabledProtocols.size()]));
         }

         if (null != _enabledCipherSuites) {

            // Same intersection as for protocols, applied to cipher suite names.
            String[] supportedCipherSuites = socket.getSupportedCipherSuites();
            LinkedList<String> supportedEnabledCipherSuites = new LinkedList<String>(
               Arrays.asList(_enabledCipherSuites));
            supportedEnabledCipherSuites.retainAll(Arrays.asList(supportedCipherSuites));

            if (logger.isDebugEnabled()) {
               logger.debug("preparing socket with enabled cipher suites (restricted set): " + supportedEnabledCipherSuites);
            }

            if (supportedEnabledCipherSuites.size() == 0) {
               logger.error("Intersection of allowed and supported SSL cipher suites is empty!");
            }

            socket.setEnabledCipherSuites(supportedEnabledCipherSuites
                  .toArray(new String[supportedEnabledCipherSuites.size()]));
         }

         // Attached to every socket from every createSocket overload, so each handshake on these
         // connections is reported to the listener.
         socket.addHandshakeCompletedListener(new VimClientFactory.AHandshakeCompletedListener());
         return socket;
      }
   }

   /**
    * Trust manager that decides only by the leaf certificate's thumbprint through the shared
    * verifier; client-side checks are rejected outright.
    */
   private static class TOFUThumbprintX509TrustManager implements X509TrustManager {

      private Logger logger = Logger.getLogger(TOFUThumbprintX509TrustManager.class);
      private TOFUThumbprintVerifier verifier;

      TOFUThumbprintX509TrustManager(TOFUThumbprintVerifier verifier) {
         this.verifier = verifier;
      }

      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
         throw new CertificateException("checkClientTrusted is not implemented");
      }

      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

         if (chain.length < 1) {
            throw new CertificateException("The server certificate chain is empty.");
         }

         // shaHex gives 40 lowercase hex digits; formatThumbprint uppercases them and joins pairs
         // with colons (AB:CD:...), the form the verifier stores and compares.
         String thumbprint = DigestUtils.shaHex(chain[0].getEncoded());
         thumbprint = TOFUThumbprintVerifier.formatThumbprint(thumbprint);

         // verify returns MATCH for the expected thumbprint or a registered provider thumbprint,
         // and on first use, when the verifier has none yet, stores this one. Any other result
         // throws, which aborts the handshake.
         if (chain.length >= 1 && verifier.verify(thumbprint) == ThumbprintVerifier.Result.MATCH) {
            if (logger.isDebugEnabled()) {
               logger.debug("Thumbprint " + thumbprint + " matches an expected value");
            }
         } else {
            throw new CertificateException("Thumbprint " + thumbprint + " did not match expected " + verifier.getThumbprint());
         }
      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {
         // Returns an empty array, since acceptance depends on the thumbprint alone.
         return new X509Certificate[] {};
      }
   }

   /**
    * Creates a secured connection to a data service specified in the url.
    *
    * @param url the address of the data service.
    * @param vimClient security information used for configuring the connection.
    * @return the configured, not yet connected connection
    * @throws IOException if the connection cannot be opened
    */
   public static URLConnection openSecureConnection(URL url, VimClient vimClient)
         throws IOException {
      
      URLConnection conn = url.openConnection();

      if (!(conn instanceof javax.net.ssl.HttpsURLConnection)) {
         log.error("Invalid url for secure connection: " + url);
         throw new IllegalArgumentException("Invalid url for secure connection: "
                  + url);     
      }
      
      javax.net.ssl.HttpsURLConnection secureConn = (javax.net.ssl.HttpsURLConnection) conn;
      
      HttpConfiguration httpConfiguration = vimClient.getHttpConfiguration();

      String[] enabledProtocols = httpConfiguration.getEnabledProtocols();
      // Cipher suites come only from the VimClientFactory subclass; with any other configuration
      // this stays null and sockets keep their default suites.
      String[] enabledCipherSuites = null;

      if (httpConfiguration instanceof VimClientFactory.HttpConfigurationImplWithCipherSuites) {
         VimClientFactory.HttpConfigurationImplWithCipherSuites cipherConfig =
                (VimClientFactory.HttpConfigurationImplWithCipherSuites) httpConfiguration;
         enabledCipherSuites = cipherConfig.getEnabledCipherSuites();
      }

      ThumbprintVerifier thumbprintVerifier = httpConfiguration.getThumbprintVerifier();
      // The trust manager needs the verifier's thumbprint format and getThumbprint, so any other
      // verifier type is refused.
      if (!(thumbprintVerifier instanceof TOFUThumbprintVerifier)) {
         throw new IllegalStateException("vimClient is not configured with a TOFUThumbprintVerifier");
      }
      TOFUThumbprintVerifier tofuThumbprintVerifier = (TOFUThumbprintVerifier) thumbprintVerifier;
      SSLContext context;
      try {
         context = SSLContext.getInstance("SSL");
         // A null key manager array means no client certificate is offered; the single trust
         // manager replaces default certificate-path checking.
         context.init(null, new X509TrustManager[] {
         new TOFUThumbprintX509TrustManager(tofuThumbprintVerifier)
         }, new SecureRandom());
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException("SSL algorithm is not an available SSLContext!", e);
      } catch (KeyManagementException e) {
         throw new RuntimeException(e);
      }

      // Restrictions are set on the factory before it is installed; since sockets are created
      // lazily on connect, the values are read then.
      MyJavaxSSLSocketFactory socketFactory = new MyJavaxSSLSocketFactory(context.getSocketFactory());
      socketFactory.setEnabledCipherSuites(enabledCipherSuites);
      socketFactory.setEnabledProtocols(enabledProtocols);

      secureConn.setSSLSocketFactory(socketFactory);
      secureConn.setHostnameVerifier(new AllowAllHostnameVerifier());

      // conn and secureConn are the same object, so the returned connection carries the factory
      // and hostname verifier set above.
      return conn;
   }
}
