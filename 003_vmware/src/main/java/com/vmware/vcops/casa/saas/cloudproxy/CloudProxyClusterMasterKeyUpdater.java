/*
 * Fetches the cloud proxy cluster master key from the SaaS endpoint and writes the returned enroll
 * file to disk when run. The fetch waits until the CPRC configuration file reads as created, then
 * issues a GET. It retries up to retryTotalCount attempts with retryInterval between them and
 * returns the body only on HTTP 200. Spring must set all four @Required properties before run is
 * called. An interrupt ends the retries early, because sleep restores the thread's interrupt flag
 * and the loop checks it.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.saas.SaasUrls;
import com.vmware.vcops.casa.saas.security.CloudProxyClusterMasterKeyResponseDTO;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class CloudProxyClusterMasterKeyUpdater implements Runnable {

	private final Logger log = LoggerFactory.getLogger(CloudProxyClusterMasterKeyUpdater.class);
	/**
	 * Maximum number of attempts; zero or less skips the loop, so no request is made and run logs
	 * a null response.
	 */
	private int retryTotalCount;
	/**
	 * Milliseconds passed to Thread.sleep between attempts.
	 */
	private int retryInterval;
	private WebappInfo webappInfo;
	private RestTemplateFactory restTemplateFactory;
	private CpRcDOReader cprcConfigurationReader;
	
	public CloudProxyClusterMasterKeyUpdater(){
		// The reader is bound to a fixed configuration path and rereads it on every attempt.
		cprcConfigurationReader=new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");
	}
	
	@Override
	public void run() {
		CloudProxyClusterMasterKeyResponseDTO clusterMasterKeyResponseDTO = requestClusterMasterKey();
		if (null == clusterMasterKeyResponseDTO) {
			log.warn("Get cluster master key response is null. Skipping cluster master key update.");
			return;
		} else {
			if (clusterMasterKeyResponseDTO.getEnrollFile() == null) {
				log.warn("Get cluster master key response enroll file is null. Skipping cluster master key update.");
				return;
			}
			// The file name from the response is used directly as the path to write to.
			final String clusterMasterKeyFile = clusterMasterKeyResponseDTO.getEnrollFile().getFileName();
			if (null == clusterMasterKeyFile || clusterMasterKeyFile.isEmpty()) {
				log.warn("Get cluster master key response enroll file name is null or empty. Skipping cluster master key update.");
				return;
			} else {
				byte[] fileBytes = clusterMasterKeyResponseDTO.getEnrollFile().getFileContents();
				if (fileBytes == null || fileBytes.length == 0) {
					log.warn("Get cluster master key response file is empty. Skipping cluster master key update.");
				} else {
					log.info("Updating cloud proxy cluster master key file: {}.", clusterMasterKeyFile);
					try {
						// The bytes become a String and are written back out, both steps using the
						// platform default charset.
						String fileContent = new String(fileBytes);
						FileUtils.write(new File(clusterMasterKeyFile), fileContent);
					} catch (IOException ex) {
						// The failure is only logged, so run still returns normally and the key
						// file may stay unchanged.
						log.error("Failed to update cloud proxy cluster master key file: {} ex: {}", 
								clusterMasterKeyFile, ex.getMessage());
					}
				}
			}
		}
	}
	
	private CloudProxyClusterMasterKeyResponseDTO requestClusterMasterKey() {
		final String url = webappInfo.formSaaSURL(SaasUrls.V1_GET_CLUSTER_MASTER_KEY);
		final RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
		ResponseEntity<CloudProxyClusterMasterKeyResponseDTO> response = null;
		HttpStatus status = null;
		
		int currentRetry = 0;
		// Pre-increment counts attempts from 1, so a retryTotalCount of 3 gives attempts 1, 2 and
		// 3.
		while( ++currentRetry <= retryTotalCount && !Thread.currentThread().isInterrupted() ) {
			log.info("Retrying {} get cluster master key with delay {}", currentRetry, retryInterval);
			//wait until the CPRC configuration is available and created
			CpRcConfigurationDO cprcConfiguration = cprcConfigurationReader.read(CpRcConfigurationDO.class);
			if (null == cprcConfiguration) {
				log.warn("CPRC configuration is NULL. Waiting for valid configuration.");
				sleep();
				continue;
			}
			if (!cprcConfiguration.isCreated()) {
				log.info("CPRC configuration is not completed.");
				sleep();
				continue;
			}
			
			try {
				// An exception from the request, such as a connection failure, counts as a used
				// attempt, and the code then sleeps and retries.
				response = restTemplate.getForEntity(url, CloudProxyClusterMasterKeyResponseDTO.class);
			} catch (Exception ex) {
				log.error("Cloud proxy get cluster master key exception: {}", ex.getMessage());
				sleep();
				continue;
			}
			
			if (null == response) {
				log.warn("Get cluster master key response is null");
				sleep();
				continue;
			}
						
			status = response.getStatusCode();
			log.info("Get cluster master key response status: {}.", status);
			
			// Only 200 returns the body, which may itself be null; any other status sleeps and
			// tries again.
			if(HttpStatus.OK == status) {
				return response.getBody();
			}
			sleep();
		}
		
		// response keeps the last one received, so it is null only when no attempt ever got a
		// response; either way the method returns null.
		if(null == response) {
			log.warn("Get cluster master key response is null. No retry");
			return null;
		}
		
		log.warn("Get cluster master key response status: {}. No retry", status);
		return null;
	}

	private void sleep() {
		try {
			Thread.sleep(retryInterval);
		} catch (InterruptedException ex) {
			log.warn("Thread interrupted: {}", ex.getMessage());
			// Restoring the flag makes the loop condition see the interrupt and stop retrying.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Spring enforces this annotation at bean creation, which fails if the property is not
	 * configured.
	 */
	@Required
	public void setRetryTotalCount(int retryTotalCount) {
		this.retryTotalCount = retryTotalCount;
	}

	@Required
	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	@Required
	public void setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
	}

	@Required
	public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
		this.restTemplateFactory = restTemplateFactory;
	}

}
