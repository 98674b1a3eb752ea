/*
 * Handles pak reinstall, enable and disable on the cluster, plus a query for whether a reinstall
 * is running. Each handler is a thin wrapper over PakService. The three POST operations are marked
 * @Auditable and answer 202 Accepted, returning what the service gives back. Actions are traced to
 * the action logger and the status query to the query logger. pakService is set only through
 * setPakService, so wiring must finish before any request.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import static com.vmware.vcops.casa.audit.Auditable.Category.CLUSTER_PAK_OPERATION_DISABLE;
import static com.vmware.vcops.casa.audit.Auditable.Category.CLUSTER_PAK_OPERATION_ENABLE;
import static com.vmware.vcops.casa.audit.Auditable.Category.REINSTALL_PAK_OPERATION;
import static com.vmware.vcops.casa.upgrade.pak.PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
import static com.vmware.vcops.casa.upgrade.pak.PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.SolutionsUninstallResponse;
import com.vmware.vcops.casa.upgrade.pak.UninstallDoc;
import com.vmware.vcops.casa.upgrade.pak.dtos.EnableDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Api(description = "API's related to reinstallation of a pak")
public class PakReinstallController {
	/**
	 * Used by the state-changing POST operations, which keeps their traces separate from read-only
	 * queries.
	 */
	private final Logger actionLog = PAK_MANAGER_ACTION_LOGGER;
	/**
	 * Used only by the reinstall status query.
	 */
	private final Logger queryLog = PAK_MANAGER_QUERY_LOGGER;

	private PakService pakService;

	@RequestMapping(value = "/upgrade/cluster/pak/reinstall/status", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "Get pak re-install status of a pak on the vrops cluster", notes = "returns whether the pak is currently getting re-installed or not.", produces = APPLICATION_JSON_VALUE)
	public Boolean doGetStatusForReinstall(HttpServletRequest request) {
		queryLog.trace("GET cluster reinstall status for cluster");
		// The service's Boolean answer is returned as a JSON true or false.
		return pakService.getReinstallStatusForCluster();
	}

	@RequestMapping(value = "/upgrade/cluster/pak/{pakID}/operation/reinstall", method = RequestMethod.POST, produces = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	@ApiOperation(value = "Reinstall the pak", notes = "Reinstall the pak. The pak file is already present in the vrops node. the api just needs the pakID", produces = APPLICATION_JSON_VALUE)
	@Auditable(category = REINSTALL_PAK_OPERATION, auditMessage = "ReInstalling .pak file to cluster")
	public Link[] reinstall(@PathVariable @ApiParam(value = "id of the pak", required = true) String pakID,
			@RequestParam(value = "force", required = false, defaultValue = "false") Boolean force,
			HttpServletRequest request) {
		// A request without the force parameter binds it to false, so reinstall takes the
		// non-forced path unless the caller sends force=true.
		actionLog.trace("POST for operation/reinstall");
		// Locales are collected from the request first so that messages produced by the reinstall
		// can be localized.
		List<Locale> locales = HttpFunction.formLocales(request);
		return pakService.reinstall(pakID, force, locales);

	}

	/**
	 * The consumes attribute limits this handler to JSON bodies. Spring rejects other content
	 * types before the handler runs.
	 */
	@RequestMapping(value = "/upgrade/cluster/pak/operation/enable", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	@ApiOperation(value = "Enable pak", notes = "TODO")
	@Auditable(category = CLUSTER_PAK_OPERATION_ENABLE, auditMessage = "Enabling pak")
	public Link[] enable(@RequestBody EnableDTO dto) {
		actionLog.trace("POST for operation enable");
		// The EnableDTO parsed from the body goes to the service unchanged. The controller does no
		// validation of its own.
		return pakService.enable(dto);
	}

	@RequestMapping(value = "/upgrade/cluster/pak/operation/disable", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	@ApiOperation(value = "Disable pak", notes = "TODO")
	@Auditable(category = CLUSTER_PAK_OPERATION_DISABLE, auditMessage = "Disabling pak")
	public SolutionsUninstallResponse disable(@RequestBody UninstallDoc doc) {
		actionLog.trace("POST for operation disable");
		// Unlike enable, disable takes an UninstallDoc and returns the service's
		// SolutionsUninstallResponse instead of links.
		return pakService.disable(doc);
	}

	/**
	 * Setter injection point for the four endpoints in this controller.
	 */
	public void setPakService(PakService pakService) {
		this.pakService = pakService;
	}

}
