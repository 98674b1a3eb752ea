/*
 * Exposes two PUT endpoints that hand password changes to OperatingSystemUserService, which must
 * be set through the setter before any request arrives. The cluster endpoint sends the raw request
 * body to every cluster member's slice endpoint and returns their responses. The slice endpoint
 * applies the change on the local machine, copying a hash or setting a plain password depending on
 * which field the body carries.
 */
package com.vmware.vcops.casa.os.user;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This class is responsible for handling rest commands for the operating
 * system user.
 *
 */
@Controller
public class OperatingSystemUserController {

    Logger log = LoggerFactory.getLogger(getClass());
    OperatingSystemUserService operatingSystemUserService;

    @RequestMapping(value = "/os/slice/user", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public
    @ResponseBody
    @Auditable(category = Auditable.Category.UPDATE_PASSWORD_ON_SLICE, auditMessage = "User updating user password on slice")
    void updateUserOnNode(@RequestBody OperatingSystemUser user) throws CasaException {
        // A hashed password takes precedence: when present it is copied as given and any plain
        // password in the same body is ignored; otherwise the plain password goes through a normal
        // change, which rejects null or empty values.
        if (user.getHashedPassword() != null) {
            operatingSystemUserService.replicatePassword(user.getUsername(), user.getHashedPassword());
        } else {
            operatingSystemUserService.changePassword(user.getUsername(), user.getPassword());
        }
    }

    @RequestMapping(value = "/os/cluster/user", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public
    @ResponseBody
    @Auditable(category = Auditable.Category.UPDATE_PASSWORD_ON_CLUSTER, auditMessage = "User updating user password on cluster")
    HttpMapResponse[] updateUserOnCluster(@RequestBody String requestBody) throws CasaException {
        // The body is forwarded unparsed, so each member's slice endpoint does the JSON binding
        // and the hashed-versus-plain choice itself; a body for one user therefore updates that
        // user on every member.
        return operatingSystemUserService.delegatePasswordChange(requestBody);
    }

    // ---------------- ACCESSOR/MUTATORS ---------------------

    public OperatingSystemUserService getOperatingSystemUserService() {
        return operatingSystemUserService;
    }

    public void setOperatingSystemUserService(OperatingSystemUserService operatingSystemUserService) {
        this.operatingSystemUserService = operatingSystemUserService;
    }
}
