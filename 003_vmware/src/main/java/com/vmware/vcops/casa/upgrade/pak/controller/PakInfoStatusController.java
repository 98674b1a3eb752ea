/*
 * Serves read-only GET endpoints for a pak's install status (on a slice, across the cluster and on
 * non-RC nodes) and for its descriptive information. Each handler writes a trace line to the query
 * logger and delegates to PakService. Where the service takes locales, the handler passes the
 * caller's locales from HttpFunction.formLocales. The deprecated public slice status path wraps
 * the same status that the private slice path returns in a Status60, and it is hidden from
 * Swagger.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.NonRCStatusDocument;
import com.vmware.vcops.casa.upgrade.pak.PakClusterStatusDocument;
import com.vmware.vcops.casa.upgrade.pak.PakInformation;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.Status;
import com.vmware.vcops.casa.upgrade.pak.Status60;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Interact with Pak Information and Status for both standalone and cluster environments.
 * 
 */
@Controller
@Api(description = "Query pak info and install status")
public class PakInfoStatusController {

	/**
	 * Shared query logger; every trace line in this class goes to it.
	 */
	private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

	// setters are used to wire the service in
	private PakService pakService;
	   
	/**
	 * Does the same lookup as getPakStatusForSlice; only the wrapper type and the explicit
	 * Content-Type header differ.
	 */
	@RequestMapping(value = "/upgrade/slice/pak/{pakID}/status", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody	
	@Deprecated
	@ApiIgnore
	public ResponseEntity<Status60> doGetStatus60(
			@PathVariable String pakID, HttpServletRequest request) {

		queryLog.trace("GET slice status for PAK " + pakID);
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.CONTENT_TYPE, "application/json");

        // Status60 is built from the Status that findStatus returns, so both slice paths read the
        // same data.
        Status60 status60 = new Status60(this.pakService.findStatus(pakID, HttpFunction.formLocales(request)));

		ResponseEntity<Status60> responseEntity = new ResponseEntity<Status60>(
				status60, headers, HttpStatus.OK);

		return responseEntity;
	}	
	
	/**
	 * Private counterpart of the deprecated path above; it returns the Status without a wrapper.
	 */
	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/status", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
    @ApiOperation(
    		value = "Get the install status of a pak on a slice",
    		notes = "Get the install status of a pak on a slice. The response will contain the status of the install, the current state and failure reason if the install failed.",
    		produces = "application/json")
    public Status getPakStatusForSlice(
    		@PathVariable String pakID, HttpServletRequest request) {
    		queryLog.trace("GET slice status for PAK " + pakID);
    		// The request is used only to derive the locales handed to the service.
    		return this.pakService.findStatus(pakID, HttpFunction.formLocales(request));    		
    }
	
	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/status", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
    @ApiOperation(
    		value = "Get the install status of a pak on the vrops cluster",
    		notes = "Get the install status of a pak on the vrops cluster. The response will (for every node in the cluster) contain the status of the install, the current state and failure reason if the install failed.",
    		produces = "application/json")
    public PakClusterStatusDocument getPakStatusForCluster(
    		@PathVariable String pakID, HttpServletRequest request) {
    		queryLog.trace("GET cluster status for PAK " + pakID);
    		// Cluster-wide status comes back as one document from findStatusForCluster; this
    		// handler adds no per-node logic of its own.
    		return this.pakService.findStatusForCluster(pakID, HttpFunction.formLocales(request));    		
    }
	
	@RequestMapping(value = "/private/upgrade/cluster/pak/{pakID}/non_rc_status", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
    @ApiOperation(
    		value = "Get pak install status on all the non RC nodes",
    		notes = "Get the install status of a pak on the vrops cluster. The response will (for every non RC node in the cluster) contain the status of the install, the current state and failure reason if the install failed.",
    		produces = "application/json")
    public NonRCStatusDocument doGetStatusForNonRC(
    		@PathVariable String pakID, HttpServletRequest request) {
    		// Unlike the other status handlers, this one passes no locales and forwards only
    		// pakID. Its trace text still says cluster status.
    		queryLog.trace("GET cluster status for PAK " + pakID);
    		return this.pakService.findStatusForNonRC(pakID);
    }
	
	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/information", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
    @ApiOperation(
    		value = "Get information about the pak",
    		notes = "Get information about the pak. The response will contain the version number, vendor, description about the pak, whether the pak is signed, pak is staged or not among other things.",
    		produces = "application/json")
	public PakInformation getPakInformation(
			@PathVariable String pakID,
			@RequestParam(required = false) Boolean checkSignature,
			HttpServletRequest request) {
		queryLog.trace("GET PAK information for " + pakID + ", checkSignature is " + checkSignature);
        // Boolean.TRUE.equals turns an omitted (null) checkSignature into false, so the service is
        // asked to check the signature only when checkSignature=true. The last argument is always
        // true on this path.
        return this.pakService.findPakInformation(pakID, Boolean.TRUE.equals(checkSignature), HttpFunction.formLocales(request), true);
	}

	/**
	 * Must be called before any request is handled, since every handler dereferences pakService.
	 */
	public void setPakService(PakService pakService) {
		this.pakService = pakService;
	}

	

}
