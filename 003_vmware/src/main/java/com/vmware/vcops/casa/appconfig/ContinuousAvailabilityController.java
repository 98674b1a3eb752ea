/*
 * Serves the continuous availability REST endpoints under /public and /config paths, and each
 * handler hands its work to one ContinuousAvailabilityService call. Mutating endpoints accept an
 * optional dry-run flag. With dry-run set, the matching validate method alone decides between 200
 * with no list and 412 with a one-element list holding the error key. Without it, the status is
 * set to 202 and the operation runs. Read endpoints return the service result with a fixed status
 * from @ResponseStatus. The service must be injected through its setter before any request
 * arrives.
 */
package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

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
 * Rest api for Continuous Availability operations
 */
@Controller
public class ContinuousAvailabilityController {

   /**
    * Set through setContinuousAvailabilityService, and every endpoint dereferences it without a
    * null check, so it must be set before the first request is handled.
    */
   ContinuousAvailabilityService continuousAvailabilityService;
   WebappInfo webappInfo;

   /**
    * Marked deprecated, this route takes the raw request body as a string and shares runEnableCA
    * with the /config/cluster/ca/enable route, so both give the same statuses and bodies.
    */
   @RequestMapping(value = "/public/cluster/ca/enable", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Deprecated
   @Auditable(auditMessage = "User enabling continuous availability")
   public List<Object> enableCA(@RequestBody String caPairs,
         @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
         HttpServletResponse httpServletResponse) {
      return runEnableCA(caPairs, dryRun, httpServletResponse);
   }

   /**
    * Unlike the string-body enable routes, this one binds a JSON object that carries two display
    * names along with the pairs string.
    */
   @RequestMapping(value = "/public/cluster/enable_ca", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Auditable(auditMessage = "User enabling continuous availability")
   public List<Object> enableCAWithRegionNames(@RequestBody ContinuousAvailabilityRequest caRequest,
         @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
         HttpServletResponse httpServletResponse) {
      // The dry run validates only the pairs string, and the display names reach the service only
      // on the real run, through the enableCA overload that takes the whole request.
      if (Boolean.TRUE.equals(dryRun)) {
         try {
            continuousAvailabilityService.validateEnableCA(caRequest.getPairs());
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            // A successful dry run returns no list, so the caller gets only the 200 status.
            return null;
         }
         catch (CasaLocalizableException e) {
            httpServletResponse.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
            // On a failed check the body is a one-element list holding the exception's error key
            // as a string, sent with status 412.
            return Collections.singletonList(e.getErrorKey().toString());
         }
      }
      // Status 202 is set before the service call, and exceptions thrown by enableCA are not
      // caught by this method.
      httpServletResponse.setStatus(HttpServletResponse.SC_ACCEPTED);
      return continuousAvailabilityService.enableCA(caRequest);
   }

   @RequestMapping(value = "/public/cluster/ca/disable", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Auditable(auditMessage = "User disabling continuous availability")
   public List<Object> disableCA(
         @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
         HttpServletResponse httpServletResponse) {
      return runDisableCA(dryRun, httpServletResponse);
   }

   @RequestMapping(value="/public/cluster/ca/fault_domain_name", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Auditable(auditMessage = "User Setting region name")
   public List<Object> setRegionsNames(
           @RequestBody RegionNameRequest regionNameRequest,
           @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
           HttpServletResponse httpServletResponse)
   {
      if (Boolean.TRUE.equals(dryRun)) {
         try {
            // validateSetRegionName takes no argument, so a dry run never looks at the names in
            // regionNameRequest.
            continuousAvailabilityService.validateSetRegionName();
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            return null;
         }
         catch (CasaLocalizableException e) {
            httpServletResponse.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
            return Collections.singletonList(e.getErrorKey().toString());
         }
      }
      httpServletResponse.setStatus(HttpServletResponse.SC_ACCEPTED);
      return continuousAvailabilityService.setRegionName(regionNameRequest);
   }

   @RequestMapping(value="/public/cluster/ca/cutout", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Auditable(auditMessage = "User cutting out one of the regions of continuous availability cluster")
   public List<Object> cutOutCA(
           @RequestBody CutOutRequest keepRegion,
           @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
           HttpServletResponse httpServletResponse)
   {
      if (Boolean.TRUE.equals(dryRun)) {
         try {
            // validateCutOutCA takes no argument, so a dry run does not check which fault domain
            // the request asks to keep.
            continuousAvailabilityService.validateCutOutCA();
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            return null;
         }
         catch (CasaLocalizableException e) {
            httpServletResponse.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
            return Collections.singletonList(e.getErrorKey().toString());
         }
      }
      httpServletResponse.setStatus(HttpServletResponse.SC_ACCEPTED);
      return continuousAvailabilityService.cutOutCA(keepRegion);
   }

   @RequestMapping(value = "/public/cluster/ca/onlinestate", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(value = HttpStatus.ACCEPTED)
   @ResponseBody
   public List<Object> changeCaClusterOnlineState(@RequestBody CaDomainsOnlineState caDomainsOnlineState) {
      return continuousAvailabilityService.changeDomainsOnlineState(caDomainsOnlineState);
   }

   @RequestMapping(value = "/public/cluster/ca/state", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public ContinuousAvailabilityResponse retrieveClusterCaState() {
      return continuousAvailabilityService.determineCAState();
   }

   /**
    * Gets the state of the cluster domains
    * @return {@link CaDomainsState}
    */
   @RequestMapping(value = "/public/cluster/ca/domains/state", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public CaDomainsState retrieveClusterDomainsState() {
      // The domain-level view here differs from /public/cluster/ca/state, which returns the
      // overall state and degraded flag from determineCAState.
      return continuousAvailabilityService.determineDomainsState();
   }

   /**
    * Shares runEnableCA with the deprecated /public/cluster/ca/enable route, so the two routes
    * behave identically.
    */
   @RequestMapping(value = "/config/cluster/ca/enable", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Auditable(auditMessage = "User enabling continuous availability")
   public List<Object> enableContinuousAvailability(
         @RequestBody String caPairs,
         @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
         HttpServletResponse httpServletResponse) {
      return runEnableCA(caPairs, dryRun, httpServletResponse);
   }

   /**
    * Shares runDisableCA with /public/cluster/ca/disable, so the two routes behave identically.
    */
   @RequestMapping(value = "/config/cluster/ca/disable", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @Auditable(auditMessage = "User disabling continuous availability")
   public List<Object> disableContinuousAvailability(
         @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun,
         HttpServletResponse httpServletResponse) {
      return runDisableCA(dryRun, httpServletResponse);
   }

   @RequestMapping(value = "/config/cassandra/cluster/ca", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public ContinuousAvailabilityState getCassandraCAState() {
      // Reads through getCassandraCAState, which is a separate service call from getCAState used
      // by /config/cluster/ca.
      return continuousAvailabilityService.getCassandraCAState();
   }

   @RequestMapping(value = "/config/cluster/ca", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public ContinuousAvailabilityState getCAState() {
      return continuousAvailabilityService.getCAState();
   }

   @RequestMapping(value = "/config/cluster", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public ClusterConfig getClusterConfig() {
      return continuousAvailabilityService.getClusterConfig();
   }

   @RequestMapping(value = "/config/cassandra/node/region", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public Region getNodeRegion() {
      return continuousAvailabilityService.getLocalNodeRegion();
   }

   @RequestMapping(value = "/cluster/witness", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public Slice getWitnessSlice() {
      return continuousAvailabilityService.getWitnessSlice();
   }

   @RequestMapping(value = "/config/cluster/regions/availability", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public RegionsAvailability getRegionsAvailabilityState() {
      return continuousAvailabilityService.getRegionsAvailabilityState();
   }

   @RequestMapping(value = "/config/cluster/regions/silentavailability", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public RegionsAvailability getRegionsSilentAvailabilityState() {
      // Returns the same type as /config/cluster/regions/availability but is served by
      // getRegionsAvailabilitySilently.
      return continuousAvailabilityService.getRegionsAvailabilitySilently();
   }

   /**
    * GET and PUT share this path, and the request method selects the handler; the cluster-level
    * read goes through getLatestCaDocFromAdmin.
    */
   @RequestMapping(value = "/config/cluster/ca/doc", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public CaDoc getCaDoc() {
      return continuousAvailabilityService.getLatestCaDocFromAdmin();
   }

   @RequestMapping(value = "/config/cluster/ca/doc", method = RequestMethod.PUT)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public void putCaDoc(@RequestBody CaDoc caDoc) {
      continuousAvailabilityService.updateCaDoc(caDoc);
   }

   /**
    * Slice-level counterpart of putCaDoc, it delegates to updateCaDocLocally instead of
    * updateCaDoc.
    */
   @RequestMapping(value = "/config/slice/ca/doc", method = RequestMethod.PUT)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public void putCaDocLocally(@RequestBody CaDoc caDoc) {
      continuousAvailabilityService.updateCaDocLocally(caDoc);
   }

   @RequestMapping(value = "/config/slice/ca/doc", method = RequestMethod.GET)
   @ResponseStatus(value = HttpStatus.OK)
   @ResponseBody
   public CaDoc getCaDocLocally() {
      // Reads through getCaDocLocally, whereas the /config/cluster/ca/doc GET uses
      // getLatestCaDocFromAdmin.
      return continuousAvailabilityService.getCaDocLocally();
   }

   /**
    * Takes CaRegionsOnlineState and calls changeOnlineState, whereas
    * /public/cluster/ca/onlinestate takes CaDomainsOnlineState and calls changeDomainsOnlineState.
    */
   @RequestMapping(value="/ca/cluster/state", method= RequestMethod.POST, consumes=MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(value= HttpStatus.ACCEPTED)
   @ResponseBody
   public List<Object> changeOnlineState(@RequestBody CaRegionsOnlineState caRegionsOnlineState){
      return continuousAvailabilityService.changeOnlineState(caRegionsOnlineState);
   }

   @RequestMapping(value = "/config/cluster/ca/region/down", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(value = HttpStatus.ACCEPTED)
   @ResponseBody
   public void clusterRegionDown(@RequestBody Region region) {
      continuousAvailabilityService.forceShutDownRegion(region);
   }

   /**
    * Shared by both string-body enable routes. When dryRun is true, validateEnableCA picks 200
    * with no list or 412 with the error key; otherwise the status is set to 202 and the enableCA
    * result is returned. Boolean.TRUE.equals treats a null flag as false.
    */
   private List<Object> runEnableCA(String caPairs, Boolean dryRun, HttpServletResponse httpServletResponse) {
      if (Boolean.TRUE.equals(dryRun)) {
         try {
            continuousAvailabilityService.validateEnableCA(caPairs);
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            return null;
         }
         catch (CasaLocalizableException e) {
            httpServletResponse.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
            return Collections.singletonList(e.getErrorKey().toString());
         }
      }
      httpServletResponse.setStatus(HttpServletResponse.SC_ACCEPTED);
      return continuousAvailabilityService.enableCA(caPairs);
   }

   /**
    * Follows the same dry-run pattern as runEnableCA but calls validateDisableCA and disableCA,
    * and takes no request body.
    */
   private List<Object> runDisableCA(Boolean dryRun, HttpServletResponse httpServletResponse) {
      if (Boolean.TRUE.equals(dryRun)) {
         try {
            continuousAvailabilityService.validateDisableCA();
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            return null;
         }
         catch (CasaLocalizableException e) {
            httpServletResponse.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
            return Collections.singletonList(e.getErrorKey().toString());
         }
      }
      httpServletResponse.setStatus(HttpServletResponse.SC_ACCEPTED);
      return continuousAvailabilityService.disableCA();
   }

   /**
    * Setter injection point for the service used by every handler above.
    */
   public void setContinuousAvailabilityService(ContinuousAvailabilityService continuousAvailabilityService) {
      this.continuousAvailabilityService = continuousAvailabilityService;
   }

   public ContinuousAvailabilityService getContinuousAvailabilityService() {
      return continuousAvailabilityService;
   }

   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }
}
