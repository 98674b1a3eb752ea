/*
 * Serves HTTP endpoints that report pre-upgrade validation status and logs for a pak, say whether
 * the check is enabled, and switch the check on or off, each for one slice or for the whole
 * cluster. Each GET handler passes the path's pakID straight to PakService and returns its model
 * object as the JSON body. The two PUT handlers first run validatePakIDAndStatus, which yields a
 * success flag (x) and a message (y). Only on success do they call PakService; otherwise they
 * build a 400 response carrying the message. PakService arrives through setPakService, and the
 * handlers use it without a null check.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.platform.utils.ClusterCapacityCalculator;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterGetPreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterPreUpgradeLogs;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterUpdatePreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterValidationStatus;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetPreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceUpdatePreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationLogs;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationStatus;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.servlet.http.HttpServletRequest;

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
 * Exposes the controller endpoints for all api's related to pre-upgrade validation
 *
 */
@Controller
@Api(description = "API's related to pre-upgrade validation")
public class PreUpgradeValidationController {
   /**
    * Shared by all handlers and set only by setPakService, so it stays null until that setter has
    * run.
    */
   private PakService pakService;

   /**
    * No dependencies are taken here; the service is supplied afterwards through the setter.
    */
   public PreUpgradeValidationController() {
   }

   /**
    * Cluster-wide status for a pak, covering every slice, as opposed to the slice endpoint below,
    * which covers only the node serving the request.
    */
   @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/validation/status", method = RequestMethod.GET,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "returns the pre-upgrade validation status for vrops cluster for a pakID",
                 notes = "tells whether pre-upgrade validation ran for the pakID on all the slices of the vrops cluster",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public ClusterValidationStatus getPreUpdateValidationStatusForCluster(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                         HttpServletRequest request) {
      // pakID is not checked here; blank or unknown IDs are left for the service to handle.
      return pakService.getPreUpradeValidationStatusForCluster(pakID);
   }

