/*
 * Spring MVC controller whose three private endpoints each delegate to CorePakService. POST on the
 * cluster core path installs every pak found on the file system, DELETE on the same path removes
 * them, and DELETE on the slice path purges one pak by ID. Each handler is audited, returns 200
 * with no body on normal return, and lets exceptions propagate to Spring's error handling.
 * corePakService must be set through the chaining setter before any request arrives.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.audit.Auditable;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *
 * This Controller is responsible for installing, removing and purging
 * core PAK files (.pak).
 *
 */
@Controller
public class CorePakController {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private CorePakService corePakService;

    @RequestMapping(value = "/private/upgrade/cluster/pak/core", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.INSTALL_CORE_PAK_TO_CLUSTER, auditMessage = "Installing core .pak files to cluster")
    public void installCorePaks() {
        actionLog.trace("POST for operation/install core paks");
        corePakService.installAllPaksFromFileSystem();
    }

    @RequestMapping(value = "/private/upgrade/cluster/pak/core", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.DELETE_CORE_PAK_FROM_CLUSTER, auditMessage = "Deleting core .pak files from the "
                + "file system on the cluster")
    public void removeCorePaks() {
        actionLog.trace("DELETE for operation/remove pak files from the file system");
        corePakService.removeAllPaksFromFileSystem();
    }

    /**
     * The :.+ patterns let both path variables contain dots, which Spring would otherwise treat as
     * a file extension and cut from the last segment.
     */
    @RequestMapping(value = "/private/upgrade/slice/pak/core/{pakID:.+}/{removePakFile:.+}", method = RequestMethod
                .DELETE)
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.SLICE_REMOVE_CORE_PAK, auditMessage = "Purging core .pak file from CaSA and Pak "
                + "Manager")
    public void purgePak(@PathVariable String pakID, @PathVariable String removePakFile) {
        actionLog.trace("DELETE for operation/purge core pak file");
        // removePakFile is passed on as the raw path string, with no conversion to a boolean here.
        corePakService.purgePakFile(pakID, removePakFile);
    }

    public CorePakService getCorePakService() {
        return corePakService;
    }

    public CorePakController setCorePakService(CorePakService corePakService) {
        this.corePakService = corePakService;
        return this;
    }


}
