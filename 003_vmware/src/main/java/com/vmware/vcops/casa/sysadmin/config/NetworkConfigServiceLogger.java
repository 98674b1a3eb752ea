package com.vmware.vcops.casa.sysadmin.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For new style logging, just add logger here.
 */
public class NetworkConfigServiceLogger {

    /**
     * Looked up by this literal name rather than by class, so logging configuration must use this
     * exact name.
     */
    public static final Logger NETWORK_CONFIG_SERVICE_LOGGER =
            LoggerFactory.getLogger("NETWORK_CONFIG_SERVICE_LOGGER"); //$NON-NLS-1$

}
