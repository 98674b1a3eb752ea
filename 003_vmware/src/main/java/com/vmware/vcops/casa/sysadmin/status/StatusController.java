/*
 * Exposes slice and cluster status over HTTP GET as JSON, passing every lookup to the injected
 * StatusService. The three slice-level endpoints catch any exception and answer with an UNKNOWN
 * state, so they keep the declared 200 status. The cluster, install and list endpoints do not
 * catch exceptions, so a failure there propagates out of the handler. Install state is served
 * under two paths, one of them marked deprecated.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.vmware.vcops.casa.support.HttpMapResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class StatusController {

   private static final Logger log = LoggerFactory.getLogger(StatusController.class);
   private StatusService statusService;

   /**
    * Returns Suite state info for this slice.
    */
   @RequestMapping(value = "/sysadmin/slice/status", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public SliceStatusInfo getSupportSuiteStateForSlice() {

      log.debug("GET slice suite state");

      try {
         // On any failure the client receives slice_state UNKNOWN with sub-state NOT_APPLICABLE
         // instead of an error body, and the cause appears only in the log.
         return statusService.findSliceState();
      } catch (Exception e) {
         log.warn("Unable to determine status. {}", e.toString());
         return new SliceStatusInfo().setSliceState(Status.UNKNOWN);
      }
   }

   /**
    * Returns Controller state info for this slice.
    */
   @RequestMapping(value = "/sysadmin/slice/controllerstatus", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public SliceControllerStatus getControllerStatus() {

      log.debug("GET slice controller state");

      try {
         // A failure here produces collector state UNKNOWN rather than an HTTP error.
         return statusService.getSliceControllerState();
      } catch (Exception e) {
         log.warn("Unable to determine status. {}", e.toString());
         return new SliceControllerStatus().setSliceState(SliceControllerStatus.CollectorState.UNKNOWN);
      }
   }

   @RequestMapping(value = "/sysadmin/slice/cloudproxystatus", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public SliceControllerStatus getCloudProxyStatus(@RequestParam("ip") String ip) {

      log.debug("GET cloud proxy state");

      try {
         // The ip parameter is passed through unchanged. Because @RequestParam is required by
         // default, Spring rejects a request that omits it before this method runs.
         return statusService.getSliceControllerState(ip);
      } catch (Exception e) {
         log.warn("Unable to determine status. {}", e.toString());
         return new SliceControllerStatus().setSliceState(SliceControllerStatus.CollectorState.UNKNOWN);
      }
   }

   /**
    * Returns Suite and Sub state info for the cluster.
    */
   @RequestMapping(value = "/sysadmin/cluster/status", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public ClusterStatusInfo getForCluster() {

      // Nothing is caught here, so an exception from findClusterInfo reaches Spring's error
      // handling instead of producing an UNKNOWN answer.
      return statusService.findClusterInfo();
   }

   /**
    * Gets slice install resource information.
    */
   @RequestMapping(value = "/sysadmin/slice/installstatus", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @Deprecated
   @ResponseBody
   public SliceInstallInfo getInstallStatusForSlice() {

      log.debug("GET slice install state");

      // This returns the same data as /node/validate/firstboot through the same service call.
      return statusService.findSliceInstallState();
   }

   /**
    * Validate the firstboot info for node.
    */
   @RequestMapping(value = "/node/validate/firstboot", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public SliceInstallInfo validateFirstboot() {
      log.debug("Validate node firstboot status.");
      // This has the same body as the deprecated installstatus endpoint, so both paths always
      // agree.
      return statusService.findSliceInstallState();
   }

   /**
    * Get cluster online/offline status with IP address in the response.
    */
   @RequestMapping(value = "/sysadmin/cluster/status/list", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public HttpMapResponse[] getListForCluster() {
      // Each element is whatever the service builds per slice, and this handler adds no exception
      // handling.
      return statusService.findSliceInfoAcrossCluster();
   }

   public StatusService getStatusService() {
      return statusService;
   }

   /**
    * All handlers dereference statusService without a null check, so this must be wired before any
    * request arrives.
    */
   @Required
   public void setStatusService(StatusService incoming) {
      statusService = incoming;
   }
}
