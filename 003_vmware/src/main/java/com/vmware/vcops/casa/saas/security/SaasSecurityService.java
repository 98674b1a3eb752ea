/*
 * Registers, serves and removes cloud proxies for a cluster whose nodes share a replicated
 * CLOUD_PROXIES document. A connect request that reaches a one-way remote collector is relayed to
 * the gateway host named in the request. On a cluster node that is not the admin slice, the
 * request is relayed to the admin slice. Only the admin slice checks the enrollment passphrase,
 * creates a platform user and stores the hashed credentials. Removal forwards the same way, then
 * marks the proxy REMOVING, removes its collector and platform user, drops its entry and deletes
 * its life-status file locally and on the replica slice. Every read-modify-write of the document
 * here synchronizes on the shared documentService object.
 */
package com.vmware.vcops.casa.saas.security;

import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.deployment.cluster.EnrollFile;
import com.vmware.vcops.casa.deployment.cluster.EnrollFileSpec;
import com.vmware.vcops.casa.deployment.cluster.EnrollFilenameSpec;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.saas.ClusterConnectivityInterfaceDTO;
import com.vmware.vcops.casa.saas.SaasConstants;
import com.vmware.vcops.casa.saas.SaasException;
import com.vmware.vcops.casa.saas.SaasHelper;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyClusterConnectDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyClusterConnectResponseDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyCredentialsDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyDTO;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChange;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.otp.OtpUtils;
import com.vmware.vcops.platform.utils.PasswordHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class SaasSecurityService {
   private static final Logger log = LoggerFactory.getLogger(SaasSecurityService.class);

   private RoleStatusService roleStatusService;

   private RestTemplateFactory restTemplateFactory;

   private WebappInfo webAppInfo;

   private MembershipHelper membershipHelper;

   private SaasHelper saasHelper;

   private DSDocumentService documentService;

   private OtpUtils otpUtils;

   private String hashingAlgorithm;

   private CloudProxyPasswordGenerator cloudProxyPasswordGenerator;

   /**
    * Spec of the file that is added first to the authentication package on connect; getEnrollFile
    * also reads it to answer the master key request.
    */
   EnrollFileSpec clusterMasterKeyEnrollFileSpec;

   /**
    * Spec of the second file added to the authentication package on connect; nothing else here
    * reads it.
    */
   EnrollFileSpec clusterMaintenanceUserEnrollFileSpec;

   private SuiteApiInternalService suiteApiInternalService;

   private SuiteApiService suiteApiService;

   /**
    * The life-status file name is appended to this value by plain string concatenation, so a value
    * without a trailing separator would merge the directory name and the file name into one path
    * segment.
    */
   private String cprcLifeStatusDir;

   /**
    * Relative path given to suiteApiInternalService.doSuiteApiCall for the POST that creates a
    * cloud proxy's platform user.
    */
   private static final String PLATFORM_CREATE_USER_URL = "casa/cloud/proxy/user";

   /**
    * Contains one {} placeholder, so every log call that uses it passes the UUID as its single
    * argument.
    */
   private static final String CLOUD_PROXY_UUID_MESSAGE = " cloud proxy with UUID {}: ";

   /**
    * The branch taken depends on the node: a one-way remote collector relays to the gateway, a
    * non-admin cluster node relays to the admin slice, and the admin slice does the work. A
    * relayed call returns the remote body as it is, which may be null if the remote sends no body.
    */
   public CloudProxyClusterConnectResponseDTO cloudProxyClusterConnect(CloudProxyClusterConnectDTO cloudProxyConnectDTO) {

      // This branch returns before the OTP consumption below, so a relaying collector consumes no
      // OTP and stores nothing locally.
      if (roleStatusService.isOneWayRemoteCollector()) {

         log.info(SaasConstants.SAAS_INFO + "Starting cloud proxy connection with local call and "
                  + "forwarding to vROps cluster");

         String UUID = cloudProxyConnectDTO.getUuid();
         // The UUID is checked here only to reject early. The gateway FQDN below becomes the
         // target host of the relayed POST, so it must also be non-empty.
         checkIfStringAcceptableAndThrowException(UUID, "Rejecting cloud proxy connection with null UUID");

         String gatewayFQDN = cloudProxyConnectDTO.getGatewayFqdn();
         checkIfStringAcceptableAndThrowException(gatewayFQDN,
            "Rejecting cloud proxy connection with null gateway FQDN");

         log.info(SaasConstants.SAAS_INFO + "Forwarding cloud proxy connection request to vROps cluster: {}",
            gatewayFQDN);
         String url = this.webAppInfo.formUrl(gatewayFQDN, "/saas/v1/cloudproxy/cluster/connect");
         HttpEntity<CloudProxyClusterConnectDTO> requestEntity = new HttpEntity<>(cloudProxyConnectDTO);

         // The only credential given to the factory is the request's own connect passphrase; the
         // three leading arguments are null.
         RestTemplate restTemplate = this.restTemplateFactory.getAuthorizationRestTemplate(null, null, null,
            cloudProxyConnectDTO.getConnectPassphrase());
         ResponseEntity<CloudProxyClusterConnectResponseDTO> responseEntity = restTemplate.exchange(url,
            HttpMethod.POST, requestEntity, CloudProxyClusterConnectResponseDTO.class);
         log.info(SaasConstants.SAAS_INFO + "Cloud proxy connection request to vROps cluster status code: {}",
            responseEntity.getStatusCode());

         return responseEntity.getBody();
      }

      // consume the current one-time password credentials
      this.otpUtils.consumeCurrentOtpCredentials();

      // The current OTP credentials have already been consumed on this node at this point,
      // including when the request is about to be relayed to the admin slice.
      if (!this.membershipHelper.isAdminSlice()) {

         // The request is relayed unchanged to the same connect path on the admin node, so the
         // admin node runs this method again and takes the admin branch.
         String adminIP = this.membershipHelper.findAdminSlice();
         String UUID = cloudProxyConnectDTO.getUuid();

         log.info(SaasConstants.SAAS_INFO + "Forwarding cloud proxy instance: {} cluster "
                  + "connection request to admin node: {}", UUID, adminIP);
         String url = this.webAppInfo.formUrl(adminIP, "/saas/v1/cloudproxy/cluster/connect");
         HttpEntity<CloudProxyClusterConnectDTO> requestEntity = new HttpEntity<>(cloudProxyConnectDTO);

         RestTemplate restTemplate = this.restTemplateFactory.getAuthorizationRestTemplate(null, null, null,
            cloudProxyConnectDTO.getConnectPassphrase());
         ResponseEntity<CloudProxyClusterConnectResponseDTO> responseEntity = restTemplate.exchange(url,
            HttpMethod.POST, requestEntity, CloudProxyClusterConnectResponseDTO.class);
         log.info(SaasConstants.SAAS_INFO + "Cloud proxy connection forwarded request to admin node status code: {}",
            responseEntity.getStatusCode());

         return responseEntity.getBody();
      }

      // From here the node is the admin slice and checks the request against its own copy of the
      // cloud proxies document.
      String UUID = cloudProxyConnectDTO.getUuid();
      log.info(SaasConstants.SAAS_INFO + "Master node is processing connection to "
               + "the cluster the cloud proxy with UUID: {}", UUID);

      ClusterConnectivityInterfaceDTO clusterConnectivityInterface = this.saasHelper
         .getClusterConnectivityInterface();
      // Both the interface object and its gateway FQDN must be present; either one being null
      // fails with the same message.
      checkObjectNullnessAndThrowException(clusterConnectivityInterface, "Rejecting "
               + "cloud proxy " + UUID + " connection request: SAAS "
               + "connectivity interface is not configured.");

      String saasInterface = clusterConnectivityInterface.getGatewayFqdn();
      checkObjectNullnessAndThrowException(saasInterface, "Rejecting "
               + "cloud proxy " + UUID + " connection request: SAAS "
               + "connectivity interface is not configured.");

      String gatewayFQDN = cloudProxyConnectDTO.getGatewayFqdn();
      // The FQDN the proxy reports must match the configured interface exactly. For example, a
      // configured "gw-a" and a reported "gw-b" are rejected. A null FQDN in the request also
      // fails equals and is rejected the same way.
      if (!saasInterface.equals(gatewayFQDN)) {
         throw new SaasException("Rejecting cloud proxy " + UUID
                  + " connection request: it's gateway " + gatewayFQDN + " and SAAS connectivity "
                  + "interface " + saasInterface + " are not the same.");
      }

      // The document is read here and distributed twice below under the lock that every
      // read-modify-write of it takes (the shared documentService bean, as in SaasService), so a
      // concurrent change is neither lost nor overwritten by the second distribution.
      synchronized (this.documentService) {
      CloudProxiesDTO cloudProxies = this.documentService.getDocument(DocName.CLOUD_PROXIES,
         CloudProxiesDTO.class);
      // A missing document means no proxy was ever registered, so the request is rejected before
      // any lookup.
      checkObjectNullnessAndThrowException(cloudProxies, "Rejecting cloud proxy "
               + UUID + " connection: no cloud proxies document is found");

      // The UUID must already have an entry, created when the proxy was registered. A name on that
      // entry means a connect for this UUID has already completed, and the request is answered
      // with 401.
      CloudProxyDTO cloudProxy = cloudProxies.getCloudproxies().get(UUID);
      checkObjectNullnessAndThrowException(cloudProxy, "Rejecting cloud proxy connection with "
               + "unregistered UUID: " + UUID);
      if (null != cloudProxy.getName()) {
         log.warn("Rejecting cloud proxy " + UUID + " connection request: "
                  + "another cloud proxy with same uuid already connected.");
         // Return 401 Unauthorized error
         throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED);
      }

      // The Passphrase should not be null or empty
      String passphrase = cloudProxyConnectDTO.getConnectPassphrase();
      // This check must come before the comparison below, because that comparison calls equals on
      // the supplied passphrase. A stored enrollment passphrase that differs, or is null, gives
      // 401.
      if ((null == passphrase) || passphrase.isEmpty()) {
         throw new SaasException("Rejecting cloud proxy " + UUID
                  + " connection: null or empty passphrase");
      }

      // Verify cloud proxy passphrase
      if (!passphrase.equals(cloudProxy.getOtp().getEnrollmentPassphrase())) {
         // Return 401 Unauthorized error
         log.warn("Rejecting cloud proxy " + UUID + " connection: cluster "
                  + "and cloud proxy enrollment passphrases are not the same.");
         throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED);
      }

      // Cloud proxy instance passed verification, we now update
      // cloudproxies document with additional info

      cloudProxy.setName(cloudProxyConnectDTO.getName());
      // Name and IP are set only on the entry read above; they reach the other nodes when the
      // document is distributed further down.
      cloudProxy.setIp(cloudProxyConnectDTO.getIP());

      // Generate username and password for the cloud proxy
      // and use them to create the platform user for this cloud proxy

      CloudProxyCredentialsDTO cloudProxyCredentialsDTO = generateCredentials();
      // The same plain username and password are used for three things: the platform user, the
      // hashed entry in the document, and the response.
      String username = cloudProxyCredentialsDTO.getUsername();
      String password = cloudProxyCredentialsDTO.getPassword();
      String securePassword = password;
      String salt = null;
      try {
         // PasswordHelper returns both the hash and the salt it used. Only these two are written
         // to the entry, never the plain password.
         PasswordHelper.PasswordDetails passDetails = PasswordHelper.generateHashedPswdDetails(password);
         securePassword = passDetails.getHashedPassword();
         salt = passDetails.getSalt();

         cloudProxy.setUsername(username);

         cloudProxy.setPassword(securePassword);

         // The salt string is stored as bytes through String.getBytes(), which uses the platform
         // default charset.
         cloudProxy.setSalt(salt.getBytes());

      } catch (Exception e) {
         log.error("Could not Generate username and password for cloud proxy.", e.getMessage());
      }

      // The hashed password and salt are persisted in casaDoc(cloudProxies),
      // the plain password is sent back to the cloud proxy(in
      // CloudProxyClusterConnectResponseDTO).
      // Before that the same user is created on the platform side via
      // Suite API call

      try {
         // The platform user is created before any distribution, so a failure rethrown here leaves
         // this call without distributing the document. On success, the call has also set the
         // platform user ID on the entry.
         createSaasUserPlatformSide(username, password, cloudProxy);
      } catch (SaasException e) {
         log.error(SaasConstants.SAAS_ERROR + "could not create a cloud proxy"
                  + " user in platform side: " + e.toString());
         throw e;
      }
      // After this distribution the entry has a name, so any later connect for this UUID is
      // rejected with 401, even if building the response below fails.
      this.documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);

      CloudProxyAuthenticationPackage cloudProxyAuthenticationPackage = new CloudProxyAuthenticationPackage();
      try {
         // Each call reads the file described by the spec. An IOException from either call ends
         // the connect with a SaasException, after the entry has already been distributed.
         cloudProxyAuthenticationPackage.addEnrollFile(this.clusterMasterKeyEnrollFileSpec);
         cloudProxyAuthenticationPackage.addEnrollFile(this.clusterMaintenanceUserEnrollFileSpec);
      } catch (IOException ex) {
         throw new SaasException("Cloud proxy " + UUID + " connection failed: ", ex);
      }

      CloudProxyClusterConnectResponseDTO response = new CloudProxyClusterConnectResponseDTO();

      // The NTP servers come from the cluster's connectivity interface, not from the request.
      List<String> ntpServers = clusterConnectivityInterface.getNtpServers();
      response.setGatewayFqdn(gatewayFQDN);
      response.setNtpServers(ntpServers);
      response.setCloudProxyAuthenticationPackage(cloudProxyAuthenticationPackage);
      response.setUserName(username);
      // The response is the only place the plain password leaves this method, apart from the
      // platform user creation call.
      response.setPassword(password);

      // Distribute the cloud proxies document again
      // before sending response to cloud proxy
      this.documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);

      return response;
      }
   }

   /**
    * Posts the plain username and password to the platform user endpoint, then writes the returned
    * platform user ID onto the given entry; the caller distributes that entry afterwards. A
    * CasaSuiteApiException is turned into a SaasException that carries only its message, and a
    * null response body also throws.
    */
   private void createSaasUserPlatformSide(String username, String password, CloudProxyDTO cloudProxyDTO) {
      log.info(SaasConstants.SAAS_INFO + "Creating cloud proxy platform user.");
      CloudProxyPlatformUserRequestDTO cloudProxyPlatformUserRequestDTO = new CloudProxyPlatformUserRequestDTO();
      cloudProxyPlatformUserRequestDTO.setUsername(username);
      cloudProxyPlatformUserRequestDTO.setPassword(password);

      CloudProxyPlatformUserResponseDTO cloudProxyPlatformUserResponseDTO = null;
      HttpEntity<CloudProxyPlatformUserRequestDTO> requestEntity = new HttpEntity<>(
               cloudProxyPlatformUserRequestDTO);
      try {
         cloudProxyPlatformUserResponseDTO = this.suiteApiInternalService.doSuiteApiCall(
            PLATFORM_CREATE_USER_URL, HttpMethod.POST, requestEntity,
            CloudProxyPlatformUserResponseDTO.class);
      } catch (CasaSuiteApiException ex) {
         throw new SaasException("Cloud proxy platform user creation: "
                  + ex.getMessage());
      }

      if (null == cloudProxyPlatformUserResponseDTO) {
         throw new SaasException("Cloud proxy platform user creation "
                  + "response has null body.");
      }
      UUID platformUserID = cloudProxyPlatformUserResponseDTO.getPlatformUserId();
      log.info(SaasConstants.SAAS_INFO + "Platform user id: " + platformUserID);
      cloudProxyDTO.setPlatformUserId(platformUserID);
      log.info(SaasConstants.SAAS_INFO + "Successfully created cloud proxy"
               + " platform user: " + platformUserID);

   }

   /**
    * Generates a random username and password for a cloud proxy.
    *
    * @return CloudproxyCredentialsDTO
    */
   public CloudProxyCredentialsDTO generateCredentials() {
      // The prefix is followed by a random UUID string of 36 characters, so every username is 11 +
      // 36 = 47 characters long.
      String username = "cloudproxy_".concat(java.util.UUID.randomUUID().toString());
      final int PASSWORD_LENGTH = 16;
      // The character set of the 16-character password is decided by PasswordHelper.
      String securePassword = PasswordHelper.generateSecureRandomString(PASSWORD_LENGTH);
      return new CloudProxyCredentialsDTO().setUsername(username).setPassword(securePassword);

   }

   /**
    * Removes a cloud proxy: marks its state in the CASA document, removes
    * its collector via Suite API, removes its platform user, removes it from
    * the CASA document and removes its life-status file.
    *
    * @param cloudProxyUuidDTO
    */
   public void removeCloudProxy(CloudProxyUuidDTO cloudProxyUuidDTO) {

      // The lookup happens before any forwarding, so even a non-admin node needs the proxy in its
      // own copy of the document. getCloudProxyByUUID returns null when that copy is missing, and
      // the check below then throws.
      checkObjectNullnessAndThrowException(cloudProxyUuidDTO);

      CloudProxyDTO cloudProxyDTO = getCloudProxyByUUID(cloudProxyUuidDTO.getCloudProxyUUID());
      checkObjectNullnessAndThrowException(cloudProxyDTO, "Failed to find cloud proxy with UUID: "
               + cloudProxyUuidDTO.getCloudProxyUUID());

      if (!this.membershipHelper.isAdminSlice()) {
         // forward request to the admin slice if request received on a
         // non-admin slice

         forwardRemoveCloudProxyRequestToAdminSlice(cloudProxyUuidDTO);
      } else {

         // The order matters. REMOVING is stored first, so a later call that reads the stored
         // state refuses to remove again. A collector removal failure rethrows and skips every
         // step after it. A platform user failure is only logged. The entry is removed before the
         // life-status file.
         announceRemoveCloudProxy(cloudProxyDTO); // mark the cloud proxy
         // removing state in casa doc
         removeCloudProxyCollector(cloudProxyDTO);
         removeCloudProxyPlatformUser(cloudProxyDTO);
         removeCloudProxyInstance(cloudProxyDTO); // remove cloud proxy
         // UUID/name from casaDoc
         removeCloudProxyLifeStatus(cloudProxyDTO.getUUID());
      }
   }

   /**
    * A non-admin node relays a plain GET to the admin slice, using the factory's default template,
    * without the connect passphrase used on the connect path. The admin slice answers from the
    * local master key file.
    */
   public CloudProxyClusterMasterKeyResponseDTO getClusterMasterKey() {
      if (!this.membershipHelper.isAdminSlice()) {
         String adminIP = this.membershipHelper.findAdminSlice();
         log.info(SaasConstants.SAAS_INFO + "Forwarding get cluster master key request "
                  + "to admin node: {}", adminIP);
         String url = this.webAppInfo.formUrl(adminIP, "/saas/v1/cloudproxy/cluster/master/key");
         RestTemplate restTemplate = this.restTemplateFactory.getRestTemplate();
         ResponseEntity<CloudProxyClusterMasterKeyResponseDTO> responseEntity = restTemplate.exchange(url,
            HttpMethod.GET, null, CloudProxyClusterMasterKeyResponseDTO.class);
         log.info(SaasConstants.SAAS_INFO + "Get cluster master key request to admin node "
                  + "forward response is: {}", responseEntity.getStatusCode());
         return responseEntity.getBody();
      }
      log.info("Received request to retrieve cluster master key");
      EnrollFile enrollFile = getEnrollFile();
      CloudProxyClusterMasterKeyResponseDTO clusterMasterKeyResponseDTO = new CloudProxyClusterMasterKeyResponseDTO();
      clusterMasterKeyResponseDTO.setEnrollFile(enrollFile);
      return clusterMasterKeyResponseDTO;
   }

   /**
    * Reads the whole master key source file into memory and labels it with its full local path and
    * the mode from the spec. The existence check gives a specific error, and any read failure is
    * turned into a SaasException.
    */
   private EnrollFile getEnrollFile() {
      EnrollFileSpec enrollFileSpec = this.clusterMasterKeyEnrollFileSpec;
      EnrollFilenameSpec sourceFileNameSpec = enrollFileSpec.getSourceFileName();
      String localPath = sourceFileNameSpec.getLocalPath();
      if (!new File(localPath).exists()) {
         // The %s here formats the spec object through its toString, not the local path.
         String message = String.format("Source file: %s does not exist.", sourceFileNameSpec);

         log.error(SaasConstants.SAAS_ERROR + message);
         throw new SaasException(message);
      }
      try (FileInputStream is = new FileInputStream(localPath)) {
         EnrollFile enrollFile = new EnrollFile();
         enrollFile.setFileName(localPath);
         enrollFile.setFileMode(enrollFileSpec.getFileMode());
         enrollFile.setFileContents(IOUtils.toByteArray(is));
         return enrollFile;
      } catch (Exception ex) {
         String message = String.format(SaasConstants.SAAS_ERROR + "Failed to read file: %s ex: %s",
            localPath, ex.getMessage());
         log.error(message);
         throw new SaasException(message);
      }
   }

   /**
    * Sends the same UUID body as a DELETE to the admin node's remove path, where removeCloudProxy
    * runs again and takes the admin branch. A failed call is not caught here.
    */
   private void forwardRemoveCloudProxyRequestToAdminSlice(CloudProxyUuidDTO cloudProxyUuidDTO) {
      String adminIP = this.membershipHelper.findAdminSlice();
      log.info(SaasConstants.SAAS_INFO + "Forwarding remove cloud proxy"
               + " to admin node: {}", adminIP);

      String url = this.webAppInfo.formUrl(adminIP, "/saas/v1/cloudproxy/remove");
      HttpEntity<CloudProxyUuidDTO> requestEntity = new HttpEntity<>(cloudProxyUuidDTO);
      RestTemplate restTemplate = this.restTemplateFactory.getRestTemplate();
      ResponseEntity<Void> responseEntity = restTemplate.exchange(url, HttpMethod.DELETE,
         requestEntity, Void.class);
      log.info(SaasConstants.SAAS_INFO + "Remove cloud proxy"
               + " forwarded to admin node response is: {}", responseEntity.getStatusCode());
   }

   private void bringOfflineCloudProxy(String cloudProxyUUID) {
      OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
      onlineStateChangeRequest.setOnlineState(OnlineStateChange.OFFLINE);
      onlineStateChangeRequest.setOnlineStateReason("Bring cloud proxy"
               + " with UUID {}: " + cloudProxyUUID + "offline before removing from cluster");

      ClusterConnectivityInterfaceDTO clusterConnectivityInterface = this.saasHelper
         .getClusterConnectivityInterface();
      String gatewayFQDN = clusterConnectivityInterface.getGatewayFqdn();

      log.info(SaasConstants.SAAS_INFO + "gateway fqdn " + gatewayFQDN);

      String bringOfflineUrl = new StringBuilder().append("https://")
         .append(gatewayFQDN).append("/casa").append("/sysadmin/slice/online_state").toString();

      log.info(SaasConstants.SAAS_INFO + "Remove cloud proxy url: "
               + bringOfflineUrl);
   }

   /**
    * Reads the document again under the lock instead of reusing an earlier copy, so a change
    * another caller distributed in between is kept. Only this UUID's entry is dropped.
    */
   private void removeCloudProxyInstance(CloudProxyDTO cloudProxyDTO) {
      String cloudProxyUUID = cloudProxyDTO.getUUID();
      checkIfStringAcceptableAndThrowException(cloudProxyUUID);
      log.info(SaasConstants.SAAS_INFO + "Remove cloud proxy user");

      synchronized (this.documentService) {
         CloudProxiesDTO cloudProxies = this.documentService.getDocument(DocName.CLOUD_PROXIES,
            CloudProxiesDTO.class);
         checkObjectNullnessAndThrowException(cloudProxies, "Can not retrieve cloud proxies"
                  + " from Casa doc");

         cloudProxies.getCloudproxies().remove(cloudProxyUUID);
         this.documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);
      }

      log.info(SaasConstants.SAAS_INFO + "Cloud proxy user removed from casa "
               + "successfully, UUID: " + cloudProxyUUID);

   }

   /**
    * Reads without taking the lock. Returns null when there is no document at all, and throws when
    * the document exists but has no entry for the UUID.
    */
   private CloudProxyDTO getCloudProxyByUUID(String cloudProxyUUID) {
      checkIfStringAcceptableAndThrowException(cloudProxyUUID);

      CloudProxyDTO cloudProxyDTO = null;
      CloudProxiesDTO cloudProxies = this.documentService.getDocument(DocName.CLOUD_PROXIES,
         CloudProxiesDTO.class);
      if (null != cloudProxies) {
         cloudProxyDTO = cloudProxies.getCloudproxies().get(cloudProxyUUID);
         checkObjectNullnessAndThrowException(cloudProxyDTO, "There is no cloud proxy"
                  + " instance with UUID: " + cloudProxyUUID);
      }

      return cloudProxyDTO;
   }

   /**
    * Reads the current document under the lock and puts the given entry into it by its UUID, then
    * distributes it. Entries changed by others since the caller's read are kept; only this one
    * entry is replaced by the caller's version. A null document is not checked here.
    */
   private CloudProxiesDTO updateAndDistributeCloudProxies(CloudProxyDTO cloudProxyDTO) {
      String cloudProxyUUID = cloudProxyDTO.getUUID();
      synchronized (this.documentService) {
         CloudProxiesDTO cloudProxies = this.documentService.getDocument(DocName.CLOUD_PROXIES,
            CloudProxiesDTO.class);
         cloudProxies.addProxy(cloudProxyUUID, cloudProxyDTO);
         this.documentService.distributeDocument(cloudProxies, DocName.CLOUD_PROXIES);

         return cloudProxies;
      }
   }

   private void removeCloudProxyPlatformUser(CloudProxyDTO cloudProxyDTO) {

      log.info(SaasConstants.SAAS_INFO + "Remove cloud proxy from platform");

      UUID platformUserId = cloudProxyDTO.getPlatformUserId();

      // A proxy that never completed connect has no platform user ID, so there is nothing to
      // remove and the step is skipped.
      if (null == platformUserId) {
         log.info(SaasConstants.SAAS_INFO + "Cloud proxy has no platform user to remove");
         return;
      }

      log.info(SaasConstants.SAAS_INFO + "Remove cloud proxy"
               + " platform user with user id: " + platformUserId);
      try {
         removePlatformUser(String.valueOf(platformUserId));
         log.info(SaasConstants.SAAS_INFO + "Cloud proxy"
                  + " is successfully removed from platform");
      } catch (SaasException ex) {
         log.warn(SaasConstants.SAAS_WARN + "Failed to remove cloud proxy"
                  + " platform user with id: " + platformUserId, ex);
      }
   }

   /**
    * Synchronized on this bean, so callers of this method run the check and the update one after
    * another. The check sees REMOVING only if the entry passed in was read after that state was
    * stored. An entry in REMOVING_FAILED passes the check, which allows a retry.
    */
   private synchronized void announceRemoveCloudProxy(CloudProxyDTO cloudProxyDTO) {
      String cloudProxyUUID = cloudProxyDTO.getUUID();
      log
         .info(SaasConstants.SAAS_INFO + "Announce remove" + CLOUD_PROXY_UUID_MESSAGE, cloudProxyUUID);

      if (cloudProxyDTO.getCloudProxyState() == CloudProxyState.REMOVING) {
         throw new SaasException("Cannot remove cloud proxy with UUID: " + cloudProxyUUID
                  + ", the cloud proxy is already being removed.");
      }

      try {
         // The state is set on the entry before distribution, so the entry used by the later steps
         // carries REMOVING even if distribution fails below.
         cloudProxyDTO.setCloudProxyState(CloudProxyState.REMOVING);

         updateAndDistributeCloudProxies(cloudProxyDTO);
         log.info(SaasConstants.SAAS_INFO + "successfully updated cloud proxy"
                  + " removing state to 'REMOVING'");
      } catch (RuntimeException e) {
         // Some cluster nodes may be down during the update;
         // the cloud proxy remove process proceeds in this case
         log.warn(SaasConstants.SAAS_WARN + "Failed to set remove cloud proxy"
                  + " state to " + CloudProxyState.REMOVING + " on some nodes " + e);
      }
   }

   /**
    * The file name is built as the directory plus "cprc.<uuid>.status", so uuid "abc" gives the
    * directory followed by "cprc.abc.status". The uuid is validated first, because it becomes part
    * of a file path.
    */
   public void removeCloudProxyLifeStatus(String uuid) {
      log.info("Received request to remove cloud proxy life-status with uuid: {}", uuid);
      checkLifeStatusUuid(uuid);
      String lifeStatusFilePath = this.cprcLifeStatusDir + String.format("cprc.%s.status", uuid);
      try {
         File statusFile = new File(lifeStatusFilePath);
         // FileUtils.forceDelete throws an IOException when the file is absent. That case is
         // logged like any other failure, and the replica step below still runs.
         FileUtils.forceDelete(statusFile);
         log.info("Cloud proxy life-status file: {} removed successfully", lifeStatusFilePath);
      } catch (IOException ex) {
         log.error("Failed to remove cloud proxy life-status file: {} ex: {}", lifeStatusFilePath,
            ex.getMessage());
      }

      // Also remove the file from the replica slice
      String replicaSliceAddress = this.membershipHelper.findReplicaSlice();
      boolean adminSlice = this.membershipHelper.isAdminSlice();
      // Only the admin slice forwards. The replica handles the forwarded delete as a non-admin
      // node and does not forward it again. Nothing is sent when no replica is configured.
      if ((null != replicaSliceAddress) && adminSlice) {
         log.info("Forwarding cloud proxy life-status delete request to replica slice: {}",
            replicaSliceAddress);
         String url = this.webAppInfo.formUrl(replicaSliceAddress,
            "/saas/v1/cloudproxy/private/life/status/{uuid}");
         RestTemplate restTemplate = this.restTemplateFactory.getRestTemplate();
         // RestTemplate expands {uuid} with the given value. A failure of this call is not caught
         // and reaches the caller after the local file has already been handled.
         restTemplate.delete(url, uuid);
      }
   }

   /**
    * Rejects null, empty, and any UUID containing either slash, the platform separator or NUL, so
    * the value can only name a file inside the configured directory. For example, "../x" is
    * rejected. Dots alone stay inside one file name: ".." becomes "cprc....status".
    */
   private static void checkLifeStatusUuid(String uuid) {
      checkIfStringAcceptableAndThrowException(uuid);
      if ((uuid.indexOf('/') >= 0) || (uuid.indexOf('\\') >= 0)
               || (uuid.indexOf(File.separatorChar) >= 0) || (uuid.indexOf('\0') >= 0)) {
         throw new SaasException("Invalid cloud proxy UUID: " + uuid);
      }
   }

   /**
    * On failure the entry is marked REMOVING_FAILED and distributed, and then the original
    * SaasException is rethrown. This stops removeCloudProxy before the platform user and the entry
    * are removed, and REMOVING_FAILED lets a later attempt pass the REMOVING check.
    */
   private void removeCloudProxyCollector(CloudProxyDTO cloudProxyDTO) {

      String cloudProxyUUID = cloudProxyDTO.getUUID();
      log.info(SaasConstants.SAAS_DEBUG + "Removing" + CLOUD_PROXY_UUID_MESSAGE, cloudProxyUUID);

      try {
         callRemoveCollector(cloudProxyUUID);
      } catch (SaasException e) {
         try {
            cloudProxyDTO.setCloudProxyState(CloudProxyState.REMOVING_FAILED);

            updateAndDistributeCloudProxies(cloudProxyDTO);
         } catch (RuntimeException re) {
            // Some cluster nodes may be down during the update;
            // the collector removal failure is reported all the same
            log.warn(SaasConstants.SAAS_WARN + "Failed to update remove cloud proxy"
                     + " state to " + CloudProxyState.REMOVING_FAILED + " on some nodes ", re);
         }
         throw e;
      }
   }

   /**
    * Any exception from the collector removal becomes a SaasException. The cause is folded into
    * the message text through toString and is not chained.
    */
   private void callRemoveCollector(String cloudProxyUUID) {
      log.info(SaasConstants.SAAS_INFO + "Calling Suite API to remove" + CLOUD_PROXY_UUID_MESSAGE,
         cloudProxyUUID);
      try {
         this.suiteApiInternalService.removeCollector(cloudProxyUUID);
      } catch (Exception e) {
         throw new SaasException("Failed to remove cloud proxy UUID: "
                  + cloudProxyUUID + " " + e);
      }
   }

   /**
    * Unlike callRemoveCollector, this wrapper chains the original exception as the cause.
    */
   private void removePlatformUser(String platformUserId) {
      log.info(SaasConstants.SAAS_INFO + "Calling Suite API to remove cloud proxy"
               + " platform user with id: " + platformUserId);
      try {
         this.suiteApiService.removeUser(platformUserId);
      } catch (Exception ex) {
         throw new SaasException("Failed to remove cloud proxy"
                  + " platform user with id: " + platformUserId, ex);
      }
   }

   /*
    * Argument checks that throw a SaasException when the argument is not
    * acceptable.
    */

   private static void checkIfStringAcceptableAndThrowException(String str) {
      // Null and empty are rejected, but a whitespace-only string passes.
      if ((null == str) || str.isEmpty()) {
         throw new SaasException("null or empty string");
      }
   }

   /**
    * Throws the SaasException with message passed as a second parameter if a
    * string argument is not acceptable (null or empty).
    *
    * @param str
    * @param exceptionMessage
    */
   private static void checkIfStringAcceptableAndThrowException(String str, String exceptionMessage) {
      if ((null == str) || str.isEmpty()) {
         throw new SaasException(exceptionMessage);
      }
   }

   /**
    * The single-argument forms give generic messages; the two-argument forms below let callers say
    * which value was missing.
    */
   private static void checkObjectNullnessAndThrowException(Object obj) {
      if (null == obj) {
         throw new SaasException("null object");
      }
   }

   /**
    * Throws the SaasException with message passed as a second parameter if
    * the object argument is null.
    *
    * @param obj
    * @param exceptionMessage
    */
   private static void checkObjectNullnessAndThrowException(Object obj, String exceptionMessage) {
      if (null == obj) {
         throw new SaasException(exceptionMessage);
      }
   }

   @Required
   public void setRoleStatusService(RoleStatusService roleStatusService) {
      this.roleStatusService = roleStatusService;
   }

   @Required
   public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
   }

   @Required
   public void setWebAppInfo(WebappInfo webAppInfo) {
      this.webAppInfo = webAppInfo;
   }

   @Required
   public void setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
   }

   @Required
   public void setClusterMasterKeyEnrollFileSpec(EnrollFileSpec clusterMasterKeyEnrollFileSpec) {
      this.clusterMasterKeyEnrollFileSpec = clusterMasterKeyEnrollFileSpec;
   }

   @Required
   public void setClusterMaintenanceUserEnrollFileSpec(EnrollFileSpec clusterMaintenanceUserEnrollFileSpec) {
      this.clusterMaintenanceUserEnrollFileSpec = clusterMaintenanceUserEnrollFileSpec;
   }

   @Required
   public void setSaasHelper(SaasHelper saasHelper) {
      this.saasHelper = saasHelper;
   }

   @Required
   public void setDocumentService(DSDocumentService documentService) {
      this.documentService = documentService;
   }

   /**
    * Exposes the object that every read-modify-write here locks on. A caller that changes the
    * document through this getter should synchronize on the same object to keep that rule.
    */
   public DSDocumentService getDocumentService() {
      return this.documentService;
   }

   @Required
   public void setOtpUtils(OtpUtils otpUtils) {
      this.otpUtils = otpUtils;
   }

   public String getHashingAlgorithm() {
      return this.hashingAlgorithm;
   }

   public void setHashingAlgorithm(String hashingAlgorithm) {
      this.hashingAlgorithm = hashingAlgorithm;
   }

   public CloudProxyPasswordGenerator getCloudProxyPasswordGenerator() {
      return this.cloudProxyPasswordGenerator;
   }

   public void setCloudProxyPasswordGenerator(CloudProxyPasswordGenerator cloudProxyPasswordGenerator) {
      this.cloudProxyPasswordGenerator = cloudProxyPasswordGenerator;
   }

   @Required
   public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
      this.suiteApiInternalService = suiteApiInternalService;
   }

   @Required
   public void setSuiteApiService(SuiteApiService suiteApiService) {
      this.suiteApiService = suiteApiService;
   }

   /**
    * Concatenated as it is with the file name in removeCloudProxyLifeStatus, so it should end with
    * a separator.
    */
   @Required
   public void setCprcLifeStatusDir(String cprcLifeStatusDir) {
      this.cprcLifeStatusDir = cprcLifeStatusDir;
   }
}
