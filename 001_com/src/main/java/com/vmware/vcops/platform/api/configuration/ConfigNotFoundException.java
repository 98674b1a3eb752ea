/*
 * Checked exception whose message is the name of the missing configuration.
 */
package com.vmware.vcops.platform.api.configuration;

public class ConfigNotFoundException extends Exception {

    public ConfigNotFoundException(String missingConfig) {
        super(missingConfig);
    }
}
