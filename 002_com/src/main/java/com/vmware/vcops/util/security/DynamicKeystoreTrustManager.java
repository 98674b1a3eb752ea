package com.vmware.vcops.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * X509TrustManager that will validate certificates according to the PKIX standard.
 * 
 * This implementation will reload its keystore every time checkServerTrusted fails if a 
 * valid signature cannot be found.
 *
 */
public class DynamicKeystoreTrustManager implements X509TrustManager {

  private static final Logger logger = Logger.getLogger(DynamicKeystoreTrustManager.class);

  String truststoreLocation;
  String truststorePassword;
  X509TrustManager trustManagerImpl;
  
  private void initialize() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException,
  IOException, NoSuchProviderException {
    KeyStore trustStore = KeyStore.getInstance("JKS");
    try (FileInputStream in = new FileInputStream(new File(this.truststoreLocation))) {
      trustStore.load(in, this.truststorePassword.toCharArray());
    }

    TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
    tmf.init(trustStore);

    TrustManager[] tms = tmf.getTrustManagers();
    for (TrustManager tm : tms) {
      if (tm instanceof X509TrustManager) {
        this.trustManagerImpl = (X509TrustManager) tm;
        break;
      }
    }
  }
  
  /**
   * Constructor. This will load the truststore and create the underlying PKIX trust manager.
   * 
   * @param truststoreLocation Full path of the file that holds the keystore, in JKS format
   * @param password The password to use for the keystore
   * @throws KeyStoreException if the keystore at truststoreLocation cannot be opened.
   * @throws FileNotFoundException if the truststoreLocation cannot be find the keystore to load.
   * @throws IOException
   * @throws NoSuchProviderException 
   * @throws CertificateException 
   */
  public DynamicKeystoreTrustManager(String truststoreLocation, String password) throws KeyStoreException, NoSuchAlgorithmException,
  CertificateException, FileNotFoundException, IOException, NoSuchProviderException {
    this.truststoreLocation = truststoreLocation;
    this.truststorePassword = password;
    initialize();
  }

  /**
   * {@inheritDoc}
   * 
   * The implementation of this method always calls the default implementation of checkClientTrusted.
   */
  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    this.trustManagerImpl.checkClientTrusted(chain, authType);
  }

  /**
   * {@inheritDoc}
   * 
   *  The implementation of this method calls the default implementation of checkServerTrusted
   *  and performs the default validation against the loaded keystore.
   *  
   *  If checkServerTrusted throws an exception, the keystore will be reloaded from file
   *  and checkServerTrusted will be called a second time.
   */
  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	try {
		this.trustManagerImpl.checkServerTrusted(chain, authType);
	} catch (Exception e) {
		try {
			initialize();
		} catch (KeyStoreException | NoSuchAlgorithmException
				| NoSuchProviderException | IOException e1) {
	        logger.error("Failed to re-initialize trust manager from '" + this.truststoreLocation + "'.  Exception: ", e1);
	        throw e;
		}
		this.trustManagerImpl.checkServerTrusted(chain, authType);
	}
  }

  /**
   * {@inheritDoc}
   *  
   *  This implementation will always return an empty list.
   */
  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }


}
