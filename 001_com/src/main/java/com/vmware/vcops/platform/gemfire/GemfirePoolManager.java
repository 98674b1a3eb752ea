package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Arrays;
import java.util.Map;

import org.apache.geode.cache.client.Pool;
import org.apache.geode.cache.client.PoolFactory;
import org.apache.geode.cache.client.PoolManager;

/**
 * Component which loads all gemfire properties and manages gemfire pools.
 * Applications requiring a pool will call one of the methods here. 
 */
public class GemfirePoolManager {
  private static final Logger logger = LogManager.getLogger(GemfirePoolManager.class);
   
  /**
   * Cached after the first load and shared by both overloads that take no locators. Once set it is
   * never reloaded, so later configuration changes are not seen here. A null result leaves it
   * unset, so the next call reads the properties again.
   */
  private static ConnectionInfo[] locators = null;
  
  /**
   * Gets the pool for the specified group, using the configured locators
   * @return the pool
   */
  public static synchronized Pool getPoolForGroup(String serverGroup,  String poolName) {
    try {
      if (locators == null) { // Locators have not yet been loaded.
        GemfireProperties gemfireProperties = GemfireProperties.getLoadedProperties();
        locators = gemfireProperties.getLocators();
      }
    } catch (Exception e) {
      String msg = ExceptionUtils.getMessage(e);
      logger.error("Failed to load gemfire properties : " + msg, e);
      throw new RuntimeException(e);
    }
    return getPoolForGroup(serverGroup, poolName, locators);
  }

  /**
   * gets the pool for specified groups and with specified locators - creates it if no
   * matching pool exists
   * 
   * @param serverGroup
   *          Gemfire server group
   * @param locators
   *          list of locators as ConnectionInfo instances
   * @return Gemfire pool
   */
  public static synchronized Pool getPoolForGroup(String serverGroup,  String poolName, ConnectionInfo[] locators) {
    // The name combines the pool name, the group and the Arrays.toString text of the locators. The
    // same pool name with different locators therefore maps to a different pool. A null locator
    // array throws NullPointerException here.
    StringBuilder buf = new StringBuilder(poolName)
        .append("-").append(serverGroup).append("-");
    buf.append(Arrays.toString(Arrays.asList(locators).toArray()));
    String poolFullName = buf.toString();
    Map<String, Pool> allPools = PoolManager.getAll();
    if (allPools != null) {
      Pool oldPool = allPools.get(poolFullName);
      if (oldPool != null) {
        // A pool found under this name is reused only when its server group matches. Otherwise
        // creation is attempted under the same name.
        if (oldPool.getServerGroup().equals(serverGroup)) {
          return oldPool;
        }
      }
    }
    return createPoolFullNameForGroup(serverGroup, poolFullName, locators);
  }

  /**
   * creates the pool with the specified name
   * @return Pool the new Gemfire pool
   */
  public static synchronized Pool createPoolForGroup(String serverGroup,  String poolName) {
    try {
      if (locators == null) { // Locators have not yet been loaded.
        GemfireProperties gemfireProperties = GemfireProperties.getLoadedProperties();
        locators = gemfireProperties.getLocators();
      }
    } catch (Exception e) {
      logger.error("Failed to load gemfire properties : " + e.getMessage(), e);
      throw new RuntimeException(e);
    }
    return createPoolForGroup(serverGroup, poolName, locators);
  }

  /**
   * Creates the pool with the specified name
   * @param serverGroup
   *          Gemfire server group
   * @param locators
   *          list of locators as ConnectionInfo instances
   * @return Gemfire pool
   */
  public static synchronized Pool createPoolForGroup(String serverGroup, String poolName, ConnectionInfo[] locators) {
    StringBuilder buf = new StringBuilder(poolName)
        .append("-").append(serverGroup).append("-");
    // Uses the same naming as getPoolForGroup but skips the lookup, so an existing pool with this
    // name is not reused.
    buf.append(Arrays.toString(Arrays.asList(locators).toArray()));
    String poolFullName = buf.toString();
    return createPoolFullNameForGroup(serverGroup, poolFullName, locators);
  }
  
  /**
   * @param serverGroup Gemfire server group
   * @param poolFullName pool full name
   * @param locators list of locators as ConnectionInfo instances
   * @return the new Gemfire pool
   */
  private static Pool createPoolFullNameForGroup(String serverGroup, String poolFullName, ConnectionInfo[] locators) {
    PoolFactory poolFactory = PoolManager.createFactory();
    for (ConnectionInfo locator : locators) {
      poolFactory.addLocator(locator.host, locator.port);
    }
    // Subscriptions are always enabled for these pools.
    poolFactory.setSubscriptionEnabled(true);
    poolFactory.setServerGroup(serverGroup);

    // Load pool properties from the gemfire properties
    GemfireProperties gemfireProperties = getGemfireProperties();
    // If the properties cannot be loaded, the pool is still created with the factory defaults for
    // retries, timeouts and pings.
    if (gemfireProperties != null) {
      // Each setting is applied only when configured. Otherwise the factory default stays.
      Integer retryAttempts = gemfireProperties
          .getClientRetryAttempts();
      if (retryAttempts != null) {
        poolFactory.setRetryAttempts(retryAttempts);
      }

      Integer clientReadTimeout = gemfireProperties
          .getClientReadTimeout();
      if (clientReadTimeout != null) {
        poolFactory.setReadTimeout(clientReadTimeout);
      }

      Integer idleTimeout = gemfireProperties.getClientIdleTimeout();
      if (idleTimeout != null) {
        poolFactory.setIdleTimeout(idleTimeout);
      }

      Integer pingInterval = gemfireProperties
          .getClientPingInterval();
      if (pingInterval != null) {
        poolFactory.setPingInterval(pingInterval);
      }
    }
    return poolFactory.create(poolFullName);
  }
  
  private static GemfireProperties getGemfireProperties() {
    GemfireProperties gemfireProperties = null;
    try {
      gemfireProperties = GemfireProperties.getLoadedProperties();
    } catch (Exception e) {
      logger.warn("Failed to load gemfire properties : " + e.getMessage(), e);
      gemfireProperties = null;
    }
    return gemfireProperties;
  }
  
}
