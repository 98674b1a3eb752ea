/*
 * Loads GemFire settings from properties files found through system properties and environment
 * variables, keeps them in one lazily created shared instance, and can write them back to disk.
 * getLoadedProperties or overridePropertiesFile picks a file path, builds a private instance and
 * calls loadProperties. That method reads the GemFire, system and persistence files and copies
 * each value into a field, keeping the field's default when a key is absent. Only at its end does
 * it publish itself into loadedProps. store writes the fields back through the same
 * PropertiesConfiguration. The two static locator methods only set the gemfirePropertyFile system
 * property for native and locator configs.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.SSLOptions;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Interface for querying properties used by GemFire components
 */
public class GemfireProperties {

    public static final String DEFAULT_LOG_LEVEL                          = "error";
    /**
     * Used as the name of both a JVM system property and an environment variable;
     * getLoadedProperties checks the system property first.
     */
    public static final String PROP_GEMFIRE_PROP_FILE                     = "vcopsGemFirePropFile";
    private static final Logger         logger = LogManager.getLogger(GemfireProperties.class);
    //
    // Connection properties
    //
    private static final String         PROP_LOCATORS                     = "locators";
    //
    // Query server -- default startup values from gemfire.properties file
    //
    private static final String         PROP_LICENSE_KEY                  = "licenseKey";
    private static final String         PROP_LOG_LEVEL                    = "logLevel";
    private static final String         PROP_CLIENT_CACHE_LOG_LEVEL = "clientCacheLogLevel";
    //
    // Client Properties
    //
    private static final String         PROP_CLIENT_READ_TIMEOUT          = "clientReadTimeout";
    private static final String         PROP_SOCKET_BUFFER_SIZE           = "socketBufferSize";
    private static final String         PROP_CLIENT_RETRY_ATTEMPTS = "clientRetryAttempts";
    private static final String			PROP_CLIENT_PING_INTERVAL = "clientPingInterval";
    private static final String         PROP_CLIENT_IDLE_TIMEOUT = "clientIdleTimeout";
    //
    // High availability
    //
    private static final String         PROP_WAIT_FOR_MASTER_NODE         = "waitForMasterNode";
    private static final String         PROP_REDUNDANCY_ZONE              = "redundancyZone";
    private static final String         PROP_SERVERS_COUNT              = "serversCount";
    private static final String         PROP_SHARD_REDUNDANCY_LEVEL       = "shardRedundancyLevel";
    //
    // Query Node specific properties
    //
    private static final String 		DIST_LOCK_LEASE_TIME_MILLIS = "distLockLeaseTimeInMillis";
    //
    // Server connection information
    //
    public static final String PROP_CLUSTER_SSL_ENABLED = "cluster-ssl-enabled";
    public static final String PROP_CLUSTER_SSL_PROTOCOLS = "cluster-ssl-protocols";
    public static final String PROP_CLUSTER_SSL_CIPHERS = "cluster-ssl-ciphers";
    public static final String PROP_CLUSTER_SSL_REQUIRE_AUTHENTICATION = "cluster-ssl-require-authentication";
    /**
     * One-element default cipher list; sslCiphers joins it with spaces, so the default is this
     * single suite name until loadProperties replaces it from SSLOptions.
     */
    private static final String[] APPROVED_SSL_CIPHERS =
        new String[] {"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"};
    public static final String PROP_CLUSTER_KEYSTORE = "cluster-ssl-keystore";
    public static final String PROP_CLUSTER_KEYSTORE_TYPE = "cluster-ssl-keystore-type";
    public static final String PROP_CLUSTER_KEYSTORE_PASSWORD = "cluster-ssl-keystore-password";
    public static final String PROP_CLUSTER_TRUSTSTORE = "cluster-ssl-truststore";
    public static final String PROP_CLUSTER_TRUSTSTORE_PASSWORD = "cluster-ssl-truststore-password";
    //
    // Servers Properties from gemfire.properties
    //
    private static final String         PROP_LOG_FILE_SIZE_LIMIT          = "logFileSizeLimit";
    private static final String         PROP_LOG_DISK_SPACE_LIMIT         = "logDiskSpaceLimit";
    private static final String         PROP_ARCHIVE_FILE_SIZE_LIMIT      = "archiveFileSizeLimit";
    private static final String         PROP_ARCHIVE_DISK_SPACE_LIMIT     = "archiveDiskSpaceLimit";
    private static final String         PROP_MAX_DAYS_TO_KEEP_OLD_GEMFIRE_LOGS       = "maxDaysToKeepOldGemfireLogs";
    private static final String         PROP_FUNCTION_MAX_TIMEOUT         = "functionMaxTimeout";
    private static final String         PROP_CACHE_SERVER_LISTEN_PORT     = "listenPort";
    //
    // Function execution count logging
    //
    private static final String		LOG_FUNCTION_EXEC_COUNT			  = "logFunctionExecCount";
    //
    // Min call rate to resume stats, measured as execution counts in fixed duration
    //
    private static final String		MIN_CALL_RATE_TO_COLLECT_METRICS	= "minCallRateToCollectMetrics";
    //
    // Conserve Sockets
    //
    private static final String		CONSERVE_SOCKETS		      = "enableThreadSocketSharing";
    //
    // Call monitoring
    //
    private static final String PROP_CALL_MONITORING_STACK_TRACES_SWITCH = "monitoringStackTracesOn";
    private static final String PROP_CALL_MONITORING_INTERVAL = "callMonitoringIntervalInMillis";
    private static final String PROP_CALL_MONITORING_TIMEOUT = "callMonitoringTimeoutInMillis";
    //
    // Properties
    //
    private PropertiesConfiguration props = null;
    /**
     * Filled from gemfire.system.properties during loadProperties and exposed only through
     * getSystemPropertiesConfiguration; no field in this class is read from it.
     */
    private PropertiesConfiguration systemProps;
    //
    // Fields
    //
    private String licenseKey;
    /**
     * Stays null when ALIVE_BASE is unset during loading, because locator parsing happens only
     * inside that branch; getLocatorsAsString requires it non-null.
     */
    private ConnectionInfo[]   locators;
    private String logLevel = DEFAULT_LOG_LEVEL;
    private String clientCacheLogLevel = DEFAULT_LOG_LEVEL;
    private Integer clientReadTimeout = 60000; // 1 minute

