/*
 * Maps the log viewer's HTTP endpoints onto LogViewerService. The endpoints list log types, list
 * all logs or those of one type, read part of a file, and clear a file's contents. A type named in
 * the path goes through LogType.fromString, and an unknown name becomes a CasaException instead of
 * reaching the service.
 */
package com.vmware.vcops.casa.logs;

import com.vmware.vcops.casa.exception.CasaException;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class LogViewerController {

    /**
     * Has no injection annotation and is set only through setLogViewerService. Every handler
     * dereferences it, so it must be set before any request arrives.
     */
    private LogViewerService logViewerService;

    @RequestMapping(value = "/logs/types", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody LogTypesResponse getAllLogTypes() {
        return logViewerService.getAllLogTypes();
    }

    @RequestMapping(value = "logs", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody LogListResponse getAllLogs() {
        return logViewerService.getAllLogs();
    }

    @RequestMapping(value = "logs/{type}", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody LogListResponse getLogList(@PathVariable(value = "type") String logType) {
        // The try covers the service call too, so an IllegalArgumentException thrown inside
        // getLogList is also reported as an unsupported log type.
        try {
            return logViewerService.getLogList(LogType.fromString(logType));
        }
        catch (IllegalArgumentException e) {
            throw new CasaException(e, "Logviewer unsupported log type");
        }
    }

    @RequestMapping(value = "logs", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody LogResponse getLog(@RequestBody LogRequest logRequest) {
        return logViewerService.getLog(logRequest);
    }

    /**
     * The .+ regex keeps the dot and extension in the filename variable, so a request for
     * analytics.log passes the whole name rather than just analytics.
     */
    @RequestMapping(value = "logs/{type}/{filename:.+}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.ACCEPTED)
    public void deleteLogFileContents(@PathVariable(value = "type") String logType,
            @PathVariable(value = "filename") String filename) {
        // As in getLogList, an IllegalArgumentException from the service call is also reported as
        // an unsupported log type. On success the response is 202 with no body.
        try {
            logViewerService.deleteLogFileContents(LogType.fromString(logType), filename);
        }
        catch (IllegalArgumentException e) {
            throw new CasaException("LogViewer unsupported log type: " + logType, e);
        }
    }

    public LogViewerService getLogViewerService() {
        return logViewerService;
    }

    /**
     * Returns this so the controller can be configured in a chained call.
     */
    public LogViewerController setLogViewerService(LogViewerService logViewerService) {
        this.logViewerService = logViewerService;
        return this;
    }
}
