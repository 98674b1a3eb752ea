/*
 * Exposes the HTTP endpoints that configure slice roles and report role status, handing the work
 * to RoleService. A deployment arrives as a JSON array of RoleRequest, and the service returns one
 * HTTP status for the whole batch. On the POST path the controller also echoes one RoleResponse
 * per request, linking to that slice's status endpoint. A readiness endpoint lets a caller probe
 * whether a join request can be accepted now, and answers 503 with a Retry-After hint while other
 * work is running. Collaborators are injected through setters.
 */
package com.vmware.vcops.casa.deployment;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.ResourceNotFoundException;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.upgrade.pak.PakService;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class RoleController {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private RoleService roleService;
    /**
     * Passed to RoleService with each deployment call; the controller never runs tasks on it
     * itself.
     */
    private Executor executor;
    private WebappInfo webappInfo;

    private PakService pakService;

    private SecurityService securityService;

    /**
     * async is optional and is passed through as null when absent. The response id and remote
     * address are null on this path, which sets it apart from the PUT callback path.
     */
    @ResponseBody
    @RequestMapping(value = "/deployment/slice/role", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@Auditable(category = Auditable.Category.DEPLOYMENT_SLICE_ROLE, auditMessage = "User deploying/modifying slice roles")
    public Collection<RoleResponse> deploySliceRole(HttpServletResponse response,
                                                    @RequestBody RoleRequest[] roleRequests,
                                                    @RequestParam(required = false) Boolean async) {
        // Status code is determined from the aggregate batch request
        response.setStatus(roleService.deploySliceRole(roleRequests,
                                                       async,
                                                       executor,
                                                       null,
                                                       null));

        // RoleResponse does not override equals or hashCode, so the set keeps one entry per
        // request even when addresses repeat, and its iteration order is not the request order.
        Collection<RoleResponse> roleResponses = new HashSet<RoleResponse>();
        // A null body still gets the service's status, but the returned collection is empty.
        if (roleRequests != null) {
            for (RoleRequest roleRequest : roleRequests) {
                roleResponses.add(toResponse(roleRequest));
            }
        }

        return roleResponses;
    }

    /**
     * No body is written, only the status the service reports. responseId must parse as an int, or
     * Integer.parseInt throws NumberFormatException before the service is called. The caller's
     * remote address is passed along with it.
     */
    @ResponseBody
    @RequestMapping(value = "/deployment/slice/role/{responseId}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@Auditable(category = Auditable.Category.DEPLOYMENT_SLICE_ROLE, auditMessage = "User deploying/modifying slice roles")
    public void deploySliceRoleWithCallBack(HttpServletResponse response,
                                                                     @RequestBody RoleRequest[] roleRequests,
                                                                     HttpServletRequest request,
                                                                     @PathVariable String responseId) {
        // Status code is determined from the aggregate batch request
        response.setStatus(roleService.deploySliceRole(roleRequests,
                                                       null,
                                                       executor,
                                                       Integer.parseInt(responseId),
                                                       request.getRemoteAddr()));
    }

    @RequestMapping(value = "/deployment/slice/role/configure/neutral", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.DEPLOYMENT_SLICE_ROLE, auditMessage = "User configure slice neutral")
    public void sliceConfigureNeutral(HttpServletRequest httpServletRequest,
                                      HttpServletResponse response) {
        // getLocalAddr gives the address of the interface this request arrived on, so the node is
        // configured under the address the caller reached.
        String localPublicAddress = httpServletRequest.getLocalAddr();
        log.info("Synchronously configure node to neutral state: {}", localPublicAddress);
        roleService.configureNeutralLocally(localPublicAddress);
    }

    /**
     * The checks run in order: initialization, then role configuration, then PAK installation. The
     * first busy one sets the Retry-After value in seconds: 20 minutes gives 1200, 3 gives 180,
     * and 10 gives 600.
     */
    @RequestMapping(value = "/private/deployment/cluster/join/ready", method = RequestMethod.GET)
    public void canDoRoleRequest(HttpServletResponse response) {
        final String retryAfter = "Retry-After";

        if (roleService.isInitializing()) {
            log.info("Cannot accept role request. Initialization is in progress.");
            response.setStatus(HttpStatus.SERVICE_UNAVAILABLE.value());
            response.addIntHeader(retryAfter, (int) TimeUnit.MINUTES.toSeconds(20));
        } else if(roleService.isConfiguringRoles()) {
            log.info("Cannot accept role request. Configure roles is in progress.");
            response.setStatus(HttpStatus.SERVICE_UNAVAILABLE.value());
            response.addIntHeader(retryAfter, (int) TimeUnit.MINUTES.toSeconds(3));
        } else if (pakService.isInstallationRunning()) {
            log.info("Cannot accept role request. PAK installation is in progress.");
            response.setStatus(HttpStatus.SERVICE_UNAVAILABLE.value());
            response.addIntHeader(retryAfter, (int) TimeUnit.MINUTES.toSeconds(10));
        } else {
            // 200 with no body tells the caller that a role request can be sent now.
            response.setStatus(HttpStatus.OK.value());
        }
    }

    @RequestMapping(value = "/deployment/slice/role/status", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public RoleStatusResponse retrieveSliceStatus() {
        RoleStatusResponse response;
        // Reports this slice's own status; no lookup by id is involved.
        response = roleService.doLocalRoleStatusRequest();
        return response;
    }

    @RequestMapping(value = "/deployment/slice/role/status/{uuid}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public RoleStatusResponse getRoleStatus(@PathVariable String uuid) {
        RoleStatusResponse response = roleService.getRoleStatusByUUID(uuid);
        // An unknown UUID surfaces as ResourceNotFoundException instead of an empty body.
        if (response == null) {
            throw new ResourceNotFoundException("No role status found for UUID: " + uuid);
        }
        return response;
    }

    /**
     * Gets the slice instance ID of the local slice as text.
     *
     * @return the local slice instance ID
     */
    @RequestMapping(value = "/deployment/slice/uuid", method = RequestMethod.GET, produces = MediaType.TEXT_PLAIN_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String getUuid() {
        // Reuses the full local status request and keeps only the instance id from it.
        return roleService.doLocalRoleStatusRequest().getSliceInstanceId();
    }

    /**
     * Converts a role request into a (inline link) role response
     */
    RoleResponse toResponse(RoleRequest request) {
        RoleResponse roleResponse = new RoleResponse();
        // Only the address is copied; the roles and credentials in the request are not echoed
        // back.
        roleResponse.setSlice_address(request.getSlice_address());

        // Add link for role response retrieval
        String uri = webappInfo.formUrl(request.getSlice_address(), "//deployment/slice/role/status");
        // The href is formed from the request's slice address, so each response points to the
        // status endpoint on its own slice.
        RoleResponse.Link link = new RoleResponse.Link()
                                      .setRel("role status")
                                      .setHref(uri);
        roleResponse.setLink(link);

        return roleResponse;
    }

    public RoleService getRoleService() {
        return roleService;
    }

    /**
     * Returns this for chaining, like setWebappInfo and setPakService; setExecutor and
     * setSecurityService return void.
     */
    public RoleController setRoleService(RoleService roleService) {
        this.roleService = roleService;
        return this;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    public RoleController setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public PakService getPakService() {
        return pakService;
    }

    public RoleController setPakService(PakService pakService) {
        this.pakService = pakService;
        return this;
    }

    public SecurityService getSecurityService() {
        return securityService;
    }

    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }
}
