/*
 * Returns per-pak metadata (EULA text, icon bytes, release info and file details) by passing the
 * pakID from the path to PakService. The EULA, icon and release-info endpoints also pass locales
 * built from the request, so the service can pick localized content. The icon endpoint sets a
 * download header from the service result and then returns raw bytes. The file-info endpoint
 * returns a FileInfo object serialized as JSON. pakService is filled only by setPakService.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.FileInfo;
import com.vmware.vcops.casa.upgrade.pak.IconRetrieval;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;
import com.vmware.vcops.casa.upgrade.pak.PakService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Api(description="Query pak's metadata")
public class PakMetadataController {

    private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

    private PakService pakService;

    /**
     * The declared UTF-8 charset keeps non-ASCII EULA text encoded consistently in the plain-text
     * response.
     */
    @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/eula", method = RequestMethod.GET, produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get the EULA for the pakID",
    notes="get the EULA for the pakID.",
    produces="text/plain; charset=utf-8")
    public String getEulaForPak(@PathVariable @ApiParam(value="id of the pak", required=true) String pakID,
            HttpServletRequest request) {
        queryLog.trace("GET EULA for " + pakID);
        // The locale list comes from the request, so different callers may receive EULA text in
        // different languages for the same pakID.
        return pakService.retrieveEula(pakID, HttpFunction.formLocales(request));
    }

    @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/icon", method = RequestMethod.GET, produces = "application/octet-stream")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="get the icon for the pakID",
    notes="get the icon for the pakID",
    produces="application/octet-stream")
    @ResponseBody
    public byte[] doGetIcon(@PathVariable @ApiParam(value="id of the pak", required=true) String pakID, HttpServletRequest request,
            HttpServletResponse response) {
        queryLog.trace("GET icon for " + pakID);
        // One service call returns an IconRetrieval that carries both the file name and the bytes,
        // so the header and the body come from the same result.
        IconRetrieval retrieval = pakService.retrievePakIcon(pakID, HttpFunction.formLocales(request));
        // The header is set on the servlet response before returning, because the byte array is
        // written as the body only after the method returns. For example, a filename of icon.png
        // gives attachment;filename=icon.png, which tells browsers to download the file.
        response.setHeader("Content-Disposition", "attachment;filename=" + retrieval.getFilename());
        // With @ResponseBody and octet-stream, these bytes are written to the body as they are.
        return retrieval.getContents();
    }

    @RequestMapping(value = "/upgrade/cluster/pak/{pakID}/releaseinfo", method = RequestMethod.GET, produces = "text/plain; charset=utf-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get the release info for the pakID",
    notes="get the release info for the pakID",
    produces="text/plain; charset=utf-8")
    public String doGetReleaseInfo(@PathVariable @ApiParam(value="id of the pak", required=true) String pakID, HttpServletRequest request) {
        // Uses the same locale handling as the EULA endpoint, but writes no trace line for this
        // request.
        return pakService.retrieveReleaseInfo(pakID, HttpFunction.formLocales(request));
    }

    /**
     * This endpoint is mapped under the slice path, while the other three metadata endpoints are
     * under the cluster path.
     */
    @RequestMapping(value = "/upgrade/slice/pak/{pakID}/file_information", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get the file information for the pakID",
    notes="get the file information for the pakID. Response contains sha1 and other info related to the pak file.",
    produces="application/json")
    public FileInfo doGetFileInfo(@PathVariable @ApiParam(value="id of the pak", required=true) String pakID) {
        queryLog.trace("GET file info for " + pakID);
        // The returned FileInfo is serialized as JSON, as the produces attribute declares.
        return pakService.computeFileInfo(pakID);
    }

    /**
     * Setter injection point. All four endpoints fail until it has been called.
     */
    public void setPakService(PakService pakService) {
        this.pakService = pakService;
    }

}