   @RequestMapping(value = "/upgrade/slice/pak/{pakID}/validation/status", method = RequestMethod.GET,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "returns the pre-upgrade validation status for the slice for a pakID",
                 notes = "tells whether pre-upgrade validation ran for the pakID on the slice",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public SliceValidationStatus getPreUpdateValidationStatusForSlice(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                     HttpServletRequest request) {
      // Same pass-through pattern as the cluster status call, scoped to the slice that receives
      // the request.
      return pakService.getPreUgradeValidationStatusForSlice(pakID);
   }

   @RequestMapping(value = "/upgrade/slice/pak/{pakID}/validation/log", method = RequestMethod.GET,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "returns the pre-upgrade validation log for the current slice for a pakID",
                 notes = "returns the pre-upgrade validation logs",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public SliceValidationLogs getPreUpdateValidationLog(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                        HttpServletRequest request) {
      // Returns this slice's validation logs for the pak; the request object is accepted but not
      // read.
      return pakService.getPreUpradeValidationLogsForSlice(pakID);
   }

   @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/validation/log", method = RequestMethod.GET,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "returns the pre-upgrade validation log for the vrops cluster for a pakID",
                 notes = "returns the pre-upgrade validation logs", produces = MediaType.APPLICATION_JSON_VALUE)
   public ClusterPreUpgradeLogs getPreUpdateValidationLogForCluster(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                    HttpServletRequest request) {
      // Cluster log aggregation is left entirely to the service; this handler adds no filtering or
      // validation.
      return pakService.getPreUpradeValidationLogsForCluster(pakID);
   }

   @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/pre_upgrade_check/status", method = RequestMethod.GET,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "tells whether pre-upgrade validation check is enabled for a pakID for the vrops cluster",
                 notes = "'enable' if pre-upgrade validation check is enabled, 'disable' if not",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public ClusterGetPreUpgradeValidationCheckResponse getPreUpgradeValidationCheckForCluster(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                                      HttpServletRequest request) {
      // Reports whether the check is enabled rather than its outcome; the service builds the whole
      // response object.
      return pakService.getPreUpgradeValidationCheckForCluster(pakID);
   }

   @RequestMapping(value = "/upgrade/slice/pak/{pakID}/pre_upgrade_check/status", method = RequestMethod.GET,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "tells whether pre-upgrade validation check is enabled for a pakID for the slice",
                 notes = "'enable' if pre-upgrade validation check is enabled, 'disable' if not",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public SliceGetPreUpgradeValidationCheckResponse getPreUpgradeValidationCheckForSlice(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                                    HttpServletRequest request) {
      // Slice counterpart of the cluster check-status call, again with no input validation before
      // delegating.
      return pakService.getPreUpgradeValidationCheckForSlice(pakID);
   }

   /**
    * The status path segment is free text here, so validatePakIDAndStatus decides what is accepted
    * before any state changes.
    */
   @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/pre_upgrade_check/{status}", method = RequestMethod.PUT,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "enable/disable pre-upgrade validation check for the pakID on the vrops cluster",
                 notes = "status must be one among 'enable' or 'disable'",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public ResponseEntity<ClusterUpdatePreUpgradeValidationCheckResponse> enableDisablePreUpgradeCheckForCluster(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                                                       @PathVariable @ApiParam(value = "enable or disable the check", required = true) String status,
                                                                                                       HttpServletRequest request) {
      // Both branches below assign this, so the null never reaches the caller.
      ResponseEntity<ClusterUpdatePreUpgradeValidationCheckResponse> responseEntity = null;
      // Validation runs before the service call, so a bad pakID or status never reaches
      // PakService.
      ClusterCapacityCalculator.Tuple<Boolean, String> validationTuple = validatePakIDAndStatus(pakID, status);
      // Only the failure branch fills this object; on success it is replaced by the service's own
      // response.
      ClusterUpdatePreUpgradeValidationCheckResponse response = new ClusterUpdatePreUpgradeValidationCheckResponse();
      if (validationTuple.x) {
         // status is forwarded exactly as received. Validation lowercases and trims only its own
         // copy, so "Enable " passes and the service gets "Enable ".
         response = pakService.enableDisablePreUpgradeCheckForCluster(pakID, status);
         // Whatever message the service set is overwritten with a fixed "success" and a 200 code.
         response.setMessage("success");
         response.setHttpCode(HttpStatus.OK.value());
         responseEntity = new ResponseEntity(response, HttpStatus.OK);
      }
      else {
         // y holds the first failing rule's text. For example, status "maybe" gives "status field
         // not valid, it should be either enable or disable".
         response.setMessage(validationTuple.y);
         response.setHttpCode(HttpStatus.BAD_REQUEST.value());
         // The body carries the same 400 code as the entity, so clients can read the result from
         // either.
         responseEntity = new ResponseEntity(response, HttpStatus.BAD_REQUEST);
      }
      return responseEntity;
   }

   @RequestMapping(value = "/upgrade/slice/pak/{pakID}/pre_upgrade_check/{status}", method = RequestMethod.PUT,
           produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @ApiOperation(value = "enable/disable pre-upgrade validation check for the pakID on the slice",
                 notes = "status must be one among 'enable' or 'disable'",
                 produces = MediaType.APPLICATION_JSON_VALUE)
   public ResponseEntity<SliceUpdatePreUpgradeValidationCheckResponse> enableDisablePreUpgradeCheckForSlice(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
                                                                                                       @PathVariable @ApiParam(value = "enable or disable the check", required = true) String status,
                                                                                                       HttpServletRequest request) {
      // Same flow as the cluster PUT, except that the service returns a plain message string and
      // both outcomes report the slice address.
      ResponseEntity<SliceUpdatePreUpgradeValidationCheckResponse> responseEntity = null;
      ClusterCapacityCalculator.Tuple<Boolean, String> validationTuple = validatePakIDAndStatus(pakID, status);
      SliceUpdatePreUpgradeValidationCheckResponse response = new SliceUpdatePreUpgradeValidationCheckResponse();
      if (validationTuple.x) {
         // As in the cluster variant, the untrimmed, original-case status is passed on.
         String updatePreUpgradeCheckResponse = pakService.enableDisablePreUpgradeCheckForSlice(pakID,
                                                                                                         status);
         // Unlike the cluster handler, the service's own message is kept as the reply text.
         response.setMessage(updatePreUpgradeCheckResponse);
         response.setHttpCode(HttpStatus.OK.value());
         // The server name from PakService identifies which slice answered.
         response.setSliceAddress(pakService.getServerName());
         responseEntity = new ResponseEntity(response, HttpStatus.OK);
      }
      else {
         response.setMessage(validationTuple.y);
         response.setHttpCode(HttpStatus.BAD_REQUEST.value());
         // PakService is consulted even on rejected input, so the failure reply still names the
         // slice.
         response.setSliceAddress(pakService.getServerName());
         responseEntity = new ResponseEntity(response, HttpStatus.BAD_REQUEST);
      }
      return responseEntity;
   }

   /**
    * Checks run in a fixed order, and only the first failure is reported. If pakID is blank,
    * status is not examined at all.
    */
   private ClusterCapacityCalculator.Tuple<Boolean, String> validatePakIDAndStatus(String pakID, String status) {
      // Starts as success and is replaced only by a failing check.
      ClusterCapacityCalculator.Tuple<Boolean, String> validationResponseTuple = new ClusterCapacityCalculator.Tuple(true, "validation success");
      // Trimming makes whitespace-only IDs fail too. For example, "  " trims to length 0 and is
      // rejected.
      if (pakID == null || pakID.trim().length() == 0)
         validationResponseTuple = new ClusterCapacityCalculator.Tuple(false, "pakID should not be null or empty");
      else if (status == null || status.trim().length() == 0) {
         // Reached only when pakID passed, so a request with both fields blank gets only the pakID
         // message.
         validationResponseTuple = new ClusterCapacityCalculator.Tuple(false, "status should not be null or empty");
      }
      else {
         // Only the local parameter is lowercased; the caller's string is unchanged. "DISABLE"
         // becomes "disable" and passes.
         status = status.toLowerCase();
         // Trimming before comparing accepts " enable ", while "enabled" or "on" fall through to
         // the error.
         if (!(status.trim().equals("enable") || status.trim().equals("disable"))) {
            validationResponseTuple = new ClusterCapacityCalculator.Tuple(false,
                                                                          "status field not valid, it should be either enable or disable");
         }
      }
      return validationResponseTuple;
   }

   /**
    * Must be called before any request is served, because the handlers dereference the field
    * directly.
    */
   public void setPakService(PakService pakService) {
      this.pakService = pakService;
   }
}
