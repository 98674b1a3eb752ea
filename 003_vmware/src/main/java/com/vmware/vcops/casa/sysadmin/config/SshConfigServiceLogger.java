package com.vmware.vcops.casa.sysadmin.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define the logger used for SSH Config related info.
 */
public class SshConfigServiceLogger {
    /**
     * Looked up by this literal name, so logging configuration must use this exact name.
     */
    public static final Logger SSH_CONFIG_SERVICE_LOGGER = LoggerFactory
            .getLogger("SSH_CONFIG_SERVICE_LOGGER"); //$NON-NLS-1$
}
