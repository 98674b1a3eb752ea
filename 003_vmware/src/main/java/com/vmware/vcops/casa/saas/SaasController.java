/*
 * Exposes REST endpoints under /saas/ for cluster connectivity settings, cloud proxy listing and
 * registration, life status, upgrade checks, health checks and support bundles. Most handlers pass
 * the request straight to one of two injected services and return the result as the body or as a
 * status. SaasService covers configuration, status and bundle data, and SaasSecurityService covers
 * connecting, removal and the master key. Both services must be injected through their setters
 * before any request arrives, and the handlers keep no state of their own.
 */
package com.vmware.vcops.casa.saas;

import com.vmware.vcops.casa.ConnectivityInfoGetter;
import com.vmware.vcops.casa.ds.CasaDocument;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesResponseDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesV3PublicDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyClusterConnectDTO;
import com.vmware.vcops.casa.saas.cloudproxy.health.CloudProxyHealthCheckRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.status.CloudProxyLifeStatusDTO;
import com.vmware.vcops.casa.saas.cloudproxy.status.CloudProxyLifeStatusUpdateRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.status.CloudProxySupportBundleUploadStatusDTO;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyCheckForUpgradeRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyCheckForUpgradeResponseDTO;
import com.vmware.vcops.casa.saas.security.CloudProxyClusterMasterKeyResponseDTO;
import com.vmware.vcops.casa.saas.security.CloudProxyUuidDTO;
import com.vmware.vcops.casa.saas.security.SaasSecurityService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.multipart.MultipartFile;

/**
 * Controller class for serving API requests concerning SaaS
 */
@Controller
@RequestMapping("/saas/")
public class SaasController {

    private static final Logger log = LoggerFactory.getLogger(SaasController.class);

    /**
     * Serves connectivity, cloud proxy listing, OTK, upgrade, health, life status and support
     * bundle calls.
     */
    private SaasService saasService;
    /**
     * Serves cluster connect, proxy removal, master key and life status removal calls.
     */
    private SaasSecurityService saasSecurityService;

