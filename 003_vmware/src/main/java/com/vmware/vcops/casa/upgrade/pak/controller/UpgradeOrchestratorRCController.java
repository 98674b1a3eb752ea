/*
 * Serves the remote-collector side of the pak upgrade flow. Two POSTs take a JSON
 * RemoteCollectorInstallDoc and forward it, with locales formed from the request, to the service's
 * install or stage call, answering 202 Accepted. A GET streams a pak file, looked up by pak ID and
 * platform, straight into the HTTP response. An upload POST obtains that same file from the
 * service and feeds its stream to the non-master upload, using the pak ID as the file name.
 * Platform strings in the path are converted with SuitePlatform.valueOfPakManager before reaching
 * the service.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.RemoteCollectorInstallDoc;
import com.vmware.vcops.casa.upgrade.pak.UploadResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Api(description = "API's related to upgrade orchestrator on the RC's")
public class UpgradeOrchestratorRCController {

	private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;
	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private PakService pakService;

	/**
	 * The 202 status tells the caller only that the request was accepted; no result document is
	 * returned.
	 */
	@RequestMapping(value = "/private/upgrade/slice/pak/reserved/operation/rc_install", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	@ApiOperation(value = "install the pak on remote collector", notes = "install the pak on remote collector")
	public void installOnRemoteCollector(
			@RequestBody RemoteCollectorInstallDoc doc, HttpServletRequest request) {
		pakService.installPakOnRC(doc, HttpFunction.formLocales(request));
	}
	
	@RequestMapping(value = "/private/upgrade/slice/pak/reserved/operation/rc_stage", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	@ApiOperation(value = "stage the pak on remote collector", notes = "install the pak on remote collector. This API will get the pak file from the master, stage the pak and will run the pre-upgrade validations")
	public void stageOnRemoteCollector(
			@RequestBody RemoteCollectorInstallDoc doc, HttpServletRequest request) {
		pakService.stagePakOnRC(doc, HttpFunction.formLocales(request));
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/{platform}/file", method = RequestMethod.GET, produces = "application/octet-stream")
	@ApiOperation(value = "API will stream the pak file to the caller", notes = "API will stream the pak file to the caller. This api is called when remote collector downloads the pak from the master")
	public void downloadPakFile(@PathVariable String pakID,
			@PathVariable String platform, HttpServletResponse response) {
		// This conversion sits outside the try, so anything it throws is not caught by the
		// IOException handler below.
		SuitePlatform sp = SuitePlatform.valueOfPakManager(platform);
		try {
			File f = pakService.downloadPakFile(pakID, sp);
			FileSystemResource fsr = new FileSystemResource(f);
			queryLog.debug("Returning file {}", f.getAbsolutePath());
			// The content type must be set before body bytes are written, since headers cannot
			// change once the response is committed.
			response.setContentType("application/octet-stream");
			// Try-with-resources closes the file stream even if the copy fails; the response
			// output stream is left for the container to close.
			try (InputStream in = fsr.getInputStream()) {
				IOUtils.copy(in, response.getOutputStream());
			}
			// Flushing commits the status, headers and any buffered bytes to the caller.
			response.flushBuffer();
		} catch (IOException e) {
			// An IOException is logged with its stack trace and rethrown as a CasaException, so
			// the caller does not receive a success status.
			queryLog.error(e.getMessage(), e);
			throw new CasaException(e);
		}
	}

	@RequestMapping(value = "/private/upgrade/slice/pak/{pakID}/{platform}/operation/upload", method = RequestMethod.POST, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "upload the pak on the RC slice. API added for 1-way RC.", notes = "upload the pak on the RC slice. API added for 1-way RC.", produces = "application/json")
	@ResponseBody
	public UploadResponse uploadForSlice(@PathVariable String pakID,
			@PathVariable String platform) {
		try {
			// This logs the action before the platform conversion, so a pak ID with an invalid
			// platform is still logged.
			actionLog.debug("Performing download of {}", pakID);
			SuitePlatform sp = SuitePlatform.valueOfPakManager(platform);
			File f = pakService.downloadPakFile(pakID, sp);
			FileSystemResource fsr = new FileSystemResource(f);
			// Unlike the data-node upload, which uses the client's file name, this passes the pak
			// ID as the name for the uploaded content.
			return pakService.uploadFileNonMaster(fsr.getInputStream(), pakID);
		} catch (IOException e) {
			throw new CasaException(e);
		}
	}

	/**
	 * The service has no null check; it must be injected before any handler runs.
	 */
	public void setPakService(PakService pakService) {
		this.pakService = pakService;
	}
}
