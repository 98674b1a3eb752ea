/*
 * Shared setup for the server and client secure cache factories. Each instance holds at most one
 * factory, set by whichever constructor was used; preCreate runs both initializers, but only the
 * one whose factory is non-null does anything. Each initializer reads the loaded properties and
 * logs the four SSL settings. It then copies keystore and truststore locations and passwords from
 * the certificate store config, plus those four settings, onto its factory. The factories call
 * preCreate, then create, then postCreate.
 */
package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.vmware.vcops.common.util.ssl.DefaultSSLContextSetter;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.client.ClientCacheFactory;

/**
 * Common code for SecureCacheFactory and SecureClientCacheFactory
 */
public class SecureCacheFactoryHelper {

    /**
     * Both server and client helpers log under the SecureCacheFactory name.
     */
    private static Logger logger = LogManager.getLogger(SecureCacheFactory.class);

    /**
     * At most one of these two fields is non-null, chosen by the constructor.
     */
    private CacheFactory cacheFactory = null;
    private ClientCacheFactory clientCacheFactory = null;

    /**
     * Called from the factory's field initializer, so the factory is not fully constructed yet;
     * only the reference is stored here.
     */
    public SecureCacheFactoryHelper(SecureCacheFactory cacheFactory) {
        this.cacheFactory = cacheFactory;
    }

    public SecureCacheFactoryHelper(SecureClientCacheFactory cacheFactory) {
        this.clientCacheFactory = cacheFactory;
    }

    public void preCreate() {
        // The order of these two calls does not matter, since at most one does work.
        initializeCacheFactory();
        initializeClientCacheFactory();
    }

    public void postCreate() {

        // Set the default SSL context
        DefaultSSLContextSetter setter = new DefaultSSLContextSetter();
        // A new setter is made on each call, after the cache exists; nothing from the factory is
        // passed to it.
        setter.configureAndSetSSLContext();
    }

    private void safelySetSystemProperty(String name, String value) {
        if (name != null && value != null) {
            System.setProperty(name, value);
        }
    }

    private void initializeCacheFactory() {

        if (this.cacheFactory != null) {

            // If no properties are loaded, nothing is set, and the factory keeps whatever settings
            // it already had.
            GemfireProperties gemfireProps = GemfireProperties.getLoadedProperties();
            if (gemfireProps != null) {

                // Print Out Gemfire Properties
                logger.info("cluster-ssl-enabled - " + gemfireProps.getSSLEnabled());
                logger.info("cluster-ssl-protocols - " + gemfireProps.getSSLProtocols());
                logger.info("cluster-ssl-ciphers - " + gemfireProps.getSSLCiphers());
                logger.info("cluster-ssl-require-authentication - " + gemfireProps.getSSLRequireAuthentication());

                // Get certificate configurations
                CaSACertificateStoreConfig certStoreConf = new CaSACertificateStoreConfig();

                // Each set returns the factory, so the eight settings chain in one statement; the
                // passwords go to the factory but are not logged.
                this.cacheFactory.set("cluster-ssl-keystore", certStoreConf.getKeyStoreLocation())
                                 .set("cluster-ssl-keystore-password", certStoreConf.getKeyStorePassword())
                                 .set("cluster-ssl-truststore", certStoreConf.getTrustStoreLocation())
                                 .set("cluster-ssl-truststore-password", certStoreConf.getTrustStorePassword())

                                 .set("cluster-ssl-enabled", gemfireProps.getSSLEnabled())
                                 .set("cluster-ssl-protocols", gemfireProps.getSSLProtocols())
                                 .set("cluster-ssl-ciphers", gemfireProps.getSSLCiphers())
                                 .set("cluster-ssl-require-authentication", gemfireProps.getSSLRequireAuthentication());
            }
        }

    }

    private void initializeClientCacheFactory() {
        if (this.clientCacheFactory != null) {

            // Same steps as initializeCacheFactory, applied to the client factory.
            GemfireProperties gemfireProps = GemfireProperties.getLoadedProperties();
            if (gemfireProps != null) {

                // Print Out Gemfire Properties
                logger.info("cluster-ssl-enabled - " + gemfireProps.getSSLEnabled());
                logger.info("cluster-ssl-protocols - " + gemfireProps.getSSLProtocols());
                logger.info("cluster-ssl-ciphers - " + gemfireProps.getSSLCiphers());
                logger.info("cluster-ssl-require-authentication - " + gemfireProps.getSSLRequireAuthentication());

                // Get certificate configurations
                CaSACertificateStoreConfig certStoreConf = new CaSACertificateStoreConfig();

                // Uses the same cluster-ssl property names as the server factory.
                this.clientCacheFactory.set("cluster-ssl-keystore", certStoreConf.getKeyStoreLocation())
                                 .set("cluster-ssl-keystore-password", certStoreConf.getKeyStorePassword())
                                 .set("cluster-ssl-truststore", certStoreConf.getTrustStoreLocation())
                                 .set("cluster-ssl-truststore-password", certStoreConf.getTrustStorePassword())

                                 .set("cluster-ssl-enabled", gemfireProps.getSSLEnabled())
                                 .set("cluster-ssl-protocols", gemfireProps.getSSLProtocols())
                                 .set("cluster-ssl-ciphers", gemfireProps.getSSLCiphers())
                                 .set("cluster-ssl-require-authentication", gemfireProps.getSSLRequireAuthentication());
            }
        }
    }
}
