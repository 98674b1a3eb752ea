package com.vmware.vcops.casa.support;

import com.vmware.vcops.platform.utils.ConfigUserUtils;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The maintenance user's Basic authorization header, built from its stored credentials.
 */
public final class MaintenanceUserUtils {
    private static final Logger log = LoggerFactory.getLogger(MaintenanceUserUtils.class);

    private MaintenanceUserUtils() {
    }

    /**
     * @return "Basic " followed by the Base64-encoded "user:password" of the maintenance user, or null
     *         when its credentials are not available.
     */
    public static String getAuthorizationValue() {
        try {
            ConfigUserUtils.ConfigUserCredentails credentials = ConfigUserUtils.getMaintenanceUserCredentials();
            if (credentials == null) {
                log.warn("Maintenance User credentials not available.");
                return null;
            }
            byte[] value = (credentials.getUsername() + ":" + credentials.getPassword()).getBytes(StandardCharsets.UTF_8);
            return "Basic " + new String(Base64.encode(value), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            log.warn("Unable to create MaintenanceUser authorization header: {}", e.toString());
            return null;
        }
    }
}
