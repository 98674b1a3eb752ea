/*
 * Exposes the application configuration REST endpoints and hands each request straight to
 * AppConfigService. Paths under /config/cluster act on the whole cluster and paths under
 * /config/slice act on the local slice. Handlers marked @Auditable are recorded with their message
 * and category. The high availability POST first asks OperationCheckerService whether the cluster
 * state allows the change, then starts the change and replies with a status link built by
 * WebappInfo. The collaborators are injected through setters, and each handler dereferences its
 * collaborator without a null check, so they must be set before requests arrive.
 */
package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.deployment.cluster.ClusterInfoRequest;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.HAException;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A controller for configuration functionality
 */
@Controller
public class AppConfigController {

   Logger log = LoggerFactory.getLogger(getClass());

   /**
    * Carries out every read and change for these handlers; it is set through
    * setApplicationConfigurationService, whose name differs from the field.
    */
   private AppConfigService appConfigService;

   /**
    * Builds the status URL returned by the high availability POST.
    */
   private WebappInfo webappInfo;

   /**
    * Checks whether the cluster state permits enabling or disabling high availability; the dry-run
    * branch relies on it throwing CasaLocalizableException when the state does not.
    */
   private OperationCheckerService operationCheckerService;

   /**
    * Sets which ApplicationUI the web root redirects to for the whole cluster; only the UI value
    * from the body is passed on, and the slice variant below calls the local service method
    * instead.
    */
   @Auditable(auditMessage = "User changing web root redirect for the cluster")
   @RequestMapping(value = "/config/cluster/webroot", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   void changeWebRootRedirectClusterWide(@RequestBody WebRootRedirectRequest rootRedirectRequest) {
      appConfigService.changeWebRootRedirectClusterWide(rootRedirectRequest.getApplicationUI());
   }

   @Auditable(auditMessage = "User changing web root redirect for a slice")
   @RequestMapping(value = "/config/slice/webroot", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   void changeWebRootRedirectLocally(@RequestBody WebRootRedirectRequest rootRedirectRequest) {
      appConfigService.changeWebRootRedirectLocally(rootRedirectRequest.getApplicationUI());
   }

   /**
    * The GET on the cluster path reads the server-count configuration from the master slice, while
    * the slice path below reads the local copy.
    */
   @RequestMapping(value = "/config/cluster/gemfire", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   ApplicationGemFireConfig retrieveGemFireConfigForCluster() {
      return appConfigService.retrieveGemFireConfigFromMasterSlice();
   }

   @RequestMapping(value = "/config/slice/gemfire", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   ApplicationGemFireConfig retrieveGemFireConfigFromSlice() {
      return appConfigService.retrieveGemFireConfigLocally();
   }

   /**
    * Takes the same body type that the GETs return; the cluster-wide and per-slice updates go to
    * separate service methods.
    */
   @Auditable(auditMessage = "User updating GemFire configuration for the cluster")
   @RequestMapping(value = "/config/cluster/gemfire", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   void updateGemFireConfigClusterWide(@RequestBody ApplicationGemFireConfig applicationGemFireConfig) {
      appConfigService.updateGemFireConfigClusterWide(applicationGemFireConfig);
   }

   @Auditable(auditMessage = "User updating GemFire configuration for a slice")
   @RequestMapping(value = "/config/slice/gemfire", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   void updateGemFireConfigLocally(@RequestBody ApplicationGemFireConfig applicationGemFireConfig) {
      appConfigService.updateGemFireConfigLocally(applicationGemFireConfig);
   }

   /**
    * With dry-run=true only the state check runs and nothing changes: the reply is 200 with no
    * body when the check passes, or 412 with the error key when it fails, and force has no effect.
    * Otherwise the check runs unless force=true, and the enable or disable is then started.
    */
   @RequestMapping(value = "/config/cluster/ha", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @Auditable(auditMessage = "User enabling or disabling high availability")
   public @ResponseBody
   List<Object> enableDisableHighAvailability(@RequestBody HighAvailabilityRequest highAvailabilityRequest,
                                                     @RequestParam(value = "force", required = false, defaultValue = "false") Boolean force,
                                                     @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
                                                     HttpServletResponse httpServletResponse) {
      // Receives exactly one Link: the status URL on success, or the HAException message on
      // failure.
      List<Object> response = new ArrayList<Object>();

      if (Boolean.TRUE.equals(dryRun)) {
         try {
            // The requested direction decides which operation the checker verifies.
            if (highAvailabilityRequest.getIsEnabled()) {
               operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.HA_ENABLE);
            } else {
               operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.HA_DISABLE);
            }

            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            // A passing dry run returns no body, only the 200 status.
            return null;
         } catch (CasaLocalizableException localizableException) {
            httpServletResponse.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);

            // The body is a one-element list holding the error key as a string, which keeps the
            // list shape of the normal reply.
            return Collections.<Object> singletonList(localizableException.getErrorKey().toString());
         }
      }

      try {
         if (highAvailabilityRequest.getIsEnabled()) {
            // When force is true the consistency check is skipped, so the change starts even if
            // the check would have failed.
            if (!force) {
               operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.HA_ENABLE);
            }

            appConfigService.enableHighAvailabilityAsynchronously(highAvailabilityRequest.getReplicaSlice());
         } else {
            if (!force) {
               operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.HA_DISABLE);
            }

            appConfigService.disableHighAvailabilityAsynchronously();
         }

         // Points to the GET handler on this same path, which returns the current high
         // availability configuration.
         response.add(new Link("status", webappInfo.formUrl("/config/cluster/ha")));
      } catch (HAException ex) {
         // An HAException still ends with status 200 and is reported only as an error link
         // carrying the exception message. Exceptions other than HAException leave the method
         // uncaught.
         response.add(new Link("error:", ex.getMessage()));
      }

      httpServletResponse.setStatus(HttpServletResponse.SC_OK);
      return response;
   }

   @RequestMapping(value = "/config/cluster/ha", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   HighAvailabilityResponse getHighAvailabilityConfiguration() {
      return appConfigService.determineHighAvailabilityResponse();
   }

   @RequestMapping(value = "/config/cluster/ha/capacity", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   HighAvailabilityCapacityResponse getHighAvailabilityCapacityInfo() {
      // Any RuntimeException from the calculation is wrapped in a CasaException with a fixed
      // message, and the cause is kept.
      try {
         return appConfigService.calculateExtraCapacityNeeded();
      } catch (RuntimeException e) {
         throw new CasaException(e, "Appconfig failed to calculate capacity for cluster");
      }
   }

   /**
    * Under /private. Only the cluster name from the body is passed, and it goes to the
    * local-update service method.
    */
   @RequestMapping(value = "/private/config/cluster/stats/clustername", method = RequestMethod.PUT, consumes = {
         MediaType.APPLICATION_JSON_VALUE })
   @ResponseStatus(HttpStatus.OK)
   @Auditable(category = Auditable.Category.CONFIG_STATS_CLUSTER_NAME, auditMessage = "User updating cluster name")
   public @ResponseBody
   void pushClusterName(@RequestBody ClusterInfoRequest clusterInfoRequest) {
      appConfigService.updateCloudInfrastructureConfigLocally(clusterInfoRequest.getClusterName());
   }

   /**
    * Only the slice name from the body is passed to the service.
    */
   @RequestMapping(value = "/config/slice/friendlyname", method = RequestMethod.PUT, consumes = {
         MediaType.APPLICATION_JSON_VALUE })
   @ResponseStatus(HttpStatus.OK)
   @Auditable(category = Auditable.Category.CONFIG_SLICE_NAME, auditMessage = "User updating slice friendly name")
   public @ResponseBody
   void pushSliceFriendlyName(@RequestBody SliceRenameRequest sliceRenameRequest) {
      appConfigService.manuallyPushFriendlyNodeNameToStats(sliceRenameRequest.getSliceName());
   }

   /**
    * Accessor pair for appConfigService. The bean property is named
    * applicationConfigurationService, so wiring must use that name.
    */
   public AppConfigService getApplicationConfigurationService() {
      return appConfigService;
   }

   public void setApplicationConfigurationService(AppConfigService appConfigService) {
      this.appConfigService = appConfigService;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

   public OperationCheckerService getOperationCheckerService() {
      return operationCheckerService;
   }

   public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
      this.operationCheckerService = operationCheckerService;
   }

}
