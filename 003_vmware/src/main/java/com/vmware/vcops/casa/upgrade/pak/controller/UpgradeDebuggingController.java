/*
 * Serves debugging endpoints for pak install and upgrade: post-upgrade log checks on one slice or
 * the whole cluster, and upgrade summaries as an HTML download per slice, a zip download for the
 * cluster, or plain text. Post-upgrade checks return PakService results directly. Summary
 * downloads take content from UpgradeSummaryGenerator or ClusterUpgradeSummaryGenerator, add a
 * Content-Disposition header and wrap the data in a stream resource through
 * generateResponseEntityForInputStream. The "latest" endpoints ask PakService for the pak
 * installed on the master slice and then reuse the by-ID handlers. All three collaborators are set
 * through setters and used without null checks.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.upgrade.pak.ClusterUpgradeSummaryGenerator;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.UpgradeSummaryGenerator;
import com.vmware.vrops.installupgrade.model.postupgrade.cluster.ClusterPostUpgradeCheckResponse;
import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Exposes debugging end points to debug pak install/upgrade in a vrops cluster
 *
 */
@Controller
@Api(description = "debugging pak install/upgrade issues")
public class UpgradeDebuggingController {
   /**
    * Receives the error and stack trace when a summary download fails.
    */
   private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;
   private PakService pakService;
   /**
    * Produces the single-slice summary as a String, used by both the HTML download and the text
    * endpoint.
    */
   private UpgradeSummaryGenerator upgradeSummaryGenerator;
   /**
    * Produces the cluster summary as a ready-made stream, which is sent unchanged as the zip
    * download.
    */
   private ClusterUpgradeSummaryGenerator clusterUpgradeSummaryGenerator;

   public UpgradeDebuggingController() {
   }

