/*
 * Runs a background loop that regularly asks the SaaS side whether this cloud proxy is still
 * accepted, records the outcome in a health status file, and force-halts the machine when the
 * answer is unhealthy. Each pass reloads the proxy and health-check configurations into fields
 * that isCPRCHealthy reads, so run must load them before calling it. isCPRCHealthy retries the
 * POST up to the configured count and counts a reply as a failure only when it is GONE or
 * UNAUTHORIZED and carries a recognized response-source header; network errors, other statuses and
 * unattributed replies count as healthy. Every status update reads the current status file,
 * changes a few fields and writes it back.
 */
package com.vmware.vcops.casa.saas.cloudproxy.health;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vrops.cprc.common.CpRcCommon;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcHealthCheckConfigurationDO;
import com.vmware.vrops.cprc.status.health.CpRcHealthStatusDO;
import com.vmware.vrops.cprc.status.health.CpRcHealthStatusWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class CloudProxyHealthChecker implements Runnable {

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    private WebappInfo webappInfo;
    
    private RestTemplateFactory restTemplateFactory;
    
    private GeneralCommandFactory generalCommandFactory;
    
    /**
     * Counts failures within one isCPRCHealthy call; it is reset when that call starts and
     * compared with the retry count when it ends.
     */
    private int failureCount;
    
    /**
     * Reloaded on each pass of run and read by isCPRCHealthy; the generic exception handler also
     * checks it to see whether an interval is known.
     */
    private CpRcHealthCheckConfigurationDO healthCheckConfiguration;
    
    private CpRcConfigurationDO cprcConfiguration;
    
    private CpRcDOReader cprcHealthCheckConfigurationReader;
    
    private CpRcDOReader cprcConfigurationReader;
    
    private CpRcDOReader cprcHealthStatusReader;

    private CpRcHealthStatusWriter cprcHealthStatusWriter;
    
    /**
     * The exact file content, once line separators are removed, that turns checking off in
     * isHealthCheckDisabled.
     */
    private final String healthCheckDisableMessage = "disable-automated-health-check";
    
    public CloudProxyHealthChecker() {
        cprcHealthCheckConfigurationReader = 
                new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.health.check.configuration");
        
        cprcConfigurationReader = new CpRcDOReader(
                "/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
        
        cprcHealthStatusReader = new CpRcDOReader(
                "/storage/db/vmware-vrops-cprc/status/cprc.health.check.status");
        
        cprcHealthStatusWriter = new CpRcHealthStatusWriter();
    }
    
    @Override
    public void run() {
        log.info("CPRC health checker started.");
        while (true) {
            try {
                // A null configuration ends the loop for good; nothing here restarts it.
                cprcConfiguration = cprcConfigurationReader.read(CpRcConfigurationDO.class);
                if (null == cprcConfiguration) {
                    log.error("CPRC configuration is Null");
                    break;
                }
                
                healthCheckConfiguration = cprcHealthCheckConfigurationReader.read(CpRcHealthCheckConfigurationDO.class);
                if (null == healthCheckConfiguration) {
                    log.error("CPRC health check configuration is Null");
                    break;
                }
                
                // Until created is true and a UUID exists, the loop waits one interval and checks
                // again without contacting the server.
                if (!cprcConfiguration.isCreated() || null == cprcConfiguration.getUUID()) {
                    log.info("CPRC configuration is not completed. Not checking for health.");
                    Thread.sleep(healthCheckConfiguration.getInterval());
                    continue;
                }
                
                if (this.isHealthCheckDisabled()) {
                    log.info("CPRC health check was force disabled by private configuration");
                    Thread.sleep(healthCheckConfiguration.getInterval());
                    continue;
                }
                
                boolean isHealthy = this.isCPRCHealthy();
                if (isHealthy) {
                    CpRcHealthStatusDO healthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);
                    healthStatus.setGoingToHalt(false);
                    healthStatus.setLastCheckTime(CpRcCommon.localTime());
                    cprcHealthStatusWriter.write(healthStatus);
                    
                    log.info("CPRC check for health done. CPRC is healthy.");
                } else {
                    CpRcHealthStatusDO healthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);
                    // The halt decision and check time are written before the halt command runs,
                    // so the status file records the decision even if the machine stops at once.
                    healthStatus.setGoingToHalt(true);
                    healthStatus.setLastCheckTime(CpRcCommon.localTime());
                    cprcHealthStatusWriter.write(healthStatus);
                    
                    log.info("CPRC should be halted.");
                    this.haltCPRC();
                }
                Thread.sleep(healthCheckConfiguration.getInterval());
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                log.info("CPRC health checker interrupted. Stopping.");
                break;
            } catch (Exception ex) {
                log.warn("CPRC health checker exception: {}", ex.getMessage());
                // With no health-check configuration loaded there is no interval to wait, so the
                // loop stops instead of retrying without a pause.
                if (null == healthCheckConfiguration) {
                    break;
                }
                try {
                    Thread.sleep(healthCheckConfiguration.getInterval());
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
                continue;
            }
        }
    }
    
    /**
     * Check CPRC health.
     * @return if state cannot be determined with certainty, then default is healthy.
     */
    private boolean isCPRCHealthy() {
        String url = webappInfo.formSaaSURL("/v1/cloudproxy/check/health");
        CloudProxyHealthCheckRequestDTO cloudProxyHealthCheckRequest = new CloudProxyHealthCheckRequestDTO();
        String UUID = cprcConfiguration.getUUID();
        cloudProxyHealthCheckRequest.setUUID(UUID);
        
        // Counting is per call, so failures from earlier passes never add up.
        this.resetFailureCount();
        
        ResponseEntity<?> response = null;
        // With a total retry count of 3 the loop makes at most three POSTs and sleeps
        // retryInterval after each one that does not return early, the last one included. With a
        // count of zero or less, no request is sent and the final test 0 < count is false, so the
        // proxy is reported unhealthy.
        int maxRetryCount = healthCheckConfiguration.getTotalRetryCount();
        int retryInterval = healthCheckConfiguration.getRetryInterval();
        int currentRetryCount = 1;
        
        while (currentRetryCount <= maxRetryCount) {
        try {
            log.info("Retrying {} CPRC health checking with {} delay", currentRetryCount, retryInterval);
            
            // Request header to fill
            HttpHeaders headers = new HttpHeaders();
            
            // create a request with an empty vrops-response-source in the request header
            headers.add("vrops-response-source", "");
            HttpEntity<CloudProxyHealthCheckRequestDTO> requestEntity = new HttpEntity<CloudProxyHealthCheckRequestDTO>(cloudProxyHealthCheckRequest, headers);
            
            RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
            // ResponseEntity.class is requested as the body type, but only the status code of the
            // result is used below.
            response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, ResponseEntity.class);
            
            if (null == response) {
                this.updateHealthStatus(true);
                log.warn("CPRC check for health response is NULL");
                return true;
            }

            HttpStatus status = response.getStatusCode();
            // A 200 records the healthy flag and the last successful ping time, then ends the
            // retries at once.
            if (HttpStatus.OK.equals(status)) {
                CpRcHealthStatusDO healthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);
                healthStatus.setIsHealthy(true);
                healthStatus.setLastSuccessfulPing(CpRcCommon.localTime());
                cprcHealthStatusWriter.write(healthStatus);
                
                log.info("CPRC health check succeed.");
                return true;
            } else {
                // A status that is not 200 but is not raised as an exception, such as 204, counts
                // as neither success nor failure. If every attempt ends this way, failureCount
                // stays 0 and the call reports healthy.
                log.info("CPRC health check status: {}", status);
            }
        } catch (Exception ex) {
            // This branch also catches server errors (HttpServerErrorException) and connection
            // failures, so they end the check as healthy.
            if (!(ex instanceof HttpClientErrorException)) {
                log.error("CPRC health check failure: {}", ex.getMessage());
                // Not a client error response: treat as healthy
                this.updateHealthStatus(true);
                return true;
            } else {
                HttpClientErrorException exception = (HttpClientErrorException) ex;
                HttpStatus status = exception.getStatusCode();
                log.error("CPRC health check failure. Status: {}", status);
                // Only 410 and 401 can count against health; any other client error ends the check
                // as healthy.
                if (HttpStatus.GONE.equals(status)
                        || HttpStatus.UNAUTHORIZED.equals(status)) {
                    // Only a failure reported by a known response source
                    // counts against health; otherwise CPRC is healthy
                    HttpHeaders headers = exception.getResponseHeaders();
                    if (null == headers || headers.isEmpty()) {
                        log.info("CPRC is healthy: no header is provided. No retry.");
                        updateHealthStatus(true);
                        return true;
                    }

                    List<String> vRopsHeaderValues = headers
                            .get("vrops-response-source");
                    if (null == vRopsHeaderValues || vRopsHeaderValues.isEmpty()) {
                        log.info("CPRC is healthy: no specified header is provided. No retry.");
                        updateHealthStatus(true);
                        return true;
                    }
                    
                    // The response came from an unknown source.
                    if (!vRopsHeaderValues.contains("vrops") && !vRopsHeaderValues.contains("gw")) {
                        log.warn("Invalid specified header value. No retry.");
                        updateHealthStatus(true);
                        return true;
                    }
                    
                    // UNAUTHORIZED is only trusted when it comes from the cluster.
                    if (HttpStatus.UNAUTHORIZED.equals(status) && !vRopsHeaderValues.contains("vrops")) {
                        log.warn("Invalid specified header value. No retry.");
                        updateHealthStatus(true);
                        return true;
                    }
                    
                    // 401 tagged only with gw was already turned away above, so a 401 gets here
                    // only when it also carries the cluster value. For example, 401 with both
                    // values is recorded as coming from GW.
                    if(vRopsHeaderValues.contains("gw")) {
                        CpRcHealthStatusDO healthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);
                        healthStatus.setIsHealthy(false);
                        healthStatus.setHaltResponseSource(CpRcHealthStatusDO.HaltResponseSource.GW);
                        cprcHealthStatusWriter.write(healthStatus);
                        log.warn("CPRC health checker received status: {} from GW. Continue retrying.", status);
                    } else {
                        CpRcHealthStatusDO healthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);
                        healthStatus.setIsHealthy(false);
                        healthStatus.setHaltResponseSource(CpRcHealthStatusDO.HaltResponseSource.VROPS);
                        cprcHealthStatusWriter.write(healthStatus);
                    log.warn(
                            "CPRC health checker received status: {} from cluster. Continue retrying.",
                            status);
                    }

                    // Each attributed 410 or 401 adds one. With 3 retries, three such replies give
                    // 3, which is not below 3, so the method returns false and run halts the
                    // proxy. Two such replies plus one 204 give 2, which reports healthy.
                    this.incrementFailureCount();

                } else {
                    log.info(
                            "CPRC is healthy based on status: {}. No retry.",
                            status);
                    updateHealthStatus(true);
                    return true;
                }
            }
        }
        
        // Reached only after a counted failure or an unraised non-200 status; every other path has
        // already returned.
        currentRetryCount++;
        try {
            Thread.sleep(retryInterval);
        } catch (InterruptedException ex) {
            log.warn("Thread interrupted: {}. Stop retrying.", ex.getMessage());
            Thread.currentThread().interrupt();
            // An interrupt during the wait ends the check as healthy. Because the flag is
            // restored, the next sleep in run throws and stops the loop.
            return true;
        }
      }
    
        // The result is false only when every attempt was a counted failure, since at most one
        // failure is added per attempt.
        if (failureCount < maxRetryCount) {
            return true;
        } else {
            return false;
        }        
    }
    
    /**
     * Halt CPRC. 
     */
    private void haltCPRC() {
        // Runs halt -f through sudo. A CasaException is only logged, so run moves on to its next
        // interval.
        GeneralCommand command = generalCommandFactory.createSudoGeneralCommand("/sbin/halt", "-f");
        try {
            log.info("Calling 'halt' on CPRC");
            command.execute();
        } catch (CasaException ex) {
            log.error("Failed to halt CPRC: {}", ex.getMessage());
        }
    }
    
    
    /**
     * Saves health status to file.
     */
    private void updateHealthStatus(boolean isHealthy) {
        CpRcHealthStatusDO healthStatus = cprcHealthStatusReader.read(CpRcHealthStatusDO.class);
        healthStatus.setIsHealthy(isHealthy);
        cprcHealthStatusWriter.write(healthStatus);
    }
    
    /**
     * Checks whether the health checker is force disabled by a private configuration file.
     */
    private boolean isHealthCheckDisabled() {
        // A missing file, or any read or permission error below, leaves checking enabled.
        try {
            File privateConfiguration = new File(CpRcCommon.onStorage("/storage/db/vmware"
                    + "-vrops-cprc/configuration/cprc.private.health.check"
                    + ".configuration"));
            if (!privateConfiguration.exists()) {
                return false;
            } else {
                log.info("Checking for health check disabling private configuration");
                String lineSeparator =  System.lineSeparator();
                String fileContent = FileUtils.readFileToString(privateConfiguration);
                // Only the platform line separator is stripped, so surrounding spaces, or a \r
                // left behind on a platform whose separator is \n, make the comparison fail.
                if (this.healthCheckDisableMessage.equals(fileContent.replace(lineSeparator, ""))) {
                    return true;
                } else {
                    log.warn("CPRC health check disabling 'secret' message is invalid");
                    return false;
                }
            }
        } catch (IOException ex) {
            log.error("Failed to read health check disabling private configuration "
                    + "ex: {}", ex.getMessage());
            return false;
        } catch (SecurityException ex) {
            log.error("Failed to read health check disabling private configuration "
                    + "ex: {}", ex.getMessage());
            return false;
        }
    }
    
    private void resetFailureCount() {
        failureCount = 0;
    }
    
    private void incrementFailureCount() {
        failureCount++;
    }

    @Required
    public void setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
    }

    @Required
    public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
        this.restTemplateFactory = restTemplateFactory;
    }
    
    @Required
    public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }
}
