/*
 * Runs an endless background loop that, on each pass, re-reads two configuration files from
 * storage, sleeps for the configured interval, and then, if the proxy is set up and pinging is
 * enabled, asks the SaaS endpoint for a URL and hands it to CpRcAmazonS3Ping.ping. Both files are
 * reloaded on every pass, so edits to the interval or the enabled flag take effect on the next
 * cycle. The loop stops only when either read returns null; every other exception is logged and
 * the loop goes on. WebappInfo and RestTemplate must be injected before run is called.
 */
package com.vmware.vcops.casa.saas.cloudproxy.health;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcAmazonS3PingConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;
import com.vmware.vrops.cprc.security.CpRcAmazonS3Ping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class CloudProxyAmazonS3Ping implements Runnable {

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    private WebappInfo webappInfo;
    
    private RestTemplate restTemplate;
    
    private CpRcDOReader cprcConfigurationReader;
    
    private CpRcDOReader configurationReader;
    
    /**
     * Created once in the constructor and reused for every ping.
     */
    CpRcAmazonS3Ping cprcAmazonS3Ping;
    
    /**
     * Only the file paths are fixed here; the files themselves are read on each pass of run.
     */
    public CloudProxyAmazonS3Ping() {
        cprcConfigurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
        configurationReader = new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.amazon.s3.ping.configuration");
        cprcAmazonS3Ping = new CpRcAmazonS3Ping();
    }
    
    @Override
    public void run() {
        log.info("CPRC ping to Amazon S3 started.");
        while (true) {
            try {
                CpRcConfigurationDO cprcConfiguration = cprcConfigurationReader.read(CpRcConfigurationDO.class);
                if (null == cprcConfiguration) {
                    log.error("CPRC configuration is NULL. Stop pinging.");
                    break;
                }

                CpRcAmazonS3PingConfigurationDO configuration = configurationReader.read(CpRcAmazonS3PingConfigurationDO.class);
                if (null == configuration) {
                    log.error("CPRC Amazon S3 ping configuration is NULL. Stop pinging.");
                    break;
                }
                
                int interval = configuration.getInterval();
                try {
                    // The sleep comes before the readiness and enabled checks, so every continue
                    // below still waits one full interval and the loop never spins; an interrupt
                    // is only logged and the loop carries on.
                    Thread.sleep(interval);
                } catch (InterruptedException ex) {
                    log.warn("Thread interrupted: {}. Continue retrying.", ex.getMessage());
                }
                
                // The proxy counts as ready only when created is true and a UUID is present.
                if (!cprcConfiguration.isCreated() || null == cprcConfiguration.getUUID()) {
                    log.info("CPRC configuration is not completed.");
                    continue;
                }
                
                boolean isEnabled = configuration.isEnabled();
                if (false == isEnabled) {
                    log.info(
                            "Amazon S3 ping is disabled. Checking and re-trying after: [{} ms]",
                            interval);
                    continue;
                }
                
                String url = webappInfo.formSaaSURL("/v1/cloudproxy/amazon/s3/ping/url");
                ResponseEntity<String> response = restTemplate
                        .getForEntity(url, String.class);
                HttpStatus status = response.getStatusCode();
                // A non-200 status that RestTemplate returns without throwing skips the ping for
                // this pass; statuses it raises as exceptions land in the outer catch instead.
                if (HttpStatus.OK != status) {
                    log.warn(
                            "Failed to get Amazon S3 ping point from vROps cluster. Skipping ping and re-trying after [{} ms]",
                            interval);
                    continue;
                }
                
                // The response body is used directly as the ping target.
                String URL = response.getBody();
                log.info(
                        "CPRC ping to Amazon S3 ... re-trying after: [{} ms]",
                        interval);
                
                cprcAmazonS3Ping.ping(URL);

            } catch (Exception ex) {
                log.warn("CPRC ping Amazon S3 exception: {}", ex.getMessage());
            }
        }
    }

    @Required
    public void setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
    }

    @Required
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
