/*
 * Connects this cloud proxy to the cloud by POSTing a connect request to an endpoint on this host.
 * It retries until it succeeds, gets an unauthorized reply, passes the passphrase expiry or
 * reaches a retry limit. cloudProxyConnect first calls createCloudConnectDTO, which builds the
 * request from two configuration files under mcdirPath and checks the gateway, UUID, name, IP and
 * enrollment passphrase. It then calls cloudConnect, which runs the retry loop and writes status,
 * reason, status code and retry count back to the public configuration file. On success it writes
 * the cluster master key and the returned credentials to the two paths injected through the
 * setters, stamps the connect date and blanks the stored passphrase. Failures that stop the
 * connection return null rather than throwing.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.deployment.cluster.EnrollFile;
import com.vmware.vcops.casa.saas.security.CloudProxyAuthenticationPackage;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.platform.utils.ConfigUserUtils;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationWriter;
import com.vmware.vrops.cprc.configuration.CpRcPrivateConfigurationDO;
import com.vmware.vrops.cprc.configuration.CpRcPrivateConfigurationWriter;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class CloudProxyConnect {
   
   private final static Logger log = LoggerFactory.getLogger(CloudProxyConnect.class);
   
   private RestTemplateFactory restTemplateFactory;
   
   private WebappInfo webAppInfo;
   
   /**
    * Static and set through setMasterKey, so all instances share the last injected value; it is
    * the file path the received cluster master key is written to, replacing the file's contents.
    */
   private static String masterKey; 

   /**
    * Static and shared like masterKey; it is the properties file path passed to
    * ConfigUserUtils.saveCredentials with the user name and password from the cloud's response.
    */
   private static String maintenanceProperties;

   private static final String mcdirPath = "/storage/db/vmware-vrops-cprc/configuration/";

   private static final String cprcConfigurationFilename = "cprc.configuration";

   private static final String cprcPrivateConfigurationFilename = "cprc.private.configuration";   
    
   private static final String clusterMasterKeyName = "cluster_master_key.txt";
   
   /**
    * Readers are bound to fixed paths under mcdirPath when the instance is created; a null result
    * from read is treated everywhere as a failed load.
    */
   CpRcDOReader configurationReader = new CpRcDOReader(mcdirPath + cprcConfigurationFilename);
   
   CpRcDOReader privateConfigurationReader = new CpRcDOReader(mcdirPath + cprcPrivateConfigurationFilename);
   
   CpRcConfigurationWriter configurationWriter = new CpRcConfigurationWriter();

   CpRcPrivateConfigurationWriter privateConfigurationWriter = new CpRcPrivateConfigurationWriter();   
   
   /**
    * cloud proxy connect.
    * 
    * @return connection response
    */
   public CloudProxyClusterConnectResponseDTO cloudProxyConnect() {
      // The request is built and checked first, so a missing field cancels before any retry wait;
      // cloudConnect then reads both files again.
      log.info("Starting connection to vROps cloud ...");
      CloudProxyClusterConnectDTO connectDTO = createCloudConnectDTO();
      if(null == connectDTO) {
    	  log.error("Cancelling vROps cloud connection: FAILED to create connect DTO");
    	  return null;
      }
      return cloudConnect(connectDTO);
   }
   /**
    * cloud connect
    * @param connectDTO connect request DTO
    * @return CloudProxyClusterConnectResponseDTO
    */
   private CloudProxyClusterConnectResponseDTO cloudConnect(CloudProxyClusterConnectDTO connectDTO)  {
	   
	   // rc configuration
	   CpRcConfigurationDO configuration = configurationReader.read(CpRcConfigurationDO.class);
	   // Without the public file no retry settings can be read and no status can be recorded, so
	   // the connection is cancelled outright.
	   if(null == configuration) {
		   log.error("Cancelling vROps cloud connection: failed to load configuration: [{}]",
				   mcdirPath + cprcConfigurationFilename);   
		   return null;
	   }
	   // rc private configuration
	   CpRcPrivateConfigurationDO privateConfiguration = privateConfigurationReader.read(CpRcPrivateConfigurationDO.class);
	   if(null == privateConfiguration) {
		   log.error("Cancelling vROps cloud connection: failed to load private configuration: [{}]", 
				   mcdirPath + cprcPrivateConfigurationFilename);
		   return null;
	   }
	   // The OTP block carries the passphrase expiry; without it no deadline can be computed.
	   CpRcPrivateConfigurationDO.CpRcPrivateConfigurationOTPDO OTP = privateConfiguration.getOTP();
	   if(null == OTP) {
		   log.error("Cancelling vROps cloud connection: failed to load OTP from private configuration: [{}]",
				   mcdirPath + cprcPrivateConfigurationFilename);
		   return null;
	   }   
	   // max retry count
	   int maxTry = configuration.getConnectmaxretry();
	   // A zero or negative count falls back to 20 attempts; the correction lives only in this
	   // in-memory copy, which the loop replaces on its first re-read.
	   if(maxTry <= 0) {
		   log.warn("Configuration: [{}] connection max retry illegal value: [{}]",
				   mcdirPath + cprcConfigurationFilename, maxTry);
		   maxTry = 20;
		   log.warn("Setting it to: [{}]", maxTry);
		   configuration.setConnectmaxretry(maxTry);
	   }
	   // retry interval
	   int interval = configuration.getConnectinterval();
	   // A non-positive interval falls back to 2000 ms, slept before every attempt including the
	   // first, so 20 attempts with the defaults spend at least 40 seconds waiting.
	   if(interval <= 0) {
		   log.warn("Configuration: [{}] connection interval illegal value: [{}]",
				   mcdirPath + cprcConfigurationFilename, interval);
		   interval = 2000;
		   log.warn("Setting it to: [{}]", interval);
		   configuration.setConnectinterval(interval);
	   }
	   // pass-phrase expire date 
	   Long	currentTime =  System.currentTimeMillis();

	   // The expiry is read as epoch milliseconds so it can be compared directly with
	   // System.currentTimeMillis.
	   String passphraseExpireDate = OTP.getExpireDate();
	   long passphraseExpire1Day = 1000L * 60L * 60L * 24L;
	   Long passphraseExpireDATE = null;
	   // do/while(false) makes a block that break can leave early, so an absent value skips
	   // parsing; absent, empty or non-numeric text such as "abc" falls back to now plus
	   // 86,400,000 ms, one day.
	   do {
		   if(null == passphraseExpireDate || true == passphraseExpireDate.isEmpty()) {
			   log.warn("Failed load connection pass-phrase expire date from configuration. Setting it to 1 day.");
			   passphraseExpireDATE = (currentTime + passphraseExpire1Day); break;
		   }
		   try {
			   passphraseExpireDATE = new Long(passphraseExpireDate);
		   } catch (NumberFormatException ex) {
			   log.warn("Failed to compute pass-phrase expire date from configuration: [{}]. Setting it to 1 day.", 
					   passphraseExpireDate);
			   passphraseExpireDATE = (currentTime + passphraseExpire1Day);   
		   }
	   } while(false);
	   
	   // cloud proxy to cloud connection
	   String url = this.webAppInfo.formUrl("localhost", "/saasproxy/saas/v1/cloudproxy/cluster/connect");
	   HttpEntity<CloudProxyClusterConnectDTO> requestEntity = new HttpEntity<>(connectDTO);
	   // The connect passphrase is handed to the factory as its last argument, and the same
	   // template serves every attempt.
	   RestTemplate restTemplate =  restTemplateFactory.getAuthorizationRestTemplate(null, null, 
			   null, connectDTO.getConnectPassphrase());

	   ResponseEntity<CloudProxyClusterConnectResponseDTO> responseEntity = null;
	   HttpStatus status = null;
	   int retry = 0;
	   // Set just before a terminal failure is recorded, so an exception thrown while writing that
	   // failure ends the method in the catch instead of looping again.
	   boolean stopRetry = false;
	   
	   // retry loop until cloud is connected
	   for( ; ; ) {
		   try {
			   
			   currentTime = System.currentTimeMillis();
			   // check pass-phrase expire date
			   if(0 < currentTime.compareTo(passphraseExpireDATE)) {
				   log.info("Stopping cloud connection after: [{}] retries: current time: [{}] is greater then pass-phrase expire time: [{}]", 
						   retry, currentTime, passphraseExpireDATE);
				   stopRetry = true;
				   // indicate that connect failed
				   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.FAIL);
				   configuration.setConnectreason("Pass-phrase expired");
				   configuration.setConnectstatuscode("");
				   configurationWriter.write(configuration);
				   return null;
			   }
			   // With maxTry 20, attempts run with retry 1 through 20; when retry is 20 the test
			   // 21 > 20 ends the loop.
			   if(retry + 1  > maxTry) {
				   log.info("Stopping cloud connection after: [{}] retries", retry);
				   stopRetry = true;
				   // indicate that connect failed
				   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.FAIL);
				   configuration.setConnectreason("Exceeded max retry count");
				   configuration.setConnectstatuscode("");
				   configurationWriter.write(configuration);
				   return null;   
			   }
			   retry++;
			   try {
				   // The wait comes before the request, so even the first attempt is delayed; an
				   // interrupt only cuts this wait short and the loop goes on.
				   Thread.sleep(interval);
			   }
			   catch (InterruptedException ex) {
				   log.warn("Thread interrupted: {}. Continue retrying.", ex.getMessage());	
			   }
			   log.info("Connecting to vROps cloud ... re-try: [{}] next after: [{}ms] pass-phrase expire after: [{}ms]", 
					   retry, interval, (passphraseExpireDATE - currentTime));

			   // re-load configuration
			   configuration = configurationReader.read(CpRcConfigurationDO.class);
			   if(null == configuration) {
				   log.error("Failed to load configuration: [{}]. Retrying ...", 
						   mcdirPath + cprcConfigurationFilename);
				   continue;
			   }
			   // set connect stats
			   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.RUNNING);
			   configuration.setConnectretry(retry);
			   configurationWriter.write(configuration);
			   // call proxy
			   responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity,
					   CloudProxyClusterConnectResponseDTO.class);     
			   // A null response or null status keeps RUNNING with a reason and retries; OK breaks
			   // out of the loop and UNAUTHORIZED ends the method with no retry.
			   if(null == responseEntity) {
				   log.warn("Cloud connection FAILED: NULL response. Retrying ...");
				   // indicate connect failure
				   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.RUNNING);
				   configuration.setConnectreason("No connection response");
				   configurationWriter.write(configuration);
				   continue;
			   }
			   status = responseEntity.getStatusCode();
			   if(null == status) {
				   log.warn("Cloud connection failure: response null status code. Retrying ...");
				   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.RUNNING);
				   configuration.setConnectreason("No connection status");
				   configurationWriter.write(configuration);
				   continue;
			   }
			   if(status.equals(HttpStatus.OK)) {
				   log.info("*** vROps Cloud Connection SUCCESS ***"); 
				   // indicate successful connect
				   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.SUCCESS);
				   configuration.setConnectreason("Connection is successful");
				   configuration.setConnectstatuscode(status.toString());
				   configurationWriter.write(configuration);
				   break;
			   }
			   if(status.equals(HttpStatus.UNAUTHORIZED)) {
				   log.error("!!! Cloud connection FAILED: UNAUTHORIZED. No retry");
				   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.FAIL);
				   configuration.setConnectreason("UNAUTHORIZED");
				   configuration.setConnectstatuscode(status.toString());
				   configurationWriter.write(configuration);
				   return null; 
			   }
			   // Any other status falls through here, and the loop retries after the next wait.
			   log.info("Cloud connection response status: {}", status);
		   } catch (Exception ex) {
			   // Exceptions from the request or from file access count as a failed attempt and the
			   // loop continues, unless stopRetry was already set.
			   log.warn("Cloud connection FAILED: exception: {}", ex.getMessage());
			   if(stopRetry) {
				   return null;
			   }
		   }
	   }   
	   // re-load configuration
	   configuration = configurationReader.read(CpRcConfigurationDO.class);
	   if(null == configuration) {
		   log.error("Failed to load configuration: {}", mcdirPath + cprcConfigurationFilename);
		   return null; 
	   }
	   // response status check
	   if(null == responseEntity) {
		   log.warn("Cloud proxy to cloud connection FAILED with NULL response.");
		   // indicate that connect failed
		   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.FAIL);
		   configuration.setConnectreason("No Response");
		   configuration.setConnectstatuscode("444");
		   configurationWriter.write(configuration);
		   return null;   
	   }
	   if(null == status) {
		   log.warn("Cloud proxy to cloud connection FAILED with response NULL status. No retry.");
		   // indicate that connect failed
		   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.FAIL);
		   configuration.setConnectreason("No status code");
		   configuration.setConnectstatuscode("");
		   configurationWriter.write(configuration);
		   return null;   
	   }
	   if(false == status.equals(HttpStatus.OK)) {
		   log.warn("Cloud proxy to cloud connection FAILED with status: {}. No retry", status);
		   // indicate that connect failed
		   configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.FAIL);
		   configuration.setConnectreason("Connect status is not OK");
		   configuration.setConnectstatuscode(status.toString());
		   configurationWriter.write(configuration);
		   return null;   
	   }
	   // get cluster master key
	   CloudProxyAuthenticationPackage cloudProxyAuthenticationPackage = 
			   responseEntity.getBody().getCloudProxyAuthenticationPackage();
	   // Every enroll file whose name contains cluster_master_key.txt is written to the same
	   // masterKey path, so if several match, the last one in iteration order remains.
	   Collection<EnrollFile> enrollFiles = cloudProxyAuthenticationPackage.getEnrollFiles();    
	   for (EnrollFile singleFile : enrollFiles) {
		   String fileName = singleFile.getFileName();
		   if(false == fileName.contains(clusterMasterKeyName)) {
			   continue;
		   }
		   // got cluster master key
		   byte[] fileContents = singleFile.getFileContents();
		   // The bytes are decoded with the platform default charset and re-encoded as UTF-8
		   // before writing; a write failure is only logged and does not stop the remaining steps.
		   String fileContentsString = new String(fileContents);
		   try {
			   fileContents = fileContentsString.getBytes("UTF-8");

			   // write cluster master key to file
			   String path = Paths.get(masterKey).toString();
			   try (FileOutputStream outputStream = new FileOutputStream(path)) {
				   outputStream.write(fileContents);
			   }
		   } catch (Exception e) {
			   log.error("*** *** *** Failed to modify cluster_master_key.txt file");
		   }
	   }

	   // save cloud proxy user name and password in properties file.
	   String username = responseEntity.getBody().getUserName();
	   String password = responseEntity.getBody().getPassword();
	   try {
		   String prop_path = Paths.get(maintenanceProperties).toString();
		   ConfigUserUtils.saveCredentials(username, password, prop_path);

		   // LocalDate.now uses the system default time zone; year, month (1 to 12) and day are
		   // stored as separate strings, so July is stored as 7, not 07.
		   LocalDate date = LocalDate.now();

		   // set connecting date
		   configuration = configurationReader.read(CpRcConfigurationDO.class);
		   if(null == configuration) {
			   log.error("Failed to load configuration: {}", 
					   mcdirPath + cprcConfigurationFilename);
			   return null; 
		   }	   
		   configuration.setCreated(true);
		   configuration.setConnectdateyear(String.valueOf(date.getYear()));
		   configuration.setConnectdatemonth(String.valueOf(date.getMonthValue()));
		   configuration.setConnectdateday(String.valueOf(date.getDayOfMonth()));
		   configurationWriter.write(configuration);

		   // clear pass-phrase
		   privateConfiguration = privateConfigurationReader.read(CpRcPrivateConfigurationDO.class);
		   if(null != privateConfiguration) {
			   OTP = privateConfiguration.getOTP();
			   OTP.setEnrollmentPassphrase("");
			   privateConfigurationWriter.write(privateConfiguration);
		   }
	   } catch (Exception ex) {
		   log.error("*** *** *** Saving cloud proxy credentials or configuration FAILED: ex: {}", ex.getMessage());
		   return null;
	   }
	   // Returns the cloud's response body, which carries the authentication package and the
	   // credentials handled above.
	   return responseEntity.getBody();
   }
   /**
    * create cloud connect request 
    * @return CloudProxyClusterConnectDTO request DTO, or null
    */
   private CloudProxyClusterConnectDTO createCloudConnectDTO() {  
	   // general configuration
	   CpRcConfigurationDO configuration = configurationReader.read(CpRcConfigurationDO.class);
	   if(null == configuration) {
		   log.error("Cancelling vROps cloud connection: failed to load configuration: {}", 
				   mcdirPath + cprcConfigurationFilename);
		   return null;
	   }
	   // private configuration
	   CpRcPrivateConfigurationDO privateConfiguration = privateConfigurationReader.read(CpRcPrivateConfigurationDO.class);
	   if(null == privateConfiguration) {
		   log.error("Cancelling vROps cloud connection: failed to load private configuration: {}", 
				   mcdirPath + cprcPrivateConfigurationFilename);
		   return null;
	   }
	   // Each required value is checked for null and then for empty; the first failure stores its
	   // reason in the configuration, leaves the connect status unchanged and returns null.
	   String reason = null;
	   // gateway FQDN
	   String GATEWAY = configuration.getGatewayfqdn();
	   if(null == GATEWAY) {
		   reason = "Configuration NULL GATEWAY";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   if(true == GATEWAY.isEmpty()) {
		   reason = "Configuration GATEWAY NULL value";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   // get configuration UUID
	   String UUID = configuration.getUUID();
	   if(null == UUID) {
		   reason = "Configuration NULL UUID";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   if(true == UUID.isEmpty()) {
		   reason = "Configuration UUID NULL value";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }	  
	   // get configuration name
	   String NAME = configuration.getName();
	   if(null == NAME) {
		   reason = "Configuration NULL NAME";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   if(true == NAME.isEmpty()) {
		   reason = "Configuration UUID NULL value";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }	
	   // get configuration IP
	   String IP = configuration.getIP();
	   if(null == IP) {
		   reason = "Configuration NULL IP";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   if(true == IP.isEmpty()) {
		   reason = "Configuration UUID NULL value";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }	
	   // enrollment pass-phrase   
	   CpRcPrivateConfigurationDO.CpRcPrivateConfigurationOTPDO OTP = privateConfiguration.getOTP();
	   if(null == OTP) {
		   reason = "Configuration NULL OTP";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   // The passphrase from the private file travels both in the DTO and, in cloudConnect, to the
	   // rest template factory.
	   String PASSPHRASE = OTP.getEnrollmentPassphrase();	   
	   if(null == PASSPHRASE) {
		   reason = "Configuration NULL PASSPHRASE";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }
	   if(true == PASSPHRASE.isEmpty()) {
		   reason = "Configuration UUID NULL value";
		   log.error("Cancelling vROps cloud connection: {}", reason);
		   configuration.setConnectreason(reason);
		   configurationWriter.write(configuration);
		   return null;
	   }	
	   // create connect DTO
	   CloudProxyClusterConnectDTO connectDTO = new CloudProxyClusterConnectDTO();
	   connectDTO.setGatewayFqdn(GATEWAY);
	   connectDTO.setConnectPassphrase(PASSPHRASE);   
	   connectDTO.setUuid(UUID);
	   connectDTO.setName(NAME);
	   connectDTO.setIP(IP);
	   return connectDTO;
   }
   @Required
   public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
   }
   
   @Required
   public CloudProxyConnect setWebAppInfo(WebappInfo webAppInfo) {
	   this.webAppInfo = webAppInfo;
	   return this;
   }
      
   @Required
   public void setMasterKey(String masterKey) {
	   // This writes the shared static field, so setting it on one instance changes it for all of
	   // them.
	   CloudProxyConnect.masterKey = masterKey;
   }
   @Required
   public void setMaintenanceProperties(String maintenanceProperties) {
	   CloudProxyConnect.maintenanceProperties = maintenanceProperties;
    }
   
   
}