    /**
     * Spring joins the class path with this one, giving /saas/v1/cluster/connectivity/interface.
     * PUT and PATCH share one service method, and the boolean passed is the only thing that tells
     * them apart.
     */
    @RequestMapping(value = "/v1/cluster/connectivity/interface", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public void putConnectivityInterface(@RequestBody ClusterConnectivityInterfaceDTO clusterConnectivityInterface) {
        saasService.configureClusterConnectivityInterface(clusterConnectivityInterface, false);   // Full update
    }

    @RequestMapping(value = "/v1/cluster/connectivity/interface", method = RequestMethod.PATCH, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public void patchConnectivityInterface(@RequestBody ClusterConnectivityInterfaceDTO clusterConnectivityInterface) {
        saasService.configureClusterConnectivityInterface(clusterConnectivityInterface, true);   // Partial update
    }

    @RequestMapping(value = "/v1/cluster/connectivity/interface/info", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ClusterConnectivityInterfaceDTO getClusterConnectivityInterfaceV1() {
        // Version 1 returns the stored connectivity DTO as the bare JSON body.
        return saasService.getClusterConnectivityInterface();
    }

    @RequestMapping(value = "/v2/cluster/connectivity/interface/info", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CasaDocument<ClusterConnectivityInterfaceDTO> getClusterConnectivityInterfaceV2() {
        // Version 2 returns the same data inside a CasaDocument envelope, so clients of each
        // version see a different JSON shape.
        return new CasaDocument<ClusterConnectivityInterfaceDTO>()
                .setDocumentBody(saasService.getClusterConnectivityInterface());
    }

    @RequestMapping(value = "/v1/cloudproxies", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CloudProxiesResponseDTO getCloudProxiesV1() {
        return saasService.getCloudProxiesV1();
    }

    @RequestMapping(value = "/v2/cloudproxies", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CasaDocument<CloudProxiesDTO> getCloudProxiesV2() {
        // Here the service builds the CasaDocument envelope itself, whereas the connectivity V2
        // handler wraps the result locally.
        return saasService.getCloudProxiesV2();
    }

    @RequestMapping(value = "/v3/public/cloudproxies", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CloudProxiesV3PublicDTO getCloudProxiesPublicV3() {
        // The public V3 listing returns its own DTO type, so its JSON shape differs from the V1
        // and V2 listings.
        return saasService.getCloudProxiesPublicV3();
    }

    @RequestMapping(value = "/v1/generate/otk", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String generateOtk() {
        // The string from the service becomes the response body as it stands.
        return saasService.generateOtk();
    }
    
    @RequestMapping(value = "/v1/cloudproxy/cluster/connect", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<?> cloudProxyClusterConnect(@RequestBody CloudProxyClusterConnectDTO cloudProxy) {
       // An HttpClientErrorException with status 401 from the security service becomes an empty
       // 401 reply. Any other status, such as 403 or 404, is rethrown and left to Spring's
       // exception handling. A returned ResponseEntity's status takes precedence over the
       // @ResponseStatus value.
       try {        
           return new ResponseEntity<>(saasSecurityService.cloudProxyClusterConnect(cloudProxy), HttpStatus.OK);
       } catch (HttpClientErrorException ex) {
          if (ex.getStatusCode() == HttpStatus.UNAUTHORIZED) {
             return new ResponseEntity<String>(HttpStatus.UNAUTHORIZED);
          }
          throw ex;
       }
    }
    
    /**
     * Marks the cluster connectivity info as changed.
     */
    @RequestMapping(value = "/v1/cluster/connectivity/info/monitor/file/update", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.ACCEPTED)
    public void updateClusterConnectivityInfoMonitorFile() {
       // No service is involved: the handler sets a static flag and answers 202 Accepted with no
       // body.
       ConnectivityInfoGetter.setConnectivityInfoChange();
    }

    @RequestMapping(value = "/v1/cloudproxy/remove", method = RequestMethod.DELETE, consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public ResponseEntity<Void> removeCloudProxy(@RequestBody CloudProxyUuidDTO cloudProxyUuidDTO) {
       // DELETE carries a JSON body that names the proxy UUID. The handler returns 204 only when
       // the service call returns, and any exception it throws propagates instead.
       saasSecurityService.removeCloudProxy(cloudProxyUuidDTO);
       return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
    }

    @RequestMapping(value = "/v1/cloudproxy/cluster/master/key", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CloudProxyClusterMasterKeyResponseDTO getClusterMasterKey() {       
       // The master key response comes back from the security service unchanged.
       return saasSecurityService.getClusterMasterKey();
    }
    
    @RequestMapping(value = "/v1/cloudproxy/private/life/status/{uuid}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public ResponseEntity<Void> removeCloudProxyLifeStatus(@PathVariable(value = "uuid") String uuid) {
       // The UUID comes from the path rather than a body, and the handler returns 204 like
       // removeCloudProxy.
       saasSecurityService.removeCloudProxyLifeStatus(uuid);
       return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
    }
    @RequestMapping(value = "/v1/cluster/nodes", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SaasClusterNodesDTO getSaasClusterNodes() {
       // The node list from the service is returned as JSON.
       return saasService.getSaasClusterNodes();
    }
    
    @RequestMapping(value = "/v1/cloudproxy/checkforupgrade", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CloudProxyCheckForUpgradeResponseDTO checkForCloudProxyUpgrade(@RequestBody CloudProxyCheckForUpgradeRequestDTO checkForUpgradeRequest) {
       // The request DTO is passed through, and the service's upgrade answer is returned as JSON.
       return saasService.checkForCloudProxyUpgrade(checkForUpgradeRequest);
    }
    

   @RequestMapping(value = "/v1/cloudproxy/upgrade/status", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void updateUpgradeStatus(@RequestBody CloudProxyUpgradeStatusRequestDTO cloudProxyUpgradeStatusRequestDTO) {
      // Answers 202 with no body once the service call returns.
      saasService.updateUpgradeStatus(cloudProxyUpgradeStatusRequestDTO);
   }

    
   @RequestMapping(value = "/v1/cloudproxy/proxyserver/configuration", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void UpdateProxyServerConfiguration(@RequestBody CloudProxyUpdateProxyServerRequestDTO cloudProxyUpdateProxyServerRequest) {
      // Follows the same pattern: the request goes to the service and the handler answers 202.
      saasService.updateProxyServerConfiguration(cloudProxyUpdateProxyServerRequest);
   }
      
   @RequestMapping(value = "/v1/cloudproxy/check/health", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<?> checkIfCloudProxyIsHealthy(@RequestBody CloudProxyHealthCheckRequestDTO cloudProxyHealthCheckRequest) {
      // A true result gives 200 with an empty body. A false result gives 410 Gone with the header
      // vrops-response-source: vrops, so a caller can tell that this handler produced the 410.
      if (saasService.checkIfCloudProxyIsHealthy(cloudProxyHealthCheckRequest))
           return new ResponseEntity<String>(HttpStatus.OK);
      HttpHeaders headers = new HttpHeaders();
      headers.add("vrops-response-source", "vrops");
      return new ResponseEntity<String>(headers, HttpStatus.GONE);
   }
  
   @RequestMapping(value = "/v1/cloudproxy/amazon/s3/ping/url", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public String getAmazonS3PingURL() {
      // The URL string from the service is returned as the body.
      return saasService.getAmazonS3PingURL();
   }

   @RequestMapping(value = "/v1/cloudproxy/life/status/update", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void updateCloudProxyLifeStatus(@RequestBody CloudProxyLifeStatusUpdateRequestDTO cloudProxyLifeStatusRequest) {
      // The public path passes false and the /private/ path below passes true; that flag is the
      // only difference between the two handlers.
      saasService.updateCloudProxyLifeStatus(cloudProxyLifeStatusRequest, false);
   }

   @RequestMapping(value = "/v1/cloudproxy/private/life/status/update", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.ACCEPTED)
   public void updateCloudProxyLifeStatusOnMasterOrReplica(@RequestBody CloudProxyLifeStatusUpdateRequestDTO cloudProxyLifeStatusRequest) {
      saasService.updateCloudProxyLifeStatus(cloudProxyLifeStatusRequest, true);
   }

   @RequestMapping(value = "/v1/cloudproxy/life/status/{uuid}", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public CloudProxyLifeStatusDTO getCloudProxyLifeStatus(@PathVariable(value = "uuid") String uuid) {
      // Looks up life status by the UUID taken from the path.
      return saasService.getCloudProxyLifeStatus(uuid);
   }

   @RequestMapping(value = "/v1/cloudproxy/{uuid}/support_bundle/{name}/upload/status", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public CloudProxySupportBundleUploadStatusDTO supportBundleUploadStatus(@PathVariable(value = "uuid") String uuid,
         @PathVariable(value = "name") String name) {
      // Both the proxy UUID and the bundle name come from the path.
      return saasService.getSupportBundleUploadStatus(uuid, name);
   }

   @RequestMapping(value = "/v1/cloudproxy/receive/{uuid}/support_bundle/{name}", method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.OK)
   public void receiveSupportBundle(@PathVariable String uuid, @PathVariable String name,
         @RequestParam("contents") MultipartFile fileContents) {
      // The file comes from the multipart part named "contents". Because @RequestParam is required
      // by default, a request without that part fails before the service is called.
      saasService.receiveSupportBundle(uuid, name, fileContents);
   }

   /**
    * Getter for property 'saasService'
    *
    * @return the saasService
    */
   public SaasService getSaasService() {
      return saasService;
   }

   /**
    * Setter for property 'saasService'
    *
    * @param saasService the saasService to set
    */
   @Required
   public void setSaasService(SaasService saasService) {
      // @Required asks Spring to fail at context startup if this property is not set, when
      // required-annotation processing is enabled.
      this.saasService = saasService;
   }

   /**
    * Getter for property 'saasSecurityService'
    *
    * @return the saasSecurityService
    */
   public SaasSecurityService getSaasSecurityService() {
      return saasSecurityService;
   }

   /**
    * Setter for property 'saasSecurityService'
    *
    * @param saasSecurityService the saasSecurityService to set
    */
   @Required
   public void setSaasSecurityService(SaasSecurityService saasSecurityService) {
      // Same @Required rule as saasService; all the connect, removal and key handlers depend on
      // this service.
      this.saasSecurityService = saasSecurityService;
   }
}
