/*
 * Exposes the upgrade orchestrator's data-node HTTP endpoints and hands each request to the
 * injected PakService. One GET returns the current activity document as JSON. One multipart POST
 * passes the uploaded pak's stream and original file name to the service. The step POSTs each take
 * a pak ID from the path and forward it, with locales formed from the request, to the matching
 * service method. The controller holds no state beyond the service and loggers, and it enforces no
 * order between the step endpoints; each call is forwarded on its own.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.OrchestratorStatusDocument;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.UploadResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

@Controller
@Api(description = "API's related to upgrade orchestrator on the data nodes")
public class UpgradeOrchestratorController {

	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

	/**
	 * Set only through setPakService; it stays null until then, and every handler dereferences it,
	 * so wiring must finish before any request arrives.
	 */
	private PakService pakService;

	@RequestMapping(value = "/upgrade/cluster/pak/reserved/current_activity", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "returns the current activity happening in the upgrade orchestrator", notes = "returns the current activity happening in the upgrade orchestrator.", produces = "application/json")
	public OrchestratorStatusDocument doGetCurrentActivity() {
		// Logged at trace level on the query logger, so it appears only when that logger is set to
		// trace.
		queryLog.trace("GET current activity");
		// The service builds the returned document; Spring serialises it to JSON with a 200
		// status.
		return pakService.retrieveCurrentActivity();
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/reserved/operation/upload", method = RequestMethod.POST, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "upload the pak on the slice", notes = "upload the pak on the slice.", produces = "application/json")
	@ResponseBody
	public UploadResponse uploadForSlice(
			@RequestParam("contents") MultipartFile fileContents) {
		// MultipartFile.getInputStream declares IOException, which is why the call sits inside
		// this try.
		try {
			// The file name is the one the client sent in the multipart part, so it can be null or
			// any string the client chose.
			return pakService.uploadFileNonMaster(
					fileContents.getInputStream(),
					fileContents.getOriginalFilename());
		} catch (IOException e) {
			// The handler declares no checked exceptions, so the IOException must be wrapped;
			// CasaException is therefore unchecked.
			throw new CasaException(e);
		}
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/stage", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "stage the pak on the slice", notes = "stage the pak on the slice.")
	public void stageForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		// Returns no body; a 200 status is sent only when the service call returns without
		// throwing.
		pakService.stage(pakID, HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/preapply_validate", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "pre-upgrade validate the pak on the slice", notes = "pre-upgrade validate the pak on the slice.")
	public void preapplyValidateForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		// Follows the same pattern as staging: the pak ID is passed through unchanged, along with
		// locales formed from the request.
		pakService.preapplyValidate(pakID, HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/apply_system_update", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "run the apply_system_update step for the pak on the slice", notes = "run the apply_system_update step for the pak on the slice.")
	public void applySystemUpdateForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		pakService.applySystemUpdate(pakID, HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/apply_adapter_pre_script", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "run the apply_adapter_pre_script step for the pak on the slice", notes = "run the apply_adapter_pre_script step for the pak on the slice.")
	public void applyAdapterPreScriptForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		// Any exception the service throws propagates out, so the client does not receive the
		// declared 200 status.
		pakService.applyAdapterPreScript(pakID,
				HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/apply_adapter", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "run the apply_adapter step for the pak on the slice", notes = "run the apply_adapter step for the pak on the slice.")
	public void applyAdapterForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		pakService.applyAdapter(pakID, HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/apply_adapter_post_script", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "run the apply_adapter_post_script step for the pak on the slice", notes = "run the apply_adapter_post_script step for the pak on the slice.")
	public void applyAdapterPostScriptForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		pakService.applyAdapterPostScript(pakID,
				HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/operation/cleanup", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "run the cleanup step for the pak on the slice", notes = "run the cleanup step for the pak on the slice.")
	public void cleanForSlice(@PathVariable String pakID,
			HttpServletRequest request) {
		// Cleanup is exposed as a separate endpoint; nothing here runs it automatically after the
		// other steps.
		pakService.cleanup(pakID, HttpFunction.formLocales(request));
	}

	/**
	 * Setter injection is the only way the service reference gets assigned.
	 */
	public void setPakService(PakService pakService) {
		this.pakService = pakService;
	}

}