    private Integer clientRetryAttempts = 5;
    private Integer clientIdleTimeout = 300000; // 5 minutes
    private Integer clientPingInterval = 40000;
    private String redundancyZone = null;
    /**
     * Overwritten on every load from the persistence role, so this initial true has effect only
     * before loadProperties runs.
     */
    private boolean isQueryNode = true;
    private boolean waitForMasterNode = true;
    /**
     * Null means not configured; store then skips the key instead of writing a value.
     */
    private Integer serversCount = null;

    private int shardRedundancyLevel = 1;
    /**
     * 10 * 60 * 1000 = 600000 ms, that is ten minutes, used when distLockLeaseTimeInMillis is
     * absent.
     */
    private int distLockLeaseTimeInMillis = (10 * 60 * 1000);
    /**
     * Null means the key was not configured, and store leaves it out of the file.
     */
    private Integer socketBufferSize = null;
    /**
     * These four limits default to 0 and, unlike the nullable fields, store always writes them.
     */
    private int logFileSizeLimit = 0;
    private int logDiskSpaceLimit = 0;
    private int archiveFileSizeLimit = 0;
    private int archiveDiskSpaceLimit = 0;
    private int maxDaysToKeepOldGemfireLogs = 45;
    private boolean conserveSockets = false;
    private int functionMaxTimeout = 240;
    private boolean monitoringStackTracesOn;
    private long callMonitoringIntervalInMillis;
    private long callMonitoringTimeoutInMillis;
    /**
     * Set only by the one-argument constructor; when non-null, loadGemFireProperties reads this
     * path instead of the default under ALIVE_BASE.
     */
    private String alternativePropertiesFile = null;
    private int cacheServerListenPort = 0;
    private String sslEnabled = "false";
    private String sslProtocols = "TLSv1.2";
    /**
     * Calls the instance helper during field initialization, giving the single approved suite as
     * the starting cipher string.
     */
    private String sslCiphers = stringArrayToString(APPROVED_SSL_CIPHERS, " ");
    private String sslRequireAuthentication = "false";
    private boolean logFunctionExecCount = false;
    private int minCallRateToCollectMetrics = 50;

    /**
     * The shared instance, assigned only as the last step of loadProperties, so a failed load
     * leaves it null and callers of getLoadedProperties get null.
     */
    private static GemfireProperties loadedProps = null;