   /**
    * Takes no parameters; the service decides which logs on this slice to scan.
    */
   @RequestMapping(value = "/upgrade/slice/pak/operation/post_upgrade_check", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ApiOperation(value = "return exceptions/errors observered on logs specific to upgrade on the slice",
                 notes = "this api will check db upgrade, pak manager, casa, cassandra and upgrade coordinator related logs on the slice and return the errors/exceptions found",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public SlicePostUpgradeCheckResponse slicePostUpgradeCheck() {
      return pakService.runSlicePostUpgradeCheck();
   }

   @RequestMapping(value = "/upgrade/cluster/pak/operation/post_upgrade_check", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ApiOperation(value = "return exceptions/errors observered on logs specific to upgrade across the cluster",
                 notes = "this api will check db upgrade, pak manager, casa, cassandra and upgrade coordinator related logs on the vrops cluster and return the errors/exceptions found",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ClusterPostUpgradeCheckResponse clusterPostUpgradeCheck() {
      // Cluster-wide version of the log check; gathering results across nodes is left to the
      // service.
      return pakService.runClusterPostUpgradeCheck();
   }

   /**
    * Any exception is logged, and the method then returns an entity with an internal server error
    * status. The caller gets no summary body in that case.
    */
   @RequestMapping(value = "/upgrade/slice/pak/{pakID}/upgrade_summary", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "return upgrade summary for slice in a html format",
                 notes = "this will return an HTML page which details about the DB upgrades, upgrade orchestrator related actions, cluster state, services running state for a slice and for a given pakID")
   public ResponseEntity getUpgradeSummaryForSlice(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                   HttpServletRequest request, HttpServletResponse response) {
      // The stream is handed to the response body and is not closed in this method.
      InputStream is = null;
      ResponseEntity responseEntity = null;
      try {
         // The filename combines pakID and server name. For example, pakID "abc" on server "node1"
         // gives upgrade_summary_abc_node1.html.
         String fileName = "attachment; filename=upgrade_summary_"+ pakID + "_" +pakService.getServerName() +".html";
         // The summary is generated before the header is added, so a failure leaves the 500
         // response without an attachment header.
         String tdump = upgradeSummaryGenerator.generateSummary(pakID);
         response.addHeader("Content-Disposition", fileName);
         is = new ByteArrayInputStream(tdump.getBytes(StandardCharsets.UTF_8));
         // Kept inside the try because the helper declares throws Exception.
         responseEntity = generateResponseEntityForInputStream(is);
      }
      catch (Exception e) {
         queryLog.error("error when generating upgrading summary for slice, pakID=" + pakID + " ,reason=" + e.getMessage(), e);
         responseEntity = new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return responseEntity;
   }

   @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/upgrade_summary", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "return upgrade summary for the vrops cluster in a html format (one html file for each node)",
                 notes = "this will return an HTML page for each nodes which details about the DB upgrades, upgrade orchestrator related actions, cluster state, services running state for the vrops cluster and for a given pakID")
   public ResponseEntity getUpgradeSummaryForCluster(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                     HttpServletRequest request, HttpServletResponse response) {
      // Built outside the try block, since string concatenation cannot fail; the .zip extension
      // matches the generator's stream.
      String fileName = "attachment; filename=upgrade_summary_"+ pakID + ".zip";
      InputStream is = null;
      ResponseEntity responseEntity = null;
      try {
         is = clusterUpgradeSummaryGenerator.getUpgradeSummaryForCluster(pakID);
         // As in the slice handler, the header is added only after the stream has been obtained.
         response.addHeader("Content-Disposition", fileName);
         responseEntity = generateResponseEntityForInputStream(is);
      }
      catch (Exception e) {
         queryLog.error("error when generating upgrading summary for cluster, pakID=" + pakID + " ,reason=" + e.getMessage(), e);
         responseEntity = new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);
      }
      return responseEntity;
   }

   @RequestMapping(value = "/upgrade/cluster/pak/upgrade_summary/latest", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "return upgrade summary for the vrops cluster in a html format (one html file for each node) for the latest pak installed in the vrops cluster",
                 notes = "this will return an HTML page for each node which details about the DB upgrades, upgrade orchestrator related actions, cluster state, services running state for the vrops cluster and for the latest pak installed in the vrops cluster")
   public ResponseEntity getUpgradeSummaryForClusterForLatestPak(HttpServletRequest request, HttpServletResponse response) {

      // The pak ID comes from the master slice. This lookup is outside any try block, so a failure
      // here propagates to Spring. It is not logged and turned into an error entity the way failures
      // inside the delegate are.
      String currentOrLatestPakID = pakService.getCurrentOrLatestInstalledPakOnMasterSlice().getPakID();
      // Delegates to the by-ID handler, so the filename and error handling match those of an
      // explicit pakID request.
      return getUpgradeSummaryForCluster(currentOrLatestPakID,request,response);
   }

   @RequestMapping(value = "/upgrade/slice/pak/upgrade_summary/latest", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "return upgrade summary for the slice in a html format (one html file for each node) for the latest pak installed in the vrops cluster",
           notes = "this will return an HTML page for the slice which details about the DB upgrades, upgrade orchestrator related actions, cluster state, services running state for the vrops cluster and for the latest pak installed in the vrops cluster")
   public ResponseEntity getUpgradeSummaryForSliceForLatestPak(HttpServletRequest request, HttpServletResponse response) {

      // Like the cluster variant, this master-slice lookup sits outside any try block, so its
      // failures are not turned into a 500 entity.
      String currentOrLatestPakID = pakService.getCurrentOrLatestInstalledPakOnMasterSlice().getPakID();
      // The pak ID comes from the master slice, but the summary is generated by this slice's
      // generator.
      return getUpgradeSummaryForSlice(currentOrLatestPakID,request,response);
   }

   /**
    * Returns the summary string itself, not a download, and sets no Content-Disposition header.
    */
   @RequestMapping(value = "/upgrade/slice/pak/{pakID}/upgrade_summary/text", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "return upgrade summary for the slice in a text format (one html file for each node) for the latest pak installed in the vrops cluster",
           notes = "this will return a text content for the slice which details about the DB upgrades, upgrade orchestrator related actions, cluster state, services running state for the vrops cluster and for the latest pak installed in the vrops cluster. This API is used internally by casa")
   public String getUpgradeSummaryText(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                   HttpServletResponse response) {
      // Only null is rejected; an empty pakID still reaches the generator. Generator failures are
      // not caught here, unlike in the download handlers.
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      return upgradeSummaryGenerator.generateSummary(pakID);
   }

   /**
    * Wraps any stream in a 200 entity, and both summary downloads share this helper. It declares
    * throws Exception, so callers keep it inside their try blocks.
    */
   private ResponseEntity generateResponseEntityForInputStream(InputStream is) throws Exception {
      InputStreamResource inputStreamResource = new InputStreamResource(is);
      return new ResponseEntity(inputStreamResource, HttpStatus.OK);
   }

   /**
    * The setters below provide the collaborators the handlers dereference directly, so they must
    * all run before requests arrive.
    */
   public void setPakService(PakService pakService) {
      this.pakService = pakService;
   }

   public void setUpgradeSummaryGenerator(UpgradeSummaryGenerator upgradeSummaryGenerator) {
      this.upgradeSummaryGenerator = upgradeSummaryGenerator;
   }

   public void setClusterUpgradeSummaryGenerator(ClusterUpgradeSummaryGenerator clusterUpgradeSummaryGenerator) {
      this.clusterUpgradeSummaryGenerator = clusterUpgradeSummaryGenerator;
   }
}
