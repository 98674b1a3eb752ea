/*
 * Exposes GET and POST on the cluster and slice config_paks paths, and each handler passes
 * straight through to PakService. GET results go back unchanged as JSON with status 200. POST
 * handlers turn the httpCode inside the service's response into the HTTP status: 200 stays 200 and
 * any other code becomes 400. The cluster POST also overwrites the message. The service arrives
 * only through setPakService, which must be called before any request is served.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.upgrade.pak.ConfigPakSpec;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterGetConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetConfigPaksResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Interact with Pak and get/set config. 
 */
@Controller
@Api(description = "API's related pak's configuration")
public class PakConfigController {

	/**
	 * Null until setPakService runs, and every handler dereferences it.
	 */
	private PakService pakService;

	@SuppressWarnings("unused")
	@RequestMapping(value = "/upgrade/cluster/pak/config_paks", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(
			value = "get the configuration about the pak for all the nodes in the cluster",
			notes = "get the configuration about the pak for all the nodes in the cluster",
			produces = "application/json")
	public ClusterGetConfigPaksResponse getConfigPaksForCluster(
			HttpServletRequest request) {

		// No input is taken from the request; the service alone decides which configuration is
		// returned.
		return pakService.getConfigPaksForCluster();

	}

	@SuppressWarnings("unused")
	@RequestMapping(value = "/upgrade/slice/pak/config_paks", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(
			value = "get the configuration about the pak for a slice",
			notes = "get the configuration about the pak for a slice",
			produces = "application/json")
	public SliceGetConfigPaksResponse getConfigPaksForSlice(
			HttpServletRequest request) {

		// Slice counterpart of the cluster GET; its request parameter is likewise not read.
		return pakService.getConfigPaksForSlice();

	}

    /**
     * Shares its path with the cluster GET; the POST method and the JSON consumes condition route
     * requests to this handler instead.
     */
    @SuppressWarnings( "unused")
	@RequestMapping(value = "/upgrade/cluster/pak/config_paks", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(
        		value = "update the config for a pak across the cluster",
        		notes = "update the config for a pak across the cluster.",
        		produces = "application/json")
	public ResponseEntity<ClusterConfigPaksResponse> configPaksForCluster(
			@RequestBody ConfigPakSpec configPakSpec,
			HttpServletRequest request) {

		 ResponseEntity<ClusterConfigPaksResponse> responseEntity = null;


		ClusterConfigPaksResponse response = new ClusterConfigPaksResponse();
		// The service's object replaces the empty one built above, so the message set below lands
		// on what the service returned. A null return would fail at getHttpCode.
		response = pakService.configPaksForCluster(configPakSpec) ;

		 // The returned ResponseEntity's status takes precedence over @ResponseStatus. For
		 // example, httpCode 500 yields the message "Failed to configure" with status 400, while
		 // httpCode 200 yields "success" with status 200.
		 if (response.getHttpCode() != HttpStatus.OK.value()) {
			 response.setMessage("Failed to configure");
			responseEntity = new ResponseEntity<ClusterConfigPaksResponse>(
					response, HttpStatus.BAD_REQUEST);
		} else {
			response.setMessage("success");
			responseEntity = new ResponseEntity<ClusterConfigPaksResponse>(
					response, HttpStatus.OK);
		}
		return responseEntity;
	}

    @SuppressWarnings( "unused")
	@RequestMapping(value = "/upgrade/slice/pak/config_paks", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(
        		value = "update the config for a pak on a slice",
        		notes = "update the config for a pak on a slice.",
        		produces = "application/json")
	public ResponseEntity<SliceConfigPaksResponse> configPaksForSlice(
			@RequestBody ConfigPakSpec configPakSpec,
			HttpServletRequest request) {

		 ResponseEntity<SliceConfigPaksResponse> responseEntity = null;


		 // Uses the same status mapping as the cluster POST, but leaves the service's message as
		 // it is.
		 SliceConfigPaksResponse response = pakService.configPaksForSlice(configPakSpec);

		 if (response.getHttpCode() == HttpStatus.OK.value()) {
				responseEntity = new ResponseEntity<SliceConfigPaksResponse>(
						response, HttpStatus.OK);
			} else {
				responseEntity = new ResponseEntity<SliceConfigPaksResponse>(
						response, HttpStatus.BAD_REQUEST);
			}
			return responseEntity;

	}

    /**
     * Setter injection; the wiring is done outside this class.
     */
    public void setPakService(PakService pakService) {
        this.pakService = pakService;
    }

}
