/*
 * Replaces the process-wide default SSLContext with one built for the cluster connection category,
 * but only when the loaded Gemfire properties enable SSL.
 */
package com.vmware.vcops.common.util.ssl;

import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.vROpsSSL;

import javax.net.ssl.SSLContext;

public class DefaultSSLContextSetter {

    private static final Logger logger = LogManager.getLogger(DefaultSSLContextSetter.class);

    public void configureAndSetSSLContext() {
        GemfireProperties properties = GemfireProperties.getLoadedProperties();
        // Only the exact string "true" turns this on. Any other value leaves the default context
        // as it is.
        if (properties.getSSLEnabled().equals("true")) {
            try {
                SSLContext sslContext = vROpsSSL.createSSLContext(ConnectionCategory.VROPS_CLUSTER);
                // After this call, every later SSLContext.getDefault call in the JVM returns this
                // context.
                SSLContext.setDefault(sslContext);
            } catch (Exception e) {
                // Errors are logged and not rethrown, so the earlier default context stays in
                // effect.
                logger.error("Can not set default SSL context: " + e.getMessage(), e);
            }
        }
    }
}
