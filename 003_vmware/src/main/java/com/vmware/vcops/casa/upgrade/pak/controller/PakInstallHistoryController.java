/*
 * Exposes read-only GET endpoints that report pak install state. Each endpoint hands its work to
 * one of two injected services and returns the result as JSON. One endpoint asks PakUIService for
 * a localized status of the most recently installed pak and wraps it in a ResponseEntity. The rest
 * return PakService results unchanged: cluster paths query the master slice and slice paths query
 * the local slice. Both services sit in plain fields that only the setters fill, so the setters
 * must run before any request arrives.
 */
package com.vmware.vcops.casa.upgrade.pak.controller;

import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.upgrade.pak.InstalledPak;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.upgrade.pak.SinglePak;
import com.vmware.vcops.casa.upgrade.pak.ui.beans.SoftwareUpdatePageStatusResponse;
import com.vmware.vcops.casa.upgrade.pak.ui.service.PakUIService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Api(description="Query Pak Install history")
public class PakInstallHistoryController {

    /**
     * Used only by the admin-UI status endpoint. It stays null until setPakUIService is called.
     */
    private PakUIService pakUIService;

    /**
     * Every other endpoint calls through this field directly, so a missing setPakService call
     * shows up as a NullPointerException on the first such request.
     */
    private PakService pakService;

    /**
     * This is the only endpoint here that gets its body from PakUIService rather than PakService,
     * and the only one that returns a ResponseEntity instead of a bare object.
     */
    @RequestMapping(value = "/upgrade/cluster/pak/last_installed_pak_status", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get the status of last installed pak in the vrops cluster for display in admin-ui",
    notes="get the status of last installed pak in the vrops cluster for display in admin-ui",
    produces="application/json")
    public ResponseEntity<SoftwareUpdatePageStatusResponse> getStatusOfLastInstalledPakInClusterForAdminUI(HttpServletRequest httpRequest,
            HttpServletResponse httpResponse) {
        // The ResponseEntity carries its own headers and status, so the JSON content type is
        // attached here together with the body.
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");

        // Locales are taken from the request so the service can localize the status text it
        // builds.
        SoftwareUpdatePageStatusResponse softwareUpdatePageStatusResponse = pakUIService.getStatusOfLastInstalledPakInCluster(HttpFunction.formLocales(httpRequest));
        // The status passed here is 200, the same as the @ResponseStatus annotation, so the
        // response code is 200 either way.
        ResponseEntity<SoftwareUpdatePageStatusResponse> responseEntity = new ResponseEntity<SoftwareUpdatePageStatusResponse>(softwareUpdatePageStatusResponse, headers,
                HttpStatus.OK);
        return responseEntity;
    }

    @RequestMapping(value = "/upgrade/cluster/pak/reserved/current_or_latest", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get the pakID of the last installed or currently installing pak",
    notes="get the pakID of the last installed or currently installing pak. This api is just for debugging purpose",
    produces="application/json")
    public InstalledPak getCurrentOrLatestInstalledPak() {
        // Returns a single InstalledPak record chosen by the service. The controller adds no
        // filtering or mapping.
        return pakService.getCurrentOrLatestInstalledPakOnMasterSlice();
    }

    @RequestMapping(value = "/upgrade/cluster/pak/reserved/list", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get all the paks(present in file system) present in the master node of the vrops cluster",
    notes="get all the paks(present in file system) present in the master node of the vrops cluster. This api is just for debugging purpose",
    produces="application/json")
    public SinglePak[] doGetPaksOnMasterSlice() {
        // Reads the pak list from the master slice, while the slice-path list endpoint below calls
        // findPaks for the slice serving the request.
        return pakService.findPaksOnMasterSlice();
    }

    @RequestMapping(value = "/upgrade/slice/pak/reserved/list", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get all the paks(present in file system) present in the slice",
    notes="get all the paks(present in file system) present in the slice. This api is just for debugging purpose",
    produces="application/json")
    public SinglePak[] doGetPaks() {
        // This is the slice-level counterpart of doGetPaksOnMasterSlice, with the same SinglePak[]
        // shape.
        return pakService.findPaks();
    }

    @RequestMapping(value = "/upgrade/cluster/pak/reserved/installed", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get all the paks installed ( from pak history) in the master node of the vrops cluster",
    notes="get all the paks installed ( from pak history)in the master node of the vrops cluster. This api is just for debugging purpose",
    produces="application/json")
    public InstalledPak[] doGetInstalledPaksOnMasterSlice() {
        // Returns only installed entries of the master slice's pak history.
        // doGetAllPaksOnMasterSlice returns the full history.
        return pakService.findInstalledPaksOnMasterSlice();
    }

    @RequestMapping(value = "/upgrade/cluster/pak/reserved/all", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get all the paks (installed/uninstalled from pak history) in the master node of the vrops cluster",
    notes="get all the paks (installed/uninstalled from pak history)  in the master node of the vrops cluster. This api is just for debugging purpose",
    produces="application/json")
    public InstalledPak[] doGetAllPaksOnMasterSlice() {
        // Returns InstalledPak records, so entries that were later uninstalled still use the same
        // type as installed ones.
        return pakService.findAllPaksOnMasterSlice();
    }

    @RequestMapping(value = "/upgrade/slice/pak/reserved/installed", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get all the installed paks( from pak history) in the slice",
    notes="get all the installed paks ( from pak history) in slice. This api is just for debugging purpose",
    produces="application/json")
    public InstalledPak[] doGetInstalledPaks() {
        // Slice-level counterpart of doGetInstalledPaksOnMasterSlice.
        return pakService.findInstalledPaks();
    }

    @RequestMapping(value = "/upgrade/slice/pak/reserved/all", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value="get all the paks (installed/uninstalled from pak history) in the slice",
    notes="get all the paks (installed/uninstalled from pak history) in slice. This api is just for debugging purpose",
    produces="application/json")
    public InstalledPak[] doGetAllPaks() {
        // Slice-level counterpart of doGetAllPaksOnMasterSlice. Any empty-history handling comes
        // from the service.
        return pakService.findAllPaks();
    }

    /**
     * Setter injection point. It must be called before the admin-UI status endpoint is requested.
     */
    public void setPakUIService(PakUIService pakUIService) {
        this.pakUIService = pakUIService;
    }

    /**
     * Setter injection point shared by all the PakService-backed endpoints in this controller.
     */
    public void setPakService(PakService pakService) {
        this.pakService = pakService;
    }

}
