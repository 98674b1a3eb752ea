/*
 * Command-line setup step that creates the JMX remote credentials and SSL settings under
 * ALIVE_BASE/user/conf. Class loading resolves ALIVE_BASE and VCOPS_DATA_VCOPS into fixed paths,
 * so a missing variable fails before main runs. main first writes the password and access files,
 * each only if absent. Then, only when jmxssl.config is absent, it reads the store passwords from
 * storePass.properties and writes three SSL files that all point at the same keystore and
 * truststore. A rerun leaves existing credential files in place.
 */
package com.vmware.vcops.platform.utils;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.SSLOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class JMXUserUtils {

  /**
   * Static fields initialise in textual order, so ALIVE_BASE must stay above every path built from
   * it; a missing variable raises RuntimeException here, which surfaces as
   * ExceptionInInitializerError on first use of the class.
   */
  private static final String ALIVE_BASE = getAliveBase();
  private static final String ALIVE_BASE_USER_CONF = ALIVE_BASE + File.separator + "user" + File.separator + "conf";
  public static final String JMX_PASSWORD = ALIVE_BASE_USER_CONF + File.separator + "jmxremote.password";
  public static final String JMX_ACCESS = ALIVE_BASE_USER_CONF + File.separator + "jmxremote.access";
  /**
   * Resolved like ALIVE_BASE, but with backslashes turned into forward slashes, so the keystore
   * paths below combine that form with File.separator.
   */
  private static final String VCOPS_DATA_VCOPS = getVcopsDataVcops();
  private static final String VCOPS_DATA_VCOPS_CONF =
          VCOPS_DATA_VCOPS + File.separator + "user" + File.separator + "conf";

  private static final String PASS_FILE = VCOPS_DATA_VCOPS_CONF + File.separator + "ssl" + File.separator+ "storePass.properties";

  private static final String KEYSTORE_FILE = VCOPS_DATA_VCOPS_CONF + File.separator + "ssl" + File.separator+ "tcserver.keystore";
  private static final String TRUSTSTORE_FILE = VCOPS_DATA_VCOPS_CONF + File.separator + "ssl" + File.separator
          + "tcserver.truststore";
  private static final String JMX_SSL_CONFIG = ALIVE_BASE_USER_CONF + File.separator + "jmxssl.config";

  private static final String GEMFIRE_JMX_SSL_CONFIG = ALIVE_BASE_USER_CONF + File.separator + "gfsecurity.properties";

  private static final String NODETOOL_SSL_CONFIG = ALIVE_BASE_USER_CONF + File.separator + "nodetool-ssl.properties";

  public static final String JMX_USERNAME = "maintenanceAdmin";
  
  private static boolean isB2b = false;

  private static final Logger logger = LogManager.getLogger(ConfigUserUtils.class);

  

  /**
   * If storePass.properties is also missing, nothing is written and nothing is logged; if a key
   * line is absent, its variable stays null and the written files carry the text null.
   */
  private static void generateAndSaveSslConfig() throws Exception{
    //do this only if the jmx sslconfig file does not already exists
    if (!checkIfFileExists(JMX_SSL_CONFIG)) {
      if (checkIfFileExists(PASS_FILE)) {
        FileInputStream fis = new FileInputStream(new File(PASS_FILE));
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        String line = null;
        String sslkeystorePassword = null;
        String ssltruststorePassword = null;
        try {
          while ((line = br.readLine()) != null) {
            line = line.replaceAll("(\\r|\\n)", "");
            if (line.contains("sslkeystorePassword")) {
              // The offsets assume each line starts with the key followed directly by '=':
              // sslkeystorePassword is 19 characters, so substring(20) keeps what follows, e.g.
              // "sslkeystorePassword=abc" gives "abc".
              sslkeystorePassword = line.substring(20);
            }
            if (line.contains("ssltruststorePassword")) {
              // Same rule with a 21-character key, so substring(22) skips
              // "ssltruststorePassword="; a later matching line overwrites an earlier one.
              ssltruststorePassword = line.substring(22);
            }

          }
        } finally {
          br.close();
        }
        writeSslConfig(sslkeystorePassword, ssltruststorePassword);
      }
    } else {
      logger.warn(JMX_SSL_CONFIG + " already exists");
    }
  }



  private static void writeSslConfig(String sslkeystorePassword, String ssltruststorePassword) throws Exception{
    BufferedWriter out = null;
    try {
      // With append set to false, FileWriter truncates any existing file, and it writes in the
      // platform default encoding.
      FileWriter fstream = new FileWriter(JMX_SSL_CONFIG, false);
      out = new BufferedWriter(fstream);
      out.write("javax.net.ssl.keyStore=" + KEYSTORE_FILE + "\n");
      out.write("javax.net.ssl.keyStorePassword=" + sslkeystorePassword + "\n");
      out.write("javax.net.ssl.trustStore=" + TRUSTSTORE_FILE + "\n");
      out.write("javax.net.ssl.trustStorePassword=" + ssltruststorePassword + "\n");
    } catch (IOException e) {
      System.err.println("Error: " + e.getMessage());
      throw e;
    } finally {
      if (out != null) {
        out.close();
      }
    }
    // This block reuses out, whose earlier writer the previous finally already closed; an
    // IOException in any of the three blocks is rethrown, so the files after it are not written.
    try {
      FileWriter fstream = new FileWriter(GEMFIRE_JMX_SSL_CONFIG, false);
      out = new BufferedWriter(fstream);
      out.write("jmx-manager-ssl-enabled=true\n");
      //Notice we have hardcoded ciphers
      out.write("jmx-manager-ssl-ciphers=TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256\n");
      out.write("jmx-manager-ssl-protocols=TLSv1.2\n");
      out.write("jmx-manager-ssl-require-authentication=true\n");
      // The keystore type comes from the cluster connection's SSL options, so the store files must
      // be of that type.
      SSLOptions sslOptions = SSLOptions.getSSLOptions(ConnectionCategory.VROPS_CLUSTER);
      out.write("jmx-manager-ssl-keystore-type=" + sslOptions.getStoreType() + "\n");
      out.write("jmx-manager-ssl-keystore=" + KEYSTORE_FILE + "\n");
      out.write("jmx-manager-ssl-keystore-password=" + sslkeystorePassword + "\n");
      out.write("jmx-manager-ssl-truststore=" + TRUSTSTORE_FILE + "\n");
      out.write("jmx-manager-ssl-truststore-password=" + ssltruststorePassword + "\n");
    } catch (IOException e) {
      System.err.println("Error: " + e.getMessage());
      throw e;
    } finally {
      if (out != null) {
        out.close();
      }
    }
    try {
      FileWriter fstream = new FileWriter(NODETOOL_SSL_CONFIG, false);
      out = new BufferedWriter(fstream);
      // Lines here are -D JVM options, unlike the key=value form of the other two files.
      out.write("-Djavax.net.ssl.keyStore=" + KEYSTORE_FILE + "\n");
      out.write("-Djavax.net.ssl.keyStorePassword=" + sslkeystorePassword + "\n");
      out.write("-Djavax.net.ssl.trustStore=" + TRUSTSTORE_FILE + "\n");
      out.write("-Djavax.net.ssl.trustStorePassword=" + ssltruststorePassword + "\n");
      out.write("-Dcom.sun.management.jmxremote.ssl.need.client.auth=true\n");
      out.write("-Dcom.sun.management.jmxremote.registry.ssl=true\n");
    } catch (IOException e) {
      System.err.println("Error: " + e.getMessage());
      throw e;
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private static void generateAndSaveCredentials() throws Exception {
    //password file is created only if it does not already exist.
    if (!checkIfFileExists(JMX_PASSWORD)) {
      // The file content is the single line "maintenanceAdmin <password>" with no trailing
      // newline.
      writeToFile(JMX_PASSWORD, JMX_USERNAME, generateRandomPassword());
    } else {
      logger.warn("JMX password already exists");
    }

    //access file is created only if it does not already exist.
    if (!checkIfFileExists(JMX_ACCESS)) {
      writeToFile(JMX_ACCESS, JMX_USERNAME, "readwrite");
    } else {
      logger.warn(JMX_ACCESS + " already exists");
    }
  }

  /**
   * Joins key and value with one space, writes them in the platform default encoding and replaces
   * any existing content; write errors propagate, while closeQuietly suppresses errors from
   * closing.
   */
  private static void writeToFile(String fileLoc, String key, String value) throws IOException {
    String str = key + " " + value;
    FileOutputStream out = null;
    try {
      logger.info("Writing jmx credentials to file");
      out = new FileOutputStream(fileLoc);
      out.write(str.getBytes());
    } finally {
      IOUtils.closeQuietly(out);
    }
  }

  /**
   * exists() is also true for a directory of that name, which then counts as present and
   * suppresses the write.
   */
  private static boolean checkIfFileExists(String fileLoc) {
    File file = new File(fileLoc);
    return file.exists();
  }

  /**
   * With isB2b at its initial false, this returns 18 random bytes Base64-encoded, exactly 24
   * characters with no padding.
   */
  private static String generateRandomPassword() {
    if (isB2b) {
      logger.info("B2B: Returning fixed password");
      return "password";
    } else {
      logger.info("Returning random password");
      return PasswordHelper.generateSecureRandomString(18);
    }
  }

  private static String getAliveBase() {
    // A system property takes precedence over the environment variable of the same name.
    String alive_base = System.getProperty("ALIVE_BASE");
    if (alive_base == null) {
      alive_base = System.getenv("ALIVE_BASE");
      if (alive_base == null) {
        throw new RuntimeException(
                "Failed to get ALIVE_BASE as environment variable or system property");
      }
    }
    return alive_base;
  }

  private static String getVcopsDataVcops() {
    String VCOPS_DATA_VCOPS = System.getProperty("VCOPS_DATA_VCOPS");
    if (VCOPS_DATA_VCOPS == null) {
      VCOPS_DATA_VCOPS = System.getenv("VCOPS_DATA_VCOPS");
      if (VCOPS_DATA_VCOPS == null) {
        throw new RuntimeException(
                "Failed to get VCOPS_DATA_VCOPS as environment variable or system property");
      }
    }
    return VCOPS_DATA_VCOPS.replace("\\", "/");
  }

  /**
   * Credentials are created before the SSL files; a failure in either step prints the full stack
   * trace to standard output and is rethrown, so a credential failure stops the run before the SSL
   * step.
   */
  public static void main(String[] args) throws Exception {
    try {
      generateAndSaveCredentials();
    } catch (Exception e) {
      System.out.println("Exception while creating config user credentials."
              + ExceptionUtils.getFullStackTrace(e));
      throw e;
    }

    try {
      generateAndSaveSslConfig();
    } catch (Exception e) {
      System.out.println("Exception while creating jmx ssl config."
              + ExceptionUtils.getFullStackTrace(e));
      throw e;
    }
  }
}