    /**
     * Sets gemfirePropertyFile only if it is not already set. Lookup order is USER_CONF, then
     * ALIVE_BASE/user/conf; if neither exists nothing is set. Example: ALIVE_BASE=/opt/a and no
     * USER_CONF gives /opt/a/user/conf/gemfire.native.properties on a Unix separator.
     */
    public static void setGemfireNativePropertiesLocation() {
        // Retrieve the property key.
        String propertyFileKey = "gemfirePropertyFile";

        // If the proper key exists, return
        String gemfirePropertyFile = System.getProperty(propertyFileKey);
        if (gemfirePropertyFile == null) {
            String userConf = System.getProperty("USER_CONF");
            if (userConf == null) {
                String aliveBase = System.getProperty("ALIVE_BASE");
                if (aliveBase == null) {
                    return;
                }
                userConf = aliveBase + File.separator + "user" + File.separator + "conf";
            }
            String propFile = userConf + File.separator + "gemfire.native.properties";

            // Set property on system.
            System.setProperty(propertyFileKey, propFile);
        }
    }

    /**
     * Unlike the native variant, this always overwrites gemfirePropertyFile, pointing it at
     * gemfire.locator.properties under USER_CONF or ALIVE_BASE/user/conf, and returns without
     * change when both are unset.
     */
    public static void setGemfireNativePropertiesLocationForLocator() {
        // Retrieve the property key.
      String propertyFileKey = "gemfirePropertyFile";

      String userConf = System.getProperty("USER_CONF");
      if (userConf == null) {
          String aliveBase = System.getProperty("ALIVE_BASE");
          if (aliveBase == null) {
              return;
          }
          userConf = aliveBase + File.separator + "user" + File.separator + "conf";
      }
      String propFile = userConf + File.separator + "gemfire.locator.properties";

      // Set property on system.
      System.setProperty(propertyFileKey, propFile);
    }

    /**
     * Constructors are private, so instances come only from the static loaders, which always run
     * loadProperties before publishing one.
     */
    private GemfireProperties() {
    }

    private GemfireProperties(String overridePropFilePath) {
        alternativePropertiesFile = overridePropFilePath;
    }

