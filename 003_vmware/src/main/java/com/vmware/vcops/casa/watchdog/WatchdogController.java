/*
 * Routes PUT requests under /watchdog to WatchdogService. The slice path acts on the node that
 * receives it, while the cluster path fans out to every cluster member or, with
 * onlyDataNodes=true, to data slices only. Both handlers accept exactly "enable" or "disable" in
 * the state segment and throw CasaException for anything else; on success they reply 204 No
 * Content with no body. The slice path is also the target that DefaultWatchdogService calls on
 * each remote node.
 */
package com.vmware.vcops.casa.watchdog;

import com.vmware.vcops.casa.exception.CasaException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Exposes REST endpoints to enable or disable the watchdog for a service on the current slice or across the cluster
 */
@Controller
@Api(value = "/watchdog", description = "API's to manage watchdog service")
@RequestMapping(value = WatchdogUrls.WATCHDOG_ROOT_URL)
public class WatchdogController {

   /**
    * Set through setWatchdogService; both handlers dereference it, so it must be injected before
    * requests arrive.
    */
   private WatchdogService watchdogService;

   @RequestMapping(value = WatchdogUrls.ENABLE_DISABLE_WATCHDOG_SLICE, method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.NO_CONTENT)
   @ApiOperation(value = "enable or disable watchdog for a service on the current slice",
         notes = "enable or disable watchdog for a service on the current slice")
   public void enableDisableScriptOnSlice(@PathVariable @ApiParam(value = "name of the service", required = true) String name,
                                          @PathVariable @ApiParam(value = "watchdog state (enable/disable)", required = true)
                                          String state) {
      // The comparison is case-sensitive, so "Enable" or "ENABLE" falls through to the exception.
      if (state.equals("enable")) {
         watchdogService.enableWatchdogForService(name);
      } else if (state.equals("disable")) {
         watchdogService.disableWatchdogForService(name);
      } else {
         throw new CasaException("state should be one among [enable,disable]");
      }
   }

   @RequestMapping(value = WatchdogUrls.ENABLE_DISABLE_WATCHDOG_CLUSTER, method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.NO_CONTENT)
   @ApiOperation(value = "enable or disable watchdog for a service across the cluster",
         notes = "enable or disable watchdog for a service across the cluster")
   @ApiImplicitParams(
         @ApiImplicitParam(name = "onlyDataNodes",
               value = "enable/disable only on data nodes",
               required = false,
               dataType = "boolean",
               defaultValue = "false",
               paramType = "query")
   )
   public void enableDisableScriptForCluster(@PathVariable @ApiParam(value = "name of the service", required = true) String name,
                                             @PathVariable @ApiParam(value = "watchdog state (enable/disable)", required = true)
                                             String state,
                                             @RequestParam(required = false, defaultValue = "false") Boolean onlyDataNodes) {
      // A missing onlyDataNodes query parameter defaults to false, so the request covers all
      // cluster members; the Boolean is unboxed when passed to the service.
      if (state.equals("enable")) {
         // The per-node responses returned here are not examined, so the 204 reply depends only on
         // no exception escaping.
         watchdogService.enableWatchdogForServiceOnAllSlices(name, onlyDataNodes);
      } else if (state.equals("disable")) {
         watchdogService.disableWatchdogForServiceOnAllSlices(name, onlyDataNodes);
      } else {
         throw new CasaException("state should be one among [enable,disable]");
      }
   }

   public void setWatchdogService(WatchdogService watchdogService) {
      this.watchdogService = watchdogService;
   }
}
