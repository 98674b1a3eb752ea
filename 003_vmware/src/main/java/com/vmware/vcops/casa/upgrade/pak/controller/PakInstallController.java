/*
 * Maps pak lifecycle operations to PakService: upload, install, silent install, uninstall and its
 * status, finishing or cancelling a stage, and clobbering on a slice or on the cluster. Every
 * handler carries an @Auditable category and message and returns whatever the service produces.
 * Status codes therefore come from @ResponseStatus or, for upload, from the ResponseEntity the
 * service builds. Missing parameters take defaults: handling advice STANDARD, force_content_update
 * false and force false.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.InstallDoc;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.SolutionsUninstallResponse;
import com.vmware.vcops.casa.upgrade.pak.UninstallDoc;
import com.vmware.vcops.casa.upgrade.pak.UploadResponse;
import com.vmware.vrops.installupgrade.model.enums.HandlingAdvice;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interact with Pak and install or upload to the cluster.
 * 
 */
@Controller
@Api(description = "API's related to pak upload/install")
public class PakInstallController {

	/**
	 * Action logger; only the two uninstall handlers write trace lines to it.
	 */
	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	/**
	 * Null until setPakService is called, and every handler dereferences it.
	 */
	private PakService pakService;






    @RequestMapping(value = "/upgrade/cluster/pak/reserved/operation/upload", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    @Auditable(category = Auditable.Category.UPLOAD_PAK_TO_CLUSTER, auditMessage = "User uploading .pak file to cluster")
    public ResponseEntity<UploadResponse> uploadToMaster(
            @RequestParam("contents") MultipartFile fileContents,

            @RequestParam(value = "pak_handling_advice", defaultValue = "STANDARD")
            HandlingAdvice advice,

            @RequestParam(value = "force_content_update", defaultValue = "false") Boolean forceContentUpdate,

            HttpServletRequest request) {
        // The raw request goes to the service along with the file, the advice and the flag.
        return pakService.uploadToMaster(fileContents, advice, forceContentUpdate, request);
    }
	



    /**
     * Answers 202 Accepted with an array of links. installDoc is optional and reaches the service
     * as null when no body is sent; force defaults to false.
     */
    @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/operation/install", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
    @Auditable(category = Auditable.Category.INSTALL_PAK_OPERATION, auditMessage = "Installing .pak file to cluster")
	public Link[] install(
			@PathVariable String pakID,
			@RequestParam(value = "force", required = false, defaultValue = "false") Boolean force,
			@RequestBody(required = false) InstallDoc installDoc) {

		return pakService.installPak(pakID, force, installDoc);

	}

    /**
     * Takes the same file, advice and flag as the upload handler, with the same defaults, but
     * returns links rather than an UploadResponse.
     */
    @RequestMapping(value = "/upgrade/cluster/pak/reserved/operation/silent_install", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    @Auditable(category = Auditable.Category.SILENT_INSTALL_PAK_TO_CLUSTER, auditMessage = "User uploading .pak file to cluster")
    public Link[] silentInstall(
            @RequestParam("contents") MultipartFile fileContents,
            @RequestParam(value = "pak_handling_advice", defaultValue = "STANDARD") HandlingAdvice advice,
            @RequestParam(value = "force_content_update", defaultValue = "false") Boolean forceContentUpdate,
            HttpServletRequest request) {
        return pakService.silentInstall(fileContents, advice, forceContentUpdate, request);
    }

	/**
	 * The second argument to uninstall is fixed at true on this path, and the reply status is 202
	 * Accepted.
	 */
	@RequestMapping(value = "/upgrade/cluster/pak/operation/uninstall", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
    @Auditable(category = Auditable.Category.UNINSTALL_PAK_OPERATION, auditMessage = "Uninstalling a Pak")
	public SolutionsUninstallResponse uninstall(
			@RequestBody UninstallDoc uninstallDoc) {

		// Trace only; the uninstallDoc contents are not logged.
		actionLog.trace("POST for operation/uninstall");

		return pakService.uninstall(uninstallDoc, true);

	}

	/**
	 * Carries the same audit category and response type as uninstall, with its own audit message.
	 */
	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/uninstall/status", method = RequestMethod.GET, consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
    @Auditable(category = Auditable.Category.UNINSTALL_PAK_OPERATION, auditMessage = "Retrieve Pak Uninstalling status")
	public SolutionsUninstallResponse uninstallStatus(
			@PathVariable String pakID) {

		actionLog.trace("GET for uninstall/status");

		return pakService.uninstallStatus(pakID);
    }


	@SuppressWarnings( "unused")
	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/operation/finish_stage", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.CLUSTER_PAK_FINISH_STAGE, auditMessage = "User finishing stage of pak file")
	@ResponseBody
	public void postFinishStage(
			@PathVariable String pakID, HttpServletRequest request) {

		// Finishing a stage uses the caller's locales. The handler returns no body, so the reply
		// is an empty 200.
		pakService.finishStage(pakID, HttpFunction.formLocales(request));

	}

	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/operation/cancel_stage", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.CLUSTER_PAK_CANCEL_STAGE, auditMessage = "User canceling stage of pak file")
	@ResponseBody
	public void postCancelStage(
			@PathVariable String pakID, HttpServletRequest request) {

		// Counterpart of finish_stage, with the same locale handling and the same empty 200 reply.
		pakService.cancelStage(pakID, HttpFunction.formLocales(request));

	}

	@RequestMapping(value = "/upgrade/slice/pak/{pakID}/operation/clobber", method = RequestMethod.POST, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.SLICE_PAK_OPERATION_CLOBBER, auditMessage = "User clobbering pak file for slice")
	@ResponseBody
    public void postClobber(@PathVariable String pakID) {
		// Slice clobber returns nothing, so despite the JSON produces setting the reply is an
		// empty 200.
		pakService.clobber(pakID);
	}


	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/operation/clobber", method = RequestMethod.POST, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.CLUSTER_PAK_OPERATION_CLOBBER, auditMessage = "User clobbering pak file for cluster")
	@ResponseBody
    public HttpMapResponse[] postClobberForCluster(@PathVariable String pakID) {
		// Cluster clobber returns the service's array of HttpMapResponse as the JSON body.
		return pakService.clobberForCluster(pakID);
	}

    /**
     * Setter injection; it must run before the first request arrives.
     */
    public void setPakService(PakService pakService) {
        this.pakService = pakService;
    }
}
