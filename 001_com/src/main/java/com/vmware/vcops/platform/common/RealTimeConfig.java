/*
 * Decides once per JVM whether near-real-time monitoring is supported, reading the flag from
 * controller.properties in the directory named by the CONTROLLER_CONF system property and caching
 * the answer in a static field.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.PlatformConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.configuration.PropertiesConfiguration;

public class RealTimeConfig {

    private static final String IS_NEAR_REALTIME_MONITORING_SUPPORTED_CONFIG_KEY = "isRealTimeMonitoringSupported";
    /**
     * Null means not yet read; once set, later calls return it without touching the file, so edits
     * made after the first call are not seen.
     */
    private static Boolean isNearRealTimeMonitoringSupported;

    public static boolean isRealtimeMonitoringSupported() {
        if (isNearRealTimeMonitoringSupported != null) {
            return isNearRealTimeMonitoringSupported;
        }
        final String configFileName = System.getProperty("CONTROLLER_CONF") + File.separator + "controller.properties";
        final File configFile = new File(configFileName);
        final PropertiesConfiguration propertiesConfiguration = new PropertiesConfiguration();
        propertiesConfiguration.setEncoding(StandardCharsets.UTF_8.name());

        try {
            propertiesConfiguration.load(configFile);
            isNearRealTimeMonitoringSupported = propertiesConfiguration.getBoolean(IS_NEAR_REALTIME_MONITORING_SUPPORTED_CONFIG_KEY, PlatformConstants.IS_SAAS);
        } catch (Exception e) {
            isNearRealTimeMonitoringSupported = PlatformConstants.IS_SAAS;
        }
        return isNearRealTimeMonitoringSupported;
    }
}
