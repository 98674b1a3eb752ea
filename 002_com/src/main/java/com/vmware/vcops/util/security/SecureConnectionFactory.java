package com.vmware.vcops.util.security;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * A helper class that facilitates the creation of secure http connections from Java-based clients,
 * ensuring compliance with the SSL configuration rules used in vCE.
 *
 */
public class SecureConnectionFactory {

  private static final Logger log = Logger.getLogger(SecureConnectionFactory.class);

  X509TrustManager defaultTrustManager;
  HostnameVerifier defaultHostnameVerifier;

  /**
   * Constructor that creates the default trust manager and hostname verifier
   * from the CaSA certificate store configuration.
   * @throws Exception
   */
  public SecureConnectionFactory() throws Exception {
    CaSACertificateStoreConfig tempConfig = new CaSACertificateStoreConfig();
    
    defaultTrustManager = new DynamicKeystoreTrustManager(tempConfig.getTrustStoreLocation(), tempConfig.getTrustStorePassword());
    defaultHostnameVerifier = new ClusterHostnameVerifier(tempConfig);
  }

  /**
   * Opens a secure connection using explicit trust manager and hostname verifier.
   * @param url An https url
   * @param trustManager The trust manager used to validate server certificates
   * @param verifier The hostname verifier to set on the connection, or null to keep the default
   * @return The URL connection
   * @throws IOException
   */
  public static URLConnection openSecureConnection(URL url, X509TrustManager trustManager, HostnameVerifier verifier) throws IOException {
    log.debug("opening secure connection to " + url);
    URLConnection conn = url.openConnection();

    if (!(conn instanceof HttpsURLConnection)) {
      log.error("Invalid url for secure connection: " + url);
      throw new IllegalArgumentException("Invalid url for secure connection: " + url);
    }

    HttpsURLConnection secureConn = (HttpsURLConnection) conn;
    try {
      SSLSocketFactory socketFactory = RestrictingSSLSocketFactory.getSocketFactory(trustManager);
      secureConn.setSSLSocketFactory(socketFactory);
    } catch (KeyManagementException | NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }

    if (null != verifier) {
      secureConn.setHostnameVerifier(verifier);
    }

    return secureConn;
  }
  
  /**
   * Opens a secure connection using the default trust manager and hostname verifier established at class construction.
   * @param url An https url
   * @return The URL connection
   * @throws IOException
   * @throws KeyManagementException
   * @throws NoSuchAlgorithmException
   */
  public URLConnection openSecureConnection(URL url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
    return openSecureConnection(url, this.defaultTrustManager, this.defaultHostnameVerifier);
  }

  public X509TrustManager getDefaultTrustManager() {
    return defaultTrustManager;
  }

  public void setDefaultTrustManager(X509TrustManager defaultTrustManager) {
    this.defaultTrustManager = defaultTrustManager;
  }

  public HostnameVerifier getDefaultHostnameVerifier() {
    return defaultHostnameVerifier;
  }

  public void setDefaultHostnameVerifier(HostnameVerifier defaultHostnameVerifier) {
    this.defaultHostnameVerifier = defaultHostnameVerifier;
  }

}
