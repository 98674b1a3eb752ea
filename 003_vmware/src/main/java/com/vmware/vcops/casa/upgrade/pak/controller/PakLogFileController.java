/*
 * Serves pak-related log content as plain text, plus a private endpoint that runs the service's
 * general-log test for a named PakState. Each handler traces the request on the shared pak-manager
 * query logger where it logs, then calls PakService. pakService is set only by setPakService and
 * must be set before any request.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import io.swagger.annotations.Api;

import java.util.Collection;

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

@Controller
@Api(description="query pak service related logs")
public class PakLogFileController {

    private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

    private PakService pakService;

    @RequestMapping(value = "/upgrade/slice/pak/{pakID}/log/{logSpecifier1}/{logSpecifier2}", method = RequestMethod.GET, produces = "text/plain")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String doGetPakScriptLogFile(@PathVariable String pakID, @PathVariable String logSpecifier1,
            @PathVariable String logSpecifier2, HttpServletRequest request) {
        // A single path variable cannot span a '/', so the two segments are joined again here. For
        // example, .../log/a/b.log gives logSpecifier "a/b.log".
        String logSpecifier = logSpecifier1 + "/" + logSpecifier2;
        queryLog.trace("GET slice status for PAK " + pakID + ", logSpecifier=" + logSpecifier);
        // Locales from the request travel with the specifier so the service can localize what it
        // returns.
        return pakService.retrievePakScriptLogFile(pakID, logSpecifier, HttpFunction.formLocales(request));
    }

    /**
     * The params attribute means this handler is matched only when the log_id query parameter is
     * present.
     */
    @RequestMapping(value = "/upgrade/slice/pak/reserved/log/general", method = RequestMethod.GET, params = "log_id", produces = "text/plain")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String doGetGeneralLog(@RequestParam("log_id") String logID) {
        queryLog.trace("GET for general log, logID={}", logID);
        return pakService.retrieveGeneralLogFile(logID);
    }

    @RequestMapping(value = "/private/upgrade/slice/pak/reserved/log/general/{state}", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.SLICE_GENERAL_LOG_TEST, auditMessage = "User clobbering pak file for slice")
    @ResponseBody
    public Collection<Link> doGetGeneralLogTest(@PathVariable String state) {
        // Enum.valueOf needs the exact constant name, including case. An unknown name throws
        // IllegalArgumentException before the service is called.
        return pakService.testGeneralLogFile(Enum.valueOf(PakState.class, state));
    }

    public void setPakService(PakService pakService) {
        this.pakService = pakService;
    }

}