    /**
     * Loads at most once until overridePropertiesFile clears the shared instance; later calls
     * return the cached object.
     */
    public static GemfireProperties getLoadedProperties() {
        if (loadedProps == null) {
            try {
                // Get the gemfire.properties file path from the System Property first
                String path = System.getProperty(PROP_GEMFIRE_PROP_FILE);

                // A blank system property counts as unset, so the environment variable is tried
                // next; a blank environment value is also turned into null so the default file is
                // used.
                if (path == null || (path != null && path.trim().isEmpty())) {
                    // Get the gemfire properties file path as an environment variable
                    path = System.getenv(PROP_GEMFIRE_PROP_FILE);
                    // the returned path cannot be empty
                    if ((path != null && path.trim().isEmpty())) {
                        // the returned path is empty, set it to null
                        path = null;
                    }
                }

                if (path != null) {
                    // Use the gemfire.properties file path specified
                    (new GemfireProperties(path)).loadProperties();
                } else {
                    // Use the default gemfire.properties file path
                    (new GemfireProperties()).loadProperties();
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable persistence file or a bad locator string, is
                // only logged, and the method returns null.
                logger.error("Error occured when trying to load gemfire properties ", e);
            }
        }
        return loadedProps;
    }

    /**
     * Clears the shared instance first, so if this reload fails, later getLoadedProperties calls
     * try the normal path lookup again rather than return the old values.
     */
    public static void overridePropertiesFile(String propFilePath) {
        loadedProps = null;
        try {
            (new GemfireProperties(propFilePath)).loadProperties();
        } catch (Exception e) {
            logger.error("Error occured when trying to load gemfire properties ", e);
        }
    }

    /**
     * Reads only the ALIVE_BASE system property, not the environment variable; without it, or when
     * loading fails, an empty configuration is returned, so every lookup falls back to defaults.
     */
    private PropertiesConfiguration loadSystemProperties() {
        String aliveBase = System.getProperty("ALIVE_BASE");
        PropertiesConfiguration config = new PropertiesConfiguration();

        if (aliveBase != null) {
            String propFile = aliveBase + File.separator + "user" + File.separator + "conf"
                    + File.separator + "gemfire.system.properties";
            File file = new File(propFile);

            try {
                config.load(file);
            } catch (ConfigurationException e) {
                logger.warn("Unable to load system properties file. Using defaults");
            }
        }

        return config;
    }

    /**
     * An explicit override path wins over ALIVE_BASE/user/conf/gemfire.properties. A missing or
     * unreadable file is only warned about, and the empty configuration makes every later lookup
     * return its default.
     */
    private PropertiesConfiguration loadGemFireProperties() {
        String aliveBase = System.getProperty("ALIVE_BASE");
        PropertiesConfiguration config = new PropertiesConfiguration();

        String propFile = null;
        if ( alternativePropertiesFile != null ) {
            propFile = alternativePropertiesFile;
        } else if ( aliveBase != null) {
            propFile = aliveBase + File.separator + "user" + File.separator + "conf"
            + File.separator + "gemfire.properties";
        }

        if (propFile != null) {
            logger.info("GemFire properties file - " + propFile);
            File file = new File(propFile);

            try {
                config.load(file);
            } catch (ConfigurationException e) {
                logger.warn("Unable to load GemFire properties file. (" + propFile
                                    + ") Using defaults.");
            }
        } else {
            logger.warn("Unable to load GemFire properties file. Using defaults.");
        }

        return config;
    }

    /**
     * ALIVE_BASE is taken from the system property, then from the environment, but only for the
     * locator and persistence steps; the two file loaders above check only the system property.
     */
    private void loadProperties() throws Exception {

        String aliveBase = System.getProperty("ALIVE_BASE");
        if(aliveBase == null){
            aliveBase = System.getenv("ALIVE_BASE");
        }

        // Holds the persistence file, read later only for repl.db.role; it stays empty when
        // ALIVE_BASE is unset, so the role then defaults to CLIENT.
        PropertiesConfiguration config = new PropertiesConfiguration();

        // Both files are loaded before the ALIVE_BASE check, so every property lookup below works
        // even when the locator and persistence branch is skipped.
        props = loadGemFireProperties();
        systemProps = loadSystemProperties();

        String[] stringArray;

        if (aliveBase == null) {
            logger.warn("ALIVE_BASE environment variable is not set");
        } else {
            // getStringArray splits the value on the list delimiter, so a value such as a[1],b[2]
            // arrives as two items and is joined back with commas before ConnectionInfo.parse sees
            // it.
            stringArray = props.getStringArray(PROP_LOCATORS);
            if (stringArray.length > 0) {
                try {
                    locators = ConnectionInfo.parse(stringArrayToString(stringArray, ","));
                } catch (IllegalArgumentException e) {
                    logger.error("Failed to load property 'locators", e);
                    // Rethrown so loadProperties ends before loadedProps is assigned; a malformed
                    // locators value therefore publishes nothing.
                    throw e;
                }
            } else {
                // default locator with host name localhost and port 6061
                ConnectionInfo defVal = new ConnectionInfo("localhost", 6061);
                locators = new ConnectionInfo[] { defVal };
            }

            // Read the persistence properties
            String persistencePropDir = aliveBase + File.separator + "user" + File.separator + "conf" + File.separator + "persistence" + File.separator;

            // persistencePropDir already ends with a separator, so the built path carries two
            // separators before the file name.
            String var = persistencePropDir + File.separator + "persistence";
            String extension = ".properties";

            String defaultPath = var + extension;
            // The per-process file is preferred; for instance id 2 it is persistence-2.properties,
            // and when it does not exist the shared persistence.properties is used instead.
            String instancePath = var + "-" + PlatformEnvironment.getProcessInstanceId() + extension;
            File persistencePropFile = new File(instancePath);
            try{

                if(!persistencePropFile.exists()){
                    persistencePropFile = new File(defaultPath);
                }
            }catch(Exception e){
                // keep the instance-specific path
            }
            // No catch here: if the chosen file cannot be loaded, the ConfigurationException
            // leaves loadProperties and the instance is not published.
            config.load(persistencePropFile);
        }

        // For a missing key getStringArray yields an empty array, so licenseKey becomes an empty
        // string rather than null; multiple values are joined with commas.
        licenseKey = stringArrayToString(props.getStringArray(PROP_LICENSE_KEY), ",");
        // Each lookup passes the field's current value as the default, so an absent key keeps the
        // initializer value, for example error for logLevel.
        logLevel = props.getString(PROP_LOG_LEVEL, logLevel);
        clientCacheLogLevel = props.getString(PROP_CLIENT_CACHE_LOG_LEVEL, clientCacheLogLevel);
        clientReadTimeout = props.getInteger(PROP_CLIENT_READ_TIMEOUT, clientReadTimeout);
        clientRetryAttempts = props.getInteger(PROP_CLIENT_RETRY_ATTEMPTS, clientRetryAttempts);
        clientPingInterval = props.getInteger(PROP_CLIENT_PING_INTERVAL, clientPingInterval);
        clientIdleTimeout = props.getInteger(PROP_CLIENT_IDLE_TIMEOUT, clientIdleTimeout);
        redundancyZone = props.getString(PROP_REDUNDANCY_ZONE, redundancyZone);
        shardRedundancyLevel = props.getInt(PROP_SHARD_REDUNDANCY_LEVEL, shardRedundancyLevel);
        distLockLeaseTimeInMillis = props.getInt(DIST_LOCK_LEASE_TIME_MILLIS, distLockLeaseTimeInMillis);
        socketBufferSize = props.getInteger( PROP_SOCKET_BUFFER_SIZE, socketBufferSize );
        logFileSizeLimit = props.getInteger(PROP_LOG_FILE_SIZE_LIMIT, logFileSizeLimit);
        logDiskSpaceLimit = props.getInteger(PROP_LOG_DISK_SPACE_LIMIT, logDiskSpaceLimit);
        archiveFileSizeLimit = props.getInteger(PROP_ARCHIVE_FILE_SIZE_LIMIT, archiveFileSizeLimit);
        archiveDiskSpaceLimit = props.getInteger(PROP_ARCHIVE_DISK_SPACE_LIMIT, archiveDiskSpaceLimit);
        maxDaysToKeepOldGemfireLogs = props.getInteger(PROP_MAX_DAYS_TO_KEEP_OLD_GEMFIRE_LOGS, maxDaysToKeepOldGemfireLogs);
        functionMaxTimeout = props.getInteger(PROP_FUNCTION_MAX_TIMEOUT, functionMaxTimeout);

        conserveSockets = props.getBoolean(CONSERVE_SOCKETS, conserveSockets);

        cacheServerListenPort = props.getInteger( PROP_CACHE_SERVER_LISTEN_PORT, cacheServerListenPort);

        // overwrite defaults only if we have a valid value; else defaults
        // to System or hardcoded defaults
        sslEnabled = props.getString(PROP_CLUSTER_SSL_ENABLED, sslEnabled);
        // Protocols and ciphers come from the cluster SSLOptions, not from the properties file; a
        // null array keeps the defaults. For example, protocols TLSv1.2 and TLSv1.3 become the
        // string TLSv1.2 TLSv1.3.
        SSLOptions sslOptions = SSLOptions.getSSLOptions(ConnectionCategory.VROPS_CLUSTER);
        String[] supportedProtocolsArray = sslOptions.getSupportedProtocols();
        if (supportedProtocolsArray != null) {
            sslProtocols = String.join(" ", supportedProtocolsArray);
        }

        String[] supportedCipherSuitesArray = sslOptions.getSupportedCipherSuites();
        if (supportedCipherSuitesArray != null) {
            sslCiphers = String.join(" ", supportedCipherSuitesArray);
        }

        sslRequireAuthentication = props.getString(PROP_CLUSTER_SSL_REQUIRE_AUTHENTICATION, sslRequireAuthentication);

        // These defaults are literals rather than the current field values, so an absent key
        // always gives these constants: 50 calls, stack traces on, a 10 * 1000 = 10000 ms interval
        // and a 2 * 60 * 1000 = 120000 ms timeout.
        logFunctionExecCount = props.getBoolean(LOG_FUNCTION_EXEC_COUNT, false);
        minCallRateToCollectMetrics = props.getInteger(MIN_CALL_RATE_TO_COLLECT_METRICS, 50);

        monitoringStackTracesOn = props.getBoolean(PROP_CALL_MONITORING_STACK_TRACES_SWITCH, true);
        callMonitoringIntervalInMillis = props.getLong(PROP_CALL_MONITORING_INTERVAL, 10*1000);
        callMonitoringTimeoutInMillis = props.getLong(PROP_CALL_MONITORING_TIMEOUT, 2*60*1000);

        // A role of MASTER or REPLICA, in any case, marks a query node; any other value, including
        // the CLIENT default used when no persistence file was read, gives false.
        String dbRole = config.getString("repl.db.role", "CLIENT");
        if (dbRole.equalsIgnoreCase("MASTER") || dbRole.equalsIgnoreCase("REPLICA")) {
            isQueryNode = true;
        } else {
            // must be a client node
            isQueryNode = false;
        }

        waitForMasterNode = props.getBoolean(PROP_WAIT_FOR_MASTER_NODE, waitForMasterNode);
        serversCount = props.getInteger( PROP_SERVERS_COUNT, serversCount );

        if (logger.isInfoEnabled()) {
            logger.info("Property " + PROP_LOCATORS + "=" + Arrays.toString(locators));
            // Only a mask is logged, so the key never reaches the log, and null appears only when
            // licenseKey itself is null.
            logger.info("Property " + PROP_LICENSE_KEY + "=" + (licenseKey != null ? "****" : null));
            logger.info("Property " + PROP_LOG_LEVEL + "=" + logLevel);
            logger.info("Property " + PROP_CLIENT_CACHE_LOG_LEVEL + "=" + clientCacheLogLevel);
            logger.info("Property " + PROP_CLIENT_READ_TIMEOUT + "=" + clientReadTimeout);
            logger.info("Property " + PROP_REDUNDANCY_ZONE + "=" + redundancyZone);
            logger.info("Property " + PROP_WAIT_FOR_MASTER_NODE + "=" + waitForMasterNode);
            logger.info("Property " + PROP_SERVERS_COUNT + "=" + serversCount);
            logger.info("Property " + PROP_CLUSTER_SSL_ENABLED + "=" + sslEnabled);
            logger.info("Property " + PROP_CLUSTER_SSL_PROTOCOLS + "=" + sslProtocols);
            logger.info("Property " + PROP_CLUSTER_SSL_CIPHERS + "=" + sslCiphers);
            logger.info("Property " + PROP_CLUSTER_SSL_REQUIRE_AUTHENTICATION + "=" + sslRequireAuthentication);
        }

        // Publishing last means readers of loadedProps see either no instance or one whose loading
        // has fully finished.
        loadedProps = this;
    }

    /**
     * Joins the items in order with the delimiter between them and none at the end: {a, b} with a
     * comma gives a,b, an empty array gives an empty string and null gives null.
     */
    private String stringArrayToString(String[] stringArray, String delimiter) {
        if (stringArray == null) return null;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < stringArray.length; i++) {
            result.append(stringArray[i]);
            if (i < stringArray.length - 1) {
                result.append(delimiter);
            }
        }
        return result.toString();
    }

