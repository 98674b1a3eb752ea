package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.api.PlatformException;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.SecureClientCacheFactory;

import org.apache.geode.cache.CacheClosedException;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.apache.log4j.Logger;

@Deprecated
public class ControllerApiFactory {
    private static Logger logger = Logger.getLogger(ControllerApiFactory.class);
    
    /**
     * Volatile so the unlocked first check in getGemfireClientCache sees a fully published cache.
     */
    private static volatile ClientCache clientCache = null;

    private ControllerApiFactory() {}
    
    /**
     * Create API client for PlatformController service. Connect to controller cluster via locator.
     * @param locator Locator endpoint for locating PlatformController service.
     * @return New instance of API client.
     * @throws PlatformException
     */
    public static ControllerApiClient create(ConnectionInfo locator) throws PlatformException {
        // Wraps the single locator so both overloads share one path.
        ConnectionInfo[] locators = new ConnectionInfo[] {locator};
        return create(locators);
    }
    
    /**
     * Create API client for PlatformController service. Connect to controller cluster via locators.
     * @param locators Collection of locator endpoints for locating PlatformController service.
     * @return New instance of API client.
     * @throws PlatformException
     */
    public static ControllerApiClient create(ConnectionInfo[] locators)
            throws PlatformException {
        // Ensure that gemfire cache has been created
        getGemfireClientCache();

        ControllerApiClient client = new ControllerApiClient(locators);
        return client;
    }

    /**
     * Get singleton ClientCache for Gemfire data grid.
     * @return Shared instance of ClientCache.
     * @throws PlatformException 
     */
    public static ClientCache getGemfireClientCache() throws PlatformException { // Get singleton gemfire client cache
        // Double-checked locking. The outer check skips the lock once a cache exists, and the
        // inner checks cover a thread that took the lock first.
        if (clientCache == null) {
            synchronized (ControllerApiFactory.class) {
                // First check for an existing cache
                if (clientCache == null) {
                    try {
                        // Reuses any ClientCache already open in this JVM. CacheClosedException
                        // means there is none, so it is logged and creation follows. Any other
                        // failure aborts the call.
                        clientCache = ClientCacheFactory.getAnyInstance();
                    } catch (CacheClosedException e) {
                        logger.info("No existing gemfire ClientCache found: " + e.getMessage());
                    } catch (Exception e) {
                        logger.error("Failed to check for existing gemfire ClientCache: " + e.getMessage(), e);
                        throw new PlatformException(e);
                    }
                }

                // If not found, try to create the cache
                if (clientCache == null) {
                    try {

                        GemfireProperties gemfireProperties = GemfireProperties.getLoadedProperties();
                        // Reached only when no existing cache was found. A failure here leaves
                        // clientCache null, so the next call tries again.
                        clientCache = new SecureClientCacheFactory()
                                .set("name", "ControllerApi")
                                .set("log-level", gemfireProperties.getClientCacheLogLevel())
                                .set("license-application-cache", "<LICENSE_KEY>")
                                .create();

                    } catch (Exception e) {
                        logger.error("Failed to created gemfire ClientCache: " + e.getMessage(), e);
                        throw new PlatformException(e);
                    }
                }
            }
        }
        return clientCache;
    }
}
