/*
 * Loads the JKS trust store under STORAGE/vcops/user/conf/ssl, reading its password from the
 * ssltruststorePassword key of storePass.properties in the same directory. Both paths are fixed at
 * class load, and each call rereads the password file and the store.
 */
package com.vmware.vcops.platform.utils;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Reading trust store and its secrets
 */
public class TrustStoreUtils {
  private static final Logger logger = LogManager.getLogger(TrustStoreUtils.class);
  /**
   * Built from the STORAGE environment variable only, with no system-property fallback; an unset
   * variable gives a path that starts with the text null.
   */
  static final String TRUST_STORE_CONF_PATH = System.getenv("STORAGE") + File.separator + "vcops"
          + File.separator + "user" + File.separator + "conf" + File.separator + "ssl"
          + File.separator;
  private static final String TRUST_STORE_PATH = TRUST_STORE_CONF_PATH
          + "jre_and_tcserver.truststore";
  private static final String TRUST_STORE_PASSWORD_PATH = TRUST_STORE_CONF_PATH
          + "storePass.properties";

  /**
   * Reading trust store
   * @return KeyStore
   * @throws KeyStoreException
   * @throws IOException
   * @throws CertificateException
   * @throws NoSuchAlgorithmException
   */
  public static KeyStore getTrustStore() throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
    PropertiesConfiguration propsNames = new PropertiesConfiguration();
    // A NUL delimiter turns off commons-configuration's default comma splitting, so a password
    // that contains commas is read back whole.
    propsNames.setListDelimiter('\0');
    propsNames.setEncoding(StandardCharsets.UTF_8.name());
    final String tsPassword;
    try {
      propsNames.load(TRUST_STORE_PASSWORD_PATH);
      // An absent key yields null, which then fails with NullPointerException when converted to a
      // char array.
      tsPassword = propsNames.getString("ssltruststorePassword");
    } catch (ConfigurationException e) {
      String msg = String.format("Cannot load trust store password from the %s : %s", TRUST_STORE_PASSWORD_PATH, e.getMessage());
      logger.error(msg);
      // Configuration errors become an unchecked RuntimeException that carries the path, while
      // stream and keystore errors surface as the declared checked exceptions.
      throw new RuntimeException(msg);
    }
    KeyStore trustStore = KeyStore.getInstance("JKS");
    try (InputStream in = new FileInputStream(TRUST_STORE_PATH)) {
      trustStore.load(in, tsPassword.toCharArray());
    }
    return trustStore;
  }
}
