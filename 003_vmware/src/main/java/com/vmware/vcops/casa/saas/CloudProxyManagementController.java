/*
 * Maps HTTP endpoints under /saas/ onto CloudProxyManagementService for five actions: reboot,
 * support bundle generation, bundle removal, bundle upload trigger and streaming a stored bundle
 * back. Four of the handlers return 200 as soon as the service returns. The service hands their
 * remote calls to an executor, so the status never reflects whether the cloud proxy actually
 * acted. The slice download handler is the exception: it writes the file into the response before
 * returning. The service arrives through a required setter and must be set before any request is
 * handled.
 */
package com.vmware.vcops.casa.saas;

import com.vmware.vcops.casa.saas.cloudproxy.support.CloudProxySupportBundleRequestDTO;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/saas/")
public class CloudProxyManagementController {

   private static final Logger log = LoggerFactory.getLogger(CloudProxyManagementController.class);

   private CloudProxyManagementService cloudProxyManagementService;

   /**
    * The whole request body string is passed through unchanged as the cloud proxy UUID; nothing
    * here parses it as JSON.
    */
   @RequestMapping(value = "/v1/cloudproxy/private/management/reboot",
            method = RequestMethod.PUT,
            consumes = "application/json")
   @ResponseStatus(value = HttpStatus.OK)
   public void rebootCloudProxy(@RequestBody String UUID) {
      cloudProxyManagementService.rebootCloudProxy(UUID);
   }

   /**
    * Like reboot, the raw body is the UUID; the service looks the proxy up and then triggers
    * generation asynchronously.
    */
   @RequestMapping(value = "/v1/cloudproxy/private/management/support_bundle",
         method = RequestMethod.POST,
         consumes = "application/json")
   @ResponseStatus(value = HttpStatus.OK)
   public void generateSupportBundle(@RequestBody String UUID) {
      cloudProxyManagementService.generateSupportBundle(UUID);
   }

   /**
    * The DELETE body is bound to a request DTO that carries both the proxy UUID and the bundle
    * name; unlike the other handlers, no content type is required.
    */
   @RequestMapping(value = "/v1/cloudproxy/private/management/support_bundle",
         method = RequestMethod.DELETE)
   @ResponseStatus(value = HttpStatus.OK)
   public void removeSupportBundle(@RequestBody CloudProxySupportBundleRequestDTO supportBundleRequestDTO) {
      cloudProxyManagementService.removeSupportBundle(supportBundleRequestDTO);
   }

   /**
    * Builds the request DTO from the path variables instead of a body; nothing is written to the
    * response, the service only asks the proxy to upload the named bundle.
    */
   @RequestMapping(value = "/v1/cloudproxy/private/{uuid}/management/support_bundle/{name}/download",
         method = RequestMethod.POST,
         consumes = "application/json")
   @ResponseStatus(value = HttpStatus.OK)
   public void downloadSupportBundle(@PathVariable("uuid") String uuid,
                                     @PathVariable("name") String name) {
      CloudProxySupportBundleRequestDTO supportBundleRequestDTO = new CloudProxySupportBundleRequestDTO();
      supportBundleRequestDTO.setUUID(uuid);
      supportBundleRequestDTO.setName(name);
      cloudProxyManagementService.downloadCloudProxySupportBundle(supportBundleRequestDTO);
   }

   /**
    * Serves the file named uuid_name. For example, uuid "abc" with name "sb1.zip" yields
    * "abc_sb1.zip", both in Content-Disposition and as the file the service reads.
    */
   @RequestMapping(value = "/v1/cloudproxy/private/{uuid}/management/support_bundle/{name}/slice/download",
         method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   public void downloadSupportBundleFromSlice(@PathVariable("uuid") String uuid,
                                              @PathVariable("name") String name,
                                              HttpServletResponse response) {
      try {
         // Content type and disposition must be set before any bytes reach the output stream,
         // because headers cannot change once the response is committed.
         response.setContentType("application/zip");
         response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment;filename=" + String.format("%s_%s", uuid, name));

         cloudProxyManagementService.downloadSupportBundle(uuid + "_" + name, response.getOutputStream());

         // Pushes out anything still buffered so the client receives the complete archive.
         response.flushBuffer();
      } catch (IOException e) {
         // An IOException from getting or flushing the stream is only logged, so the declared 200
         // status stands.
         log.warn("Error accessing HTTP response.", e);
      }
   }

   @Required
   public void setCloudProxyManagementService(CloudProxyManagementService cloudProxyManagementService) {
      this.cloudProxyManagementService = cloudProxyManagementService;
   }
}
