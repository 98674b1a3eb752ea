/*
 * Reads the cloud proxy configuration document, then sets the ALIVE_BASE, USER_CONF and
 * INSTANCE_ID system properties and initializes the platform environment with the proxy UUID, and
 * only then asks the metrics service to publish the JMX resource. A missing configuration, UUID or
 * ALIVE_BASE value ends the run with a log entry and nothing is published. The properties and
 * platform initialization always come before the publish call.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.sysadmin.metrics.MetricsService;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class CloudProxyJMXResourcePublisher implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(CloudProxyJMXResourcePublisher.class);
    private MetricsService metricsService;
    /**
     * The path is fixed, and read is called on every run, so each run sees the current file; a
     * null read result is handled in run.
     */
    private CpRcDOReader cpRcConfigurationReader =
                    new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");

    @Override
    public void run() {

        CpRcConfigurationDO cprcConfiguration =
                        cpRcConfigurationReader.read(CpRcConfigurationDO.class);
        if (null == cprcConfiguration) {
            log.error("CPRC configuration is Null");
            return;
        }
        if (null == cprcConfiguration.getUUID()) {
            log.error("Cloud proxy uuid is null");
            return;
        }

        // A system property wins over the environment variable; an environment value is copied
        // into the system property so later System.getProperty lookups see it.
        String aliveBase = System.getProperty("ALIVE_BASE");
        if (aliveBase == null) {
            log.info("System property: {} is not provided", "ALIVE_BASE");
            aliveBase = System.getenv("ALIVE_BASE");
        }
        if (aliveBase == null) {
            log.warn("Environment variable: {} is not provided: skipping jmx resource creation",
                            "ALIVE_BASE");
            return;
        } else {
            log.info("Setting system property key: {} value: {}", "ALIVE_BASE", aliveBase);
            System.setProperty("ALIVE_BASE", aliveBase);
        }

        // For example, ALIVE_BASE "/opt/base" on a Unix-like host gives USER_CONF
        // "/opt/base/user/conf".
        String userConf = aliveBase + File.separator + "user" + File.separator + "conf";
        log.info("Setting system property key: {} value: {}", "USER_CONF", userConf);
        System.setProperty("USER_CONF", userConf);

        String uuid = cprcConfiguration.getUUID();
        log.info("Publishing jmx resource for cloud proxy using uuid: {} for INSTANCE_ID", uuid);
        System.setProperty("INSTANCE_ID", uuid);

        // Uses the same UUID that was just set as INSTANCE_ID.
        PlatformEnvironment.initialize(uuid);

        // A failed publish is only logged, so run still returns normally.
        boolean isSuccessful = metricsService.publishJmxResource();
        if (isSuccessful) {
            log.info("Cloud proxy jmx resource successfully published");
        } else {
            log.error("Failed to publish cloud proxy jmx resource");
        }
    }

    /**
     * Must be injected before run is called, or the publish call fails with a
     * NullPointerException.
     */
    @Required
    public void setMetricsService(MetricsService metricsService) {
        this.metricsService = metricsService;
    }
}
