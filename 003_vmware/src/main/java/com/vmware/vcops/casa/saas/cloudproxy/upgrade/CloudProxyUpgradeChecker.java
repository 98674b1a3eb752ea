package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcAutoUpgradeConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcBuildConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;
import com.vmware.vrops.cprc.upgrade.CpRcUpgrader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Perform automatic upgrade checks and updates for the VMware vRealize Operations Cloud Proxy.
 */
public class CloudProxyUpgradeChecker implements Runnable {
    private final Logger log = LoggerFactory.getLogger(getClass());
    private RestTemplateFactory restTemplateFactory;
    private WebappInfo webappInfo;
    
    private CpRcDOReader cprcConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
    private CpRcDOReader cprcAutoUpgradeConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.auto.upgrade.configuration");
    private CpRcDOReader cprcBuildConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.build.configuration");

    private int READ_RETRY = 5;
    /**
     * Wait in ms, used only while the auto upgrade configuration cannot be read.
     */
    private int DEFAULT_INTERVAL =  20000;
    
    /**
     * Loops until interrupted and re-reads all three configuration files on every pass, so file changes take
     * effect without a restart. The interval sleep comes before the cloud call, so each continue
     * returns to the top and waits again before the next request.
     */
    @Override
    public void run() {
        log.info("Cloud proxy upgrade checker started.");
        
        while (true) {
            // Reset on each pass so that a failed read falls back to 20000 ms, not to the previous
            // configured interval.
            int interval = DEFAULT_INTERVAL;
            try {
                // read the Cloud Proxy auto upgrade configuration
                CpRcAutoUpgradeConfigurationDO cprcAutoUpgradeConfiguration =
                    cprcAutoUpgradeConfigurationReader.read(CpRcAutoUpgradeConfigurationDO.class, READ_RETRY);
                
                if (null == cprcAutoUpgradeConfiguration) {
                    log.warn("Failed to load automated upgrade configuration. Setting re-try interval to [{} ms]. Re-trying after [{} ms] ...",
                            interval, interval);
                    // Sleeps here because this path skips the interval sleep further down.
                    Thread.sleep(interval);
                    continue;
                }
                
                // use the auto upgrade interval from configuration
                interval = cprcAutoUpgradeConfiguration.getAutoUpgradeCheckInterval();
                
                // sleep for the auto upgrade interval
                Thread.sleep(interval);

                // read the Cloud Proxy configuration
                CpRcConfigurationDO cprcConfiguration = cprcConfigurationReader.read(CpRcConfigurationDO.class, READ_RETRY);

                if (null == cprcConfiguration) {
                    log.warn("Failed to load CPRC. Re-trying after [{} ms] ...", interval);
                    continue;
                }

                // read the Cloud Proxy build configuration
                CpRcBuildConfigurationDO cprcBuildConfiguration =
                        cprcBuildConfigurationReader.read(CpRcBuildConfigurationDO.class, READ_RETRY);
                if (null == cprcBuildConfiguration) {
                    log.warn("Failed to load CPRC build configuration. Re-trying after [{} ms] ...", interval);
                    continue;
                }
                
                // check whether the Cloud Proxy is connected to the cloud
                if (false == cprcConfiguration.isCreated()) {
                    log.warn("Cloud Proxy instance is not connected yet to the cloud. Re-trying after [{} ms] ...",
                            interval);
                    continue;
                }

                // check whether the Cloud Proxy auto upgrade check is enabled
                if (false == cprcAutoUpgradeConfiguration.isAutoUpgradeCheckEnabled()) {
                    // Files are still re-read each pass, so enabling the check in configuration
                    // takes effect after one interval.
                    log.warn("CPRC automated upgrade check is disabled. Not pinging to vROps cloud. Re-trying after [{} ms] ...",
                            interval);
                    continue;
                }

                // read the Cloud Proxy version data
                String majorVersion = cprcBuildConfiguration.getVersionMajor();
                String minorVersion = cprcBuildConfiguration.getVersionMinor();
                String releaseNumber = cprcBuildConfiguration.getVersionMaintenance();
                String buildNumber = cprcBuildConfiguration.getBuild();
                
                log.info("CPRC version: [{}.{}.{}.{}] - checking for product upgrade ...",
                        majorVersion, minorVersion, releaseNumber, buildNumber);
            
                // form the Cloud Proxy check for upgrade request data
                String url = webappInfo.formSaaSURL("/v1/cloudproxy/checkforupgrade");

                CloudProxyCheckForUpgradeRequestDTO request = new CloudProxyCheckForUpgradeRequestDTO();
                request.setUUID(cprcConfiguration.getUUID());
                request.setMajorVersion(majorVersion);
                request.setMinorVersion(minorVersion);
                request.setReleaseNumber(releaseNumber);
                request.setBuildNumber(buildNumber);

                // form the REST template that will be used in REST calls with the vROps cloud
                RestTemplate restTemplate = restTemplateFactory.getRestTemplate();

                // post the Cloud Proxy check for upgrade request
                ResponseEntity<CloudProxyCheckForUpgradeResponseDTO> response =
                        restTemplate.postForEntity(url, request, CloudProxyCheckForUpgradeResponseDTO.class);
                if (null == response) {
                    log.warn("Check for upgrade response is NULL. Re-trying after [{} ms] ...", interval);
                    continue;
                }

                CloudProxyCheckForUpgradeResponseDTO responseBody = response.getBody();
                if (null == responseBody) {
                    log.warn("Check for upgrade response body is NULL. Re-trying after [{} ms] ...", interval);
                    continue;
                }
                
                // The status is checked after the body, so a non-OK reply without a body is logged
                // as a null body.
                if (HttpStatus.OK != response.getStatusCode()) {
                    log.warn("Check for upgrade response status is: [{}]. Re-trying after [{} ms].",
                            response.getStatusCode(), interval);
                    continue;
                }
                
                log.info("Check for upgrade response is: {} {} {}", responseBody.isUpgradeRequired(),
                        responseBody.getPakID(), responseBody.getPakURL());
                
                boolean isUpgradeRequired = responseBody.isUpgradeRequired();
                if (false == isUpgradeRequired) {
                    log.warn("No upgrade is required. Re-trying after [{} ms].", interval);
                    continue;
                }
                
                String pakID = responseBody.getPakID();
                String pakURL = responseBody.getPakURL();
                String pakSHA256 = responseBody.getPakHash();

                // A new upgrader is created for each offered upgrade. The call runs on this
                // thread, so the next check waits until it returns.
                CpRcUpgrader cprcUpgrader = new CpRcUpgrader();

                // start the automated upgrade with the offered PAK
                cprcUpgrader.automatedUpgrade(pakID, pakURL, pakSHA256);
            } catch(InterruptedException ex) {
                Thread.currentThread().interrupt();
                log.info("Cloud proxy upgrade checker stopped.");
                return;
            } catch(Exception ex) {
                // Any other exception is logged by message
                // only and the loop keeps running.
                log.warn("Check for upgrade exception: {}", ex.getMessage());
                log.warn("Re-trying after [{} ms].", interval);
            }
        }
    }

    /**
     * run() gets a REST template from this factory on every check.
     */
    @Required
    public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
        this.restTemplateFactory = restTemplateFactory;
    }

    /**
     * run() uses this to build the check-for-upgrade URL on each pass.
     */
    @Required
    public void setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
    }
}
