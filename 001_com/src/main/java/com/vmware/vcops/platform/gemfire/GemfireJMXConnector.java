/*
 * Connects to a GemFire JMX manager reached through the configured locator hosts and exposes the
 * distributed-system MXBean, the raw MBean server connection and a notification listener that only
 * logs. The constructor turns each locator into a JMX RMI URL. init then opens a connection by
 * trying those URLs in order and keeps the first that works. The single connector field is shared
 * state: every accessor dereferences it, so init must have succeeded before they are called, and
 * shutdown clears it.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.federation.GemfireWrapperMain;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;

import org.apache.geode.management.DistributedSystemMXBean;

public class GemfireJMXConnector {
  private final Logger logger;
  final static String DISTRIBUTED_SYSTEM_MBEAN_NAME = "GemFire:type=Distributed,service=System";

  /**
   * Only these member joined and departed notification types are logged by the listener; all other
   * types arriving from the system MBean are dropped.
   */
  final static List<String> notificationTypes = new ArrayList<String>(
      Arrays.asList("gemfire.distributedsystem.cache.member.joined",
          "gemfire.distributedsystem.cache.member.departed"));

  /**
   * Holds one URL per locator, in the order the locators were configured, and that order decides
   * which JMX manager connect tries first.
   */
  final List<String> jmxConnectionInfoList = new ArrayList<String>();
  private RMIConnector connector = null;

  public GemfireJMXConnector(Logger logger) {
    this.logger = logger;

    ConnectionInfo[] locators = GemfireProperties.getLoadedProperties()
        .getLocators();

    // Without at least one locator there is no URL to try, so construction fails at once instead
    // of later in connect.
    if (locators == null || locators.length == 0) {
      throw new RuntimeException(
          "cannot obtain locators information from configuration");
    }
    for (int i = 0; i < locators.length; ++i) {
      ConnectionInfo connectionInfo = locators[i];
      // Every URL uses the locator's host but the JMX manager port (system property
      // gemfire.jmx.manager.port, default 1099), not the locator's own port.
      jmxConnectionInfoList.add("service:jmx:rmi:///jndi/rmi://"
          + connectionInfo.host + ":" + Integer.getInteger("gemfire.jmx.manager.port", GemfireWrapperMain.JMX_MANAGER_PORT)
          + "/jmxrmi");
    }
    logger.info("jmx manager connections:");
    for (String connection : jmxConnectionInfoList) {
      logger.info(connection);
    }
  }

  /**
   * Filtering happens here rather than in JMX, because the listener is registered with a null
   * filter.
   */
  class LoggingOnlyNotificationListener implements NotificationListener {
    private final Set<String> notificationTypes;

    public LoggingOnlyNotificationListener(Collection<String> types) {
      // Copies the types into a hash set so each incoming notification is checked with one
      // constant-time lookup.
      this.notificationTypes = new HashSet<String>(types);
    }

    @Override
    public void handleNotification(Notification notification, Object handback) {
      String type = notification.getType();

      if (!notificationTypes.contains(type)) {
        return;
      }
      String message = notification.getMessage();
      String member = (String) notification.getSource();

      logger.info("notification message:" + message);
      logger.info("notification source:" + member);
    }
  }

  private void printMbeanServerInfo(MBeanServerConnection mbeanServer)
      throws IOException {
    logger.info("****************BEGIN INFO FROM SERVER**********************");
    String[] domains = mbeanServer.getDomains();
    for (int i = 0; i < domains.length; i++) {
      logger.info("domain:" + domains[i]);
    }

    // Passing null for both name pattern and query returns the name of every MBean the server has
    // registered.
    Set<ObjectName> names = mbeanServer.queryNames(null, null);
    for (ObjectName name : names) {
      logger.info("name:" + name.toString());
    }
    logger.info("***************END INFO**************************************");
  }

  private boolean isCurrentConnectionValid() {
    if (connector == null) {
      return false;
    }

    try {
      // A remote call through the current connection throws IOException when the connector is
      // closed or the JMX manager is unreachable. This call therefore serves as a liveness check.
      connector.getMBeanServerConnection().getMBeanCount();
      return true;
    } catch (IOException ex) {
      // The stale connector is kept here, and connect replaces it on its next successful attempt.
      logger.warn("cannot reconnect:" + connector.getAddress().getHost());
      return false;
    }
  }

  /**
   * Returns normally only when connector holds a working connection, otherwise it throws.
   */
  private void connect() {
    if (isCurrentConnectionValid()) {
      logger.info("reuse the current connection");
      return;
    }

    logger.info("need to create a new JMX connection to gemfire JMX manager");
    boolean bSuccess = false;
    // Stops at the first URL that connects. For example, with locators hostA and hostB, an
    // IOException on hostA is logged and hostB is tried. Only when both fail does the
    // RuntimeException below fire.
    for (int i = 0; i < jmxConnectionInfoList.size() && !bSuccess; ++i) {
      String urlString = jmxConnectionInfoList.get(i);
      logger.info("connect to jmx url:" + urlString);
      try {
        JMXServiceURL url = new JMXServiceURL(urlString);
        // The URLs built in the constructor all use the rmi protocol, and the cast to RMIConnector
        // depends on that.
        connector = (RMIConnector) JMXConnectorFactory.connect(url, null);
        bSuccess = true;
      } catch (MalformedURLException ex) {
        logger.error("caught MalformedURLException:", ex);
      } catch (IOException ex) {
        logger.error("caught IOException:", ex);
      }
    }

    if (!bSuccess) {
      throw new RuntimeException(
          "cannot connect to any gemfire JMX manager");
    }

    logger.info("Successfully connect to a gemfire JMX manager at:"
        + connector.getAddress().getHost());
  }

  /**
   * Requires init to have run, since connector is used directly and is null before that and after
   * shutdown.
   */
  public void addLogOnlyListener() {
    try {
      MBeanServerConnection mbeanServer = connector
          .getMBeanServerConnection();
      if (mbeanServer == null) {
        String errMsg = "failed to obtain mbean server";
        logger.error(errMsg);
        throw new RuntimeException(errMsg);
      }
      logger.info("Successfully got mbean server");

      printMbeanServerInfo(mbeanServer);

      ObjectName systemMBeanName = new ObjectName(
          DISTRIBUTED_SYSTEM_MBEAN_NAME);

      JMX.newMBeanProxy(mbeanServer, systemMBeanName,
          DistributedSystemMXBean.class);

      // No filter and no handback object are passed, so every notification from the system MBean
      // reaches handleNotification.
      mbeanServer.addNotificationListener(systemMBeanName,
          new LoggingOnlyNotificationListener(notificationTypes), null, null);

      logger.info("Successfully registered notification listener");
    } catch (MalformedURLException ex) {
      logger.error("caught MalformedURLException:", ex);
      throw new RuntimeException(ex);
    } catch (IOException ex) {
      logger.error("caught IOException:", ex);
      throw new RuntimeException(ex);
    } catch (InstanceNotFoundException ex) {
      logger.error("Caught InstanceNotFoundException:", ex);
      throw new RuntimeException(ex);
    } catch (MalformedObjectNameException ex) {
      logger.error("Caught MalformedObjectNameException:", ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Any failure, including a null connector before init, is logged and rethrown as a
   * RuntimeException.
   */
  public DistributedSystemMXBean getSystemMXBean() {
    try {
      MBeanServerConnection mbeanServer = connector
          .getMBeanServerConnection();
      if (mbeanServer == null) {
        String errMsg = "failed to obtain mbean server";
        logger.error(errMsg);
        throw new RuntimeException(errMsg);
      }
      logger.info("Successfully got mbean server");

      ObjectName systemMBeanName = new ObjectName(
          DISTRIBUTED_SYSTEM_MBEAN_NAME);

      // An MXBean proxy holds no data of its own. Each getter call on it becomes a remote
      // attribute read over this connection, so it fails once the connection is closed.
      DistributedSystemMXBean distSystemMBean = JMX.newMXBeanProxy(mbeanServer,
          systemMBeanName, DistributedSystemMXBean.class);

      return distSystemMBean;

    } catch (Exception ex) {
      logger.error("failed in getSystemMXBean:", ex);
      throw new RuntimeException(ex);
    }
  }

  public MBeanServerConnection getServerConnection() {
    try {
      MBeanServerConnection mbeanServer = connector
          .getMBeanServerConnection();
      return mbeanServer;
    } catch (IOException ex) {
      logger.error("failed getServerConnection:", ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * connect repeats the same validity check, so calling init again while the connection is alive
   * leaves it in place.
   */
  public void init() {
    if (!isCurrentConnectionValid()) {
      connect();
    }
  }

  public void shutdown() {
    if (connector != null) {
      try {
        // Errors while closing are ignored so that shutdown always completes.
        connector.close();
      } catch (Exception e) {
      } finally {
        // Clearing the field makes isCurrentConnectionValid report false, so a later init opens a
        // fresh connection.
        connector = null;
      }
    }
  }
}
