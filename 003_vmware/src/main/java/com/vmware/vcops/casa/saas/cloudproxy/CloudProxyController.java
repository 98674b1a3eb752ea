package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.saas.cloudproxy.support.CloudProxySupportBundleRequestDTO;
import com.vmware.vcops.casa.view.NodeVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Cloud proxy endpoints under /saas/v1/cloudproxy.
 */
@Controller
@RequestMapping(value = {"/saas/"})
public class CloudProxyController {

   // Paths below are relative to "/saas/", so the full form is /saas/v1/cloudproxy/....
   private final static Logger log = LoggerFactory.getLogger(CloudProxyController.class);
   
   private CloudProxyService cloudProxyService;
   
   private CloudProxyConnect cloudProxyConnect;
   
   // Delegates directly; the response is whatever view the service builds.
   @RequestMapping(value = {"/v1/cloudproxy/node/view"}, method = RequestMethod.GET,
         produces = "application/json")
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody NodeVO getCloudProxyView() {
      return cloudProxyService.getCloudProxyView();
   }
      
   // connect the cloud proxy to the cloud and return the connection response
   @RequestMapping(value = {"/v1/cloudproxy/cluster/connect/forward"}, method = RequestMethod.GET,
	         produces = "application/json")
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody CloudProxyClusterConnectResponseDTO cloudProxyClusterConnect() {
	      // A GET that blocks for the whole retry loop, which can take many seconds. The null
	      // result on any failure is still sent with status 200.
	      return cloudProxyConnect.cloudProxyConnect();
	 }
   
   // rebooting Cloud Proxy VM
   @RequestMapping(value = {"/v1/cloudproxy/reboot"}, method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void rebootCloudProxy() {
      // Status 200 here only means the service call returned without throwing.
      cloudProxyService.rebootCloudProxy();
   }
  
   /**
    * Starts a new support bundle collection.
    */
   @RequestMapping(value = {"/v1/cloudproxy/support_bundle/generate"}, method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.OK)
   public void generateSupportBundle() {
       cloudProxyService.generateSupportBundle();
   }
   
   
   /**
    * Removes a particular support bundle.
    * 
    * @param name of the support bundle.
    */
   @RequestMapping(value = {"/v1/cloudproxy/support_bundle/remove"}, method = RequestMethod.DELETE)
   @ResponseStatus(HttpStatus.OK)
   public void removeSupportBundle(@RequestBody String name) {
       // The whole request body is taken as the bundle name.
       cloudProxyService.removeSupportBundle(name);
   }

   
   /**
    * Uploads the requested support bundle.
    * 
    * @param supportBundleRequestDTO support bundle DTO.
    */
   @RequestMapping(value = {"/v1/cloudproxy/support_bundle/upload"}, method = RequestMethod.POST)
   @ResponseStatus(HttpStatus.OK)
   public void uploadSupportBundle(@RequestBody CloudProxySupportBundleRequestDTO supportBundleRequestDTO) {
       // Only the name and UUID from the DTO are passed on.
       cloudProxyService.uploadSupportBundle(supportBundleRequestDTO.getName(), supportBundleRequestDTO.getUUID());
   }
   
   /**
    * Setter to inject cloud proxy service bean.
    *
    * @param cloudProxyService cloud proxy service bean.
    */
   public void setCloudProxyService(CloudProxyService cloudProxyService) {
	   this.cloudProxyService = cloudProxyService;
   }
   
   /**
    * Getter for {@link CloudProxyService}
    *
    * @return {@link CloudProxyService}.
    */
   public CloudProxyService getCloudProxyService() {
       return cloudProxyService;
   }

   public void setCloudProxyConnect(CloudProxyConnect cloudProxyConnect) {
	   this.cloudProxyConnect = cloudProxyConnect;
   }

   public CloudProxyConnect getCloudProxyConnect() {
	   return cloudProxyConnect;
   }
}
