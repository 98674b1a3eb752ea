/*
 * Starts a GemFire locator as a service under the Tanuki Java Service Wrapper. The constructor
 * resolves paths under ALIVE_BASE and loads GemfireProperties. It turns them and the certificate
 * store settings into gemfire.* system properties, then builds a LocatorLauncher for the first
 * configured locator port. The wrapper calls start(), which launches this thread. run() starts the
 * locator, writes a readiness lock file after waiting for a status, and blocks until the locator
 * exits; stop() shuts the locator down.
 */
package com.vmware.vcops.federation;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.geode.distributed.LocatorLauncher;
import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class GemfireWrapperMain extends Thread implements WrapperListener {

  private static Logger logger = LogManager.getLogger(GemfireWrapperMain.class);
  private int port = -1;
  private final LocatorLauncher locatorLauncher ;

  public static final Integer JMX_MANAGER_PORT = 1099;
  /**
   * Fallback member timeout in milliseconds (240 s), used when the GemFire properties file is
   * absent, unreadable or has no member-timeout.
   */
  private static final long memberTimeoutDefault = 240000L;

  private String logLevel;

  public GemfireWrapperMain() throws Exception {
    try {
      // Read as a JVM system property. A missing value aborts construction through the catch
      // below, which logs and rethrows.
      String aliveBase = System.getProperty("ALIVE_BASE");
      if (aliveBase == null) {
        throw new Exception("ALIVE_BASE environment variable is not set. Unable to run");
      }

      String user = aliveBase + File.separator + "user";
      String userConf = user + File.separator + "conf";
      String userLog = user + File.separator + "log";

      System.setProperty("USER_CONF", userConf);
      GemfireProperties props = GemfireProperties.getLoadedProperties();
      ConnectionInfo[] locators = props.getLocators();
      logLevel = props.getLogLevel();
      
      // With assertions disabled, an empty locator array fails at locators[0] with an
      // ArrayIndexOutOfBoundsException, which the catch logs and rethrows.
      assert locators.length != 0;
      if (locators.length > 1) {
        logger.information("There are multiple locators specified in the properties file. Launching on the first port");
      }

      port = locators[0].port;

      // GemFire reads these gemfire.-prefixed system properties as distribution settings, so they
      // are set before the LocatorLauncher is built and started.
      System.setProperty("gemfire.locators", props.getLocatorsAsString());
      System.setProperty("gemfire.log-level", props.getLogLevel());
      System.setProperty("gemfire.statistic-archive-file",
              userLog + "/gemfire-locator-statistics.gfs");
      System.setProperty("log4j.configurationFile",
              userConf + "/gemfire/log4j2.xml");
      System.setProperty("gemfire.log-file-size-limit", Integer.toString(props.getLogFileSizeLimit()));
      System.setProperty("gemfire.log-disk-space-limit", Integer.toString(props.getLogDiskSpaceLimit()));
      System.setProperty("gemfire.archive-file-size-limit", Integer.toString(props.getArchiveFileSizeLimit()));
      System.setProperty("gemfire.archive-disk-space-limit", Integer.toString(props.getArchiveDiskSpaceLimit()));

      GemfireProperties.setGemfireNativePropertiesLocationForLocator();
      
      CaSACertificateStoreConfig certStoreConf = new CaSACertificateStoreConfig();
      System.setProperty("gemfire.cluster-ssl-truststore", certStoreConf.getTrustStoreLocation());
      System.setProperty("gemfire.cluster-ssl-truststore-password", certStoreConf.getTrustStorePassword());
      System.setProperty("gemfire.cluster-ssl-keystore", certStoreConf.getKeyStoreLocation());
      System.setProperty("gemfire.cluster-ssl-keystore-password", certStoreConf.getKeyStorePassword());
      System.setProperty("gemfire.cluster-ssl-protocols", props.getSSLProtocols());
      System.setProperty("gemfire.cluster-ssl-ciphers", props.getSSLCiphers());

      LocatorLauncher.Builder builder = new LocatorLauncher.Builder();
      builder.setPort(port);
      locatorLauncher = builder.build();

    } catch (Exception e) {
      String msg = ExceptionUtils.getMessage(e);
      logger.error("Failed to load gemfire properties: " + msg, e);
      throw e;
    }
  }

  /**
   * add event handling here.
   *
   * @see WrapperListener#controlEvent(int)
   */
  public void controlEvent(int event) {
    // Control events are only logged. None of them stops the locator here, and other event codes
    // are ignored.
    switch (event) {
      case WrapperManager.WRAPPER_CTRL_C_EVENT:
        logger.info("GemfireWrapperMain received WrapperManager event: WRAPPER_CTRL_C_EVENT");
        break;
      case WrapperManager.WRAPPER_CTRL_CLOSE_EVENT:
        logger.info("GemfireWrapperMain received WrapperManager event: WRAPPER_CTRL_CLOSE_EVENT");
        break;
      case WrapperManager.WRAPPER_CTRL_LOGOFF_EVENT:
        logger.info("GemfireWrapperMain received WrapperManager event: WRAPPER_CTRL_LOGOFF_EVENT");
        break;
      case WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT:
        logger.info("GemfireWrapperMain received WrapperManager event: WRAPPER_CTRL_SHUTDOWN_EVENT");
        break;
    }
  }

  public static void main(String[] args) throws Exception {

    // The wrapper takes over from here and calls start(String[]) and later stop(int) on this
    // listener.
    WrapperManager.start(new GemfireWrapperMain(), null);
  }

  /**
   * Returns member-timeout from the file named by the gemfirePropertyFile system property, else
   * the default. A load failure or a missing key leaves res at the default because the assignment
   * never completes.
   */
  private long getMemberTimeOut(){
	String propertyFileKey="gemfirePropertyFile";
    String propFile = System.getProperty(propertyFileKey);
    PropertiesConfiguration config = new PropertiesConfiguration();
    long res = memberTimeoutDefault;
    if(propFile !=null){
      logger.info("GemFire properties file - " + propFile);
      File file = new File(propFile);
      try {
        config.load(file);
        res = config.getLong("member-timeout");
      } catch (Exception e) {
        logger.warn("Unable to load GemFire properties file. (" + propFile + ") Using default value for member-timeout.");
      }
      
    }
    return res;
  }

  private String getProcessPid() {
    String pid = "";
    // The runtime name usually has the form pid@host, so for 12345@node1 the PID is 12345. With no
    // '@' an empty string is returned.
    String processName = ManagementFactory.getRuntimeMXBean().getName();
    int i = processName.indexOf((int)'@');
    if (i != -1) {
      pid = processName.substring(0, i);
    }
    logger.debug("Found PID" + pid);
    return pid;
  }


  /*
   * Method to start gemfire locator. This method will wait on the wait on locator method in order to keep the wrapper running.
   */
  @Override
  public void run() {
    try {
      //Adding property timer constrained to wait for the gemfire locator
      long pollingInterval = 10000L; // 10 secs
      long offset = 30 * 1000L; // 30 secs
      // Example: with member-timeout 240000, the status wait below lasts up to 240000 + 30000 =
      // 270000 ms, polled every 10000 ms.
      long memberTimeOut = getMemberTimeOut();

      String casaGemfireFile = "/storage/run/gf-loc-ready.lock";
      Path file = Paths.get(casaGemfireFile);
      // A lock file left by an earlier run is removed first, so the file's presence reflects this
      // start attempt rather than a previous one.
      Files.deleteIfExists(file);

      logger.information("Starting gemfire locator... port={}", port);

      locatorLauncher.start();

      logger.information("Locator successfully started.");

      String res = locatorLauncher.waitOnStatusResponse(memberTimeOut+offset, pollingInterval, TimeUnit.MILLISECONDS).getStatus().name();
      logger.information("Wait for locator start returned " + res);
      // The lock file is written either way, so its existence means the wait has finished. It
      // holds this process's PID only when the locator reached ONLINE, and is empty otherwise.
      if(res.equals("ONLINE")){
        Files.write(file, getProcessPid().getBytes());
      } else {
        Files.createFile(file);
      }

      // Blocks this thread until the locator stops, which keeps the service running. Any failure
      // along the way is only logged, and the thread then ends.
      locatorLauncher.waitOnLocator();
    } catch (Exception e) {
      String msg = ExceptionUtils.getMessage(e);
      logger.error("Failed to start gemfire locator, reason is " + msg, e);
    }
  }

  public Integer start(String[] args) {
    try {
      // Runs run() on a new thread so this call returns to the wrapper. If the thread cannot be
      // started, the wrapper is stopped with exit code 1.
      start();
    } catch (Exception e) {
      String msg = ExceptionUtils.getMessage(e);
      logger.error("Failed to start GemfireWrapperMain thread: " + msg, e);
      WrapperManager.stop(1);
    }

    // A null return tells the wrapper that startup succeeded.
    return null;
  }

  /**
   * @see WrapperListener#stop(int)
   */
  public int stop(int exitCode) {

    logger.information("Stopping gemfire locator, port={} ...", port);

    locatorLauncher.stop();

    return exitCode;
  }
}