    /**
     * @return the licenseKey
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * @return the locators
     */
    public ConnectionInfo[] getLocators() {
        return locators;
    }

    /**
     * @return comma-delimited list of locator strings in format a.b.c.d[xyzt] where the address is in
     * IPv4 or IPv6 format, and the port number is specified after the '[' delimiter
     * Example: 10.0.0.1[10334],10.0.0.2[10334]
     */
    public String getLocatorsAsString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < locators.length; i++) {
            if (i > 0) {
                result.append(",");
            }
            String host = locators[i].host;
            // GemFire treats [] around host as an indicator that this is an IPV6 address.
            // So, if the host is in a proper IPV6 format, we need to strip the []
            // from it before sending it to the Geode config.
            if(host.startsWith("[") && host.endsWith("]")){
                result.append('@').append(host, 1, host.length() -1);
            } else {
                result.append(host);
            }
            result.append("[").append(locators[i].port).append("]");
        }
        return result.toString();
    }

    /**
     * @return the clientCacheLogLevel
     */
    public String getClientCacheLogLevel() {
        return clientCacheLogLevel;
    }

    /**
     * @return the logLevel. This is the logLevel set for Server and Locator.
     */
    public String getLogLevel() {
        return logLevel;
    }

    /**
     * @return the clientReadTimeout
     */
    public Integer getClientReadTimeout() {
        return clientReadTimeout;
    }

    /**
     * @return the clientRetryAttempts
     */
    public Integer getClientRetryAttempts() {
        return clientRetryAttempts;
    }

    /**
     * @return the clientPingInterval
     */
    public Integer getClientPingInterval() {
        return clientPingInterval;
    }

    /**
     * @return the isQueryNode
     */
    public boolean isQueryNode() {
        return isQueryNode;
    }

    /**
     * @return the redundancyZone
     */
    public String getRedundancyZone() {
        return redundancyZone;
    }

    /**
     * @return the flag that indicates if nodes should wait
     * for the master node to start before retrying connection.
     */
    public boolean waitForMasterNodeEnabled() {
        return waitForMasterNode;
    }

    /**
     * @return the shardRedundancyLevel
     */
    public int getShardRedundancyLevel() {
        return shardRedundancyLevel;
    }

    /** Sets redundancy level */
    public void setShardRedundancyLevel(int shardRedundancyLevel) {
        // Changes only the in-memory value; store does not write shard redundancy, so it is lost
        // on the next reload.
        this.shardRedundancyLevel = shardRedundancyLevel;
    }

    /*
     * @return the distributed lock lease time in milli. This controls the duration of row lock.
     * DistributedLockService automatically drops locks after lease time expired
     */
    public int getDistLockLeaseTimeInMillis() {
        return distLockLeaseTimeInMillis;
    }

    public Integer getSocketBufferSize() {
        return socketBufferSize;
    }

    /**
     * @return the logFileSizeLimit
     */
    public int getLogFileSizeLimit() {
        return logFileSizeLimit;
    }

    /**
     * @return the logDiskSpaceLimit
     */
    public int getLogDiskSpaceLimit() {
        return logDiskSpaceLimit;
    }

    /**
     * @return the archiveFileSizeLimit
     */
    public int getArchiveFileSizeLimit() {
        return archiveFileSizeLimit;
    }

    /**
     * @return the archiveDiskSpaceLimit
     */
    public int getArchiveDiskSpaceLimit() {
        return archiveDiskSpaceLimit;
    }

    /**
     * @return the cacheServerListenPort
     */
    public int getCacheServerListenPort() {
        return cacheServerListenPort;
    }

    /**
     * @return true if SSL is enabled in Server-to-Server communication
     */
    public String getSSLEnabled() {
        // Returns the raw string from cluster-ssl-enabled, false by default, not a parsed boolean.
        return sslEnabled;
    }

    /**
     * @return ssl protocols
     */
    public String getSSLProtocols() {
        return sslProtocols;
    }

    /**
     * @return ssl ciphers
     */
    public String getSSLCiphers() {
        return sslCiphers;
    }

    /**
     * @return authentication required
     */
    public String getSSLRequireAuthentication() {
        return sslRequireAuthentication;
    }

    /**
     * @return the {@link GemfireProperties#logFunctionExecCount} flag
     */
    public boolean getLogFunctionExecCount() {
        return logFunctionExecCount;
    }

    /**
     * @return the {@link GemfireProperties#minCallRateToCollectMetrics} value;
     */
    public int getMinCallRateToCollectMetrics() {
        return minCallRateToCollectMetrics;
    }

    /**
     * @return the Idle timeout time in milli. This is the timespan after which
     * pooled connections are closed if not being used.
     */
    public Integer getClientIdleTimeout() {
        return clientIdleTimeout;
    }

    /**
     * @return stack trace monitoring switch
     */
    public boolean isMonitoringStackTracesOn() {
        return monitoringStackTracesOn;
    }

    /**
     * Overrides stack traces monitoring switch.
     */
    public void setMonitoringStackTracesOn(boolean monitoringStackTracesOn) {
        // In-memory override only; store does not persist it, and a reload resets it from
        // monitoringStackTracesOn, defaulting to true.
        this.monitoringStackTracesOn = monitoringStackTracesOn;
    }

    /**
     * @return call monitoring interval in milliseconds
     */
    public long getCallMonitoringIntervalInMillis() {
        return callMonitoringIntervalInMillis;
    }

    /**
     * Sets call monitoring interval in milliseconds
     */
    public void setCallMonitoringIntervalInMillis(long callMonitoringIntervalInMillis) {
        // Not written by store, so a reload restores the file value or the 10000 ms default.
        this.callMonitoringIntervalInMillis = callMonitoringIntervalInMillis;
    }

    /**
     * @return call monitoring timeout in milliseconds
     */
    public long getCallMonitoringTimeoutInMillis() {
        return callMonitoringTimeoutInMillis;
    }

    /**
     * Sets call monitoring timeout in milliseconds
     */
    public void setCallMonitoringTimeoutInMillis(long callMonitoringTimeoutInMillis) {
        // Not written by store, so a reload restores the file value or the 120000 ms default.
        this.callMonitoringTimeoutInMillis = callMonitoringTimeoutInMillis;
    }

    /**
     * @return the maxDaysToKeepOldGemfireLogs
     */
    public int getMaxDaysToKeepOldGemfireLogs() {
        return maxDaysToKeepOldGemfireLogs;
    }

    public int getFunctionMaxTimeout() {
        return functionMaxTimeout;
    }

    public boolean getConserveSockets() {
        return conserveSockets;
    }

    public void setMaxDaysToKeepOldGemfireLogs(int maxDaysToKeepOldGemfireLogs){
        // In-memory only; store does not write maxDaysToKeepOldGemfireLogs back to the file.
        this.maxDaysToKeepOldGemfireLogs = maxDaysToKeepOldGemfireLogs;
    }

    /**
     * Stores the values of the settings into gemfire.properties.
     * @return true if it has been stored correctly, false if it couldn't be stored.
     */
    public boolean store() {
        // Always saves to ALIVE_BASE/user/conf/gemfire.properties, even when this instance was
        // loaded from an override path. Keys not set here keep whatever value props already held,
        // and any exception, including a missing ALIVE_BASE, is logged and gives false.
        boolean retValue = false;
        try {
            String aliveBase = System.getProperty("ALIVE_BASE");
            if (aliveBase == null) {
                throw new RuntimeException("ALIVE_BASE environment variable is not set");
            }
            String propFile = aliveBase + File.separator + "user" + File.separator + "conf"
                    + File.separator + "gemfire.properties";
            File fileAnalytics = new File(propFile);

            // Null reference fields are skipped, leaving the loaded key untouched, while the
            // boolean and int fields below are always written.
            if(locators != null) {
                props.setProperty(PROP_LOCATORS, ConnectionInfo.convertToStringArray(locators));
            }

            if(licenseKey != null) {
                props.setProperty(PROP_LICENSE_KEY, String.valueOf(licenseKey));
            }
            if(logLevel != null) {
                props.setProperty(PROP_LOG_LEVEL, String.valueOf(logLevel));
            }
            if(clientCacheLogLevel != null) {
                props.setProperty(PROP_CLIENT_CACHE_LOG_LEVEL, String.valueOf(clientCacheLogLevel));
            }
            if(clientReadTimeout != null) {
                props.setProperty(PROP_CLIENT_READ_TIMEOUT, String.valueOf(clientReadTimeout));
            }
            if(clientRetryAttempts != null) {
                props.setProperty(PROP_CLIENT_RETRY_ATTEMPTS, String.valueOf(clientRetryAttempts));
            }
            if(clientPingInterval != null) {
                props.setProperty(PROP_CLIENT_PING_INTERVAL, String.valueOf(clientPingInterval));
            }
            if(clientIdleTimeout != null) {
                props.setProperty(PROP_CLIENT_IDLE_TIMEOUT, String.valueOf(clientIdleTimeout));
            }

            if(redundancyZone != null) {
                props.setProperty(PROP_REDUNDANCY_ZONE, String.valueOf(redundancyZone));
            }

            props.setProperty(PROP_WAIT_FOR_MASTER_NODE, String.valueOf(waitForMasterNode));

            if(serversCount != null) {
                props.setProperty(PROP_SERVERS_COUNT, String.valueOf(serversCount));
            }

            if(socketBufferSize != null) {
                props.setProperty(PROP_SOCKET_BUFFER_SIZE, String.valueOf(socketBufferSize));
            }

            props.setProperty(PROP_LOG_FILE_SIZE_LIMIT, String.valueOf(logFileSizeLimit));
            props.setProperty(PROP_LOG_DISK_SPACE_LIMIT, String.valueOf(logDiskSpaceLimit));
            props.setProperty(PROP_ARCHIVE_FILE_SIZE_LIMIT, String.valueOf(archiveFileSizeLimit));
            props.setProperty(PROP_ARCHIVE_DISK_SPACE_LIMIT, String.valueOf(archiveDiskSpaceLimit));

            if(sslEnabled != null) {
                props.setProperty(PROP_CLUSTER_SSL_ENABLED, String.valueOf(sslEnabled));
            }

            // Writes the SSLOptions-derived protocols and ciphers to the file, although
            // loadProperties never reads these two keys back from it.
            if(sslProtocols != null) {
                props.setProperty(PROP_CLUSTER_SSL_PROTOCOLS, String.valueOf(sslProtocols));
            }

            if(sslCiphers != null) {
                props.setProperty(PROP_CLUSTER_SSL_CIPHERS, String.valueOf(sslCiphers));
            }

            if(sslRequireAuthentication != null) {
                props.setProperty(PROP_CLUSTER_SSL_REQUIRE_AUTHENTICATION, String.valueOf(sslRequireAuthentication));
            }

            props.save(fileAnalytics);
            retValue = true;
        } catch (Exception e) {
            String msg = ExceptionUtils.getMessage(e);
            logger.error("Could not store properties : the reason is "+msg, e);
        }
        return retValue;
    }

    public PropertiesConfiguration getPropertiesConfiguration(){
        return props;
    }

    public PropertiesConfiguration getSystemPropertiesConfiguration(){
        return systemProps;
    }

    public Map<String, String> getProperties(){

        Map<String, String> gemfireProperties = new HashMap<>();
        // Reads the shared loaded instance's configuration, not this object's own props, so the
        // result follows the latest published load.
        PropertiesConfiguration propConf = GemfireProperties.getLoadedProperties().getPropertiesConfiguration();

        Iterator<?> it = propConf.getKeys();
        while(it.hasNext()){
            String key = (String)it.next();
            // Multi-valued keys, split by the configuration's list handling, are joined back with
            // commas, so a locators value comes out in its original comma form.
            gemfireProperties.put(key, stringArrayToString(propConf.getStringArray(key), ","));
        }
        return gemfireProperties;
    }
}
