/*
 * Exposes the HTTP endpoints that read and change online state for the whole cluster, a single
 * slice or a set of slices. Change requests arrive as OnlineStateChangeRequest and go to
 * OnlineStateService. The response status reflects the mode: 202 for asynchronous work, 200 for
 * synchronous work, and 412 when the service refuses an offline change with a CasaException.
 * Endpoints that take an address build that node's matching URL through WebappInfo, relay the
 * request with RestTemplate and return the remote answer.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.client.RestTemplate;

@Controller
public class OnlineStateController {
    private static final Logger log = LoggerFactory.getLogger(OnlineStateController.class);

    private OnlineStateService onlineStateService;
    private WebappInfo webappInfo;
    private Executor executor;
    private RestTemplate restTemplate;

    /**
     * Cluster-wide change; the status is set before the service runs, so it reflects the requested
     * mode rather than the outcome.
     */
    @RequestMapping(value = "/sysadmin/cluster/online_state",
            method = RequestMethod.POST)
    @ResponseBody
    public OnlineStateChangeResponse postClusterOnlineState(
            @RequestBody OnlineStateChangeRequest request,
            @RequestParam(required = false) Boolean async,
            @RequestParam(required = false) Boolean force,
            HttpServletResponse response) {
        log.trace("entering postOnlineState");
        // An absent async means asynchronous here, while an absent force means no force, so with
        // neither parameter the reply is 202.
        boolean doAsync = async == null || async;
        boolean doForce = force != null && force;
        response.setStatus(doAsync ? HttpStatus.ACCEPTED.value()
                : HttpStatus.OK.value());
        return onlineStateService.changeClusterOnlineState(request, doAsync, doForce);
    }

    /**
     * Same parameter handling as the sysadmin cluster endpoint, but it calls the service's
     * changeClusterState instead of changeClusterOnlineState.
     */
    @RequestMapping(value = "/public/cluster/online_state",
            method = RequestMethod.POST)
    @ResponseBody
    public OnlineStateChangeResponse publicPostClusterState(
            @RequestBody OnlineStateChangeRequest request,
            @RequestParam(required = false) Boolean async,
            @RequestParam(required = false) Boolean force,
            HttpServletResponse response) {
        log.trace("entering publicPostClusterState");
        boolean doAsync = async == null || async;
        boolean doForce = force != null && force;
        response.setStatus(doAsync ? HttpStatus.ACCEPTED.value()
                : HttpStatus.OK.value());
        return onlineStateService.changeClusterState(request, doAsync, doForce);
    }

    /**
     * Call a remote slice to online/offline, restart a node
     */
    @RequestMapping(value = "/sysadmin/slice/online_state/{address:.+}",
            method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public OnlineStateChangeResponse postFowardingSliceOnlineState(
            @PathVariable String address,
            @RequestParam(required = false) Boolean async,
            @RequestBody OnlineStateChangeRequest request) {

        // Unlike the cluster endpoints, an absent async is forwarded as async=false, so the remote
        // slice handles the change synchronously.
        final boolean forwardAsync = (async != null) && async;
        final String url = webappInfo.formUrl(address, "/sysadmin/slice/online_state") +
                "?async=" + forwardAsync;

        log.debug("Forwarding online state request to: {}", url);

        // On a normal return this method answers 202 through its annotation, whatever status the
        // remote node sent with its body.
        return restTemplate.postForObject(url, request, OnlineStateChangeResponse.class);
    }

    /**
     * Local slice change where OFFLINE, ONLINE and RESTART each call a synchronous or asynchronous
     * service method; any other value, including an absent online_state, throws CasaException.
     */
    @RequestMapping(value = "/sysadmin/slice/online_state",
            method = RequestMethod.POST)
    @ResponseBody
    public OnlineStateChangeResponse postSliceOnlineState(
            @RequestBody OnlineStateChangeRequest request,
            @RequestParam(required = false) Boolean async,
            HttpServletResponse response) {
        // Here an absent async means synchronous, the opposite of the cluster endpoints.
        final boolean doAsync = (async != null) && async;
        boolean isAllowed = true;
        // The cluster-restarting flag is passed only to the offline calls.
        boolean isClusterRestarting = request.getIsClusterRestarting();
        if (OnlineStateChange.OFFLINE.equals(request.getOnlineState())) {
            try {
                if (doAsync) {
                    onlineStateService.takeSliceOfflineLocallyAsync(request, isClusterRestarting);
                } else {
                    onlineStateService.takeSliceOfflineLocally(request, isClusterRestarting);
                }
            } catch (CasaException ex) {
                // Only the offline branch turns a CasaException into a 412; in the online and
                // restart branches it propagates.
                isAllowed = false;
            }
        } else if (OnlineStateChange.ONLINE.equals(request.getOnlineState())) {
            if (doAsync) {
                onlineStateService.putSliceOnlineLocallyAsync(request.getOnlineStateReason());
            } else {
                onlineStateService.putSliceOnlineLocally(request.getOnlineStateReason());
            }
        } else if (OnlineStateChange.RESTART.equals(request.getOnlineState())) {
            if (doAsync) {
                onlineStateService.restartSliceLocallyAsync(request.getOnlineStateReason());
            } else {
                onlineStateService.restartSliceLocally(request.getOnlineStateReason());
            }
        } else {
            throw new CasaException(
                    "Invalid state transition; request.getOnlineState()=" + request
                            .getOnlineState());
        }

        // The link points at this node's slice status endpoint and is returned even when the
        // status is 412.
        final Link statusLink = new Link()
                .setRel("slice_online_state")
                .setHref(webappInfo.formUrl("/sysadmin/slice/online_state"));
        final OnlineStateChangeResponse result = new OnlineStateChangeResponse()
                .add(statusLink);

        if (isAllowed) {
            response.setStatus(doAsync ? HttpStatus.ACCEPTED.value() : HttpStatus.OK.value());
        } else {
            response.setStatus(HttpStatus.PRECONDITION_FAILED.value());
        }

        return result;
    }

    /**
     * Region variant that reuses postSliceOnlineState, so its statuses and links match that
     * endpoint.
     */
    @RequestMapping(value = "/sysadmin/region/slice/online_state",
            method = RequestMethod.POST)
    @ResponseBody
    public OnlineStateChangeResponse postRegionSliceOnlineState(
            @RequestBody OnlineStateChangeRequest request,
            @RequestParam(required = false) Boolean async,
            HttpServletResponse response) {
        OnlineStateChangeResponse onlineStateChangeResponse;

        if (OnlineStateChange.OFFLINE.equals(request.getOnlineState())) {
            // For offline requests the collector shut-down flag is set to 1 before the slice call
            // and back to empty after it returns.
            final String killFlag = "1";
            final String killEmptyFlag = "";
            onlineStateService.setCollectorShutDownFlag(killFlag);
            onlineStateChangeResponse = postSliceOnlineState(request, async, response);
            onlineStateService.setCollectorShutDownFlag(killEmptyFlag);

        } else {
            // Online and restart requests pass straight through without touching the flag.
            onlineStateChangeResponse = postSliceOnlineState(request, async, response);
        }

        return onlineStateChangeResponse;
    }

    /**
     * The ids segment is converted into a Set, so repeated ids collapse into one, and the .+
     * pattern keeps dots inside the segment.
     */
    @RequestMapping(value = "/sysadmin/slices/online_state/{sliceIds:.+}",
            method = RequestMethod.POST)
    @ResponseBody
    public OnlineStateChangeResponse postSlicesOnlineState(
            @RequestBody OnlineStateChangeRequest request,
            @PathVariable Set<String> sliceIds,
            @RequestParam(required = false) Boolean async,
            HttpServletResponse response) {
        // An absent async defaults to asynchronous here, as for the cluster endpoints.
        final boolean doAsync = async == null || async;
        boolean isAllowed = true;
        if (OnlineStateChange.OFFLINE.equals(request.getOnlineState())) {
            try {
                // Only OFFLINE is supported; a CasaException from the service yields 412, any
                // other state yields 405, and neither returns a body.
                onlineStateService.takeSlicesOffline(request.getOnlineStateReason(), sliceIds,
                        doAsync);
            } catch (CasaException ex) {
                isAllowed = false;
            }
            if (isAllowed) {
                final Link statusLink = new Link()
                        .setRel("cluster_online_state")
                        .setHref(webappInfo.formUrl("/sysadmin/cluster/online_state"));
                final OnlineStateChangeResponse result = new OnlineStateChangeResponse()
                        .add(statusLink);
                response.setStatus(doAsync ? HttpStatus.ACCEPTED.value()
                        : HttpStatus.OK.value());
                return result;
            }
            response.setStatus(HttpStatus.PRECONDITION_FAILED.value());
            return null;
        } else {
            response.setStatus(HttpStatus.METHOD_NOT_ALLOWED.value());
            return null;
        }
    }

    /**
     * Reports this node's slice state as JSON with status 200.
     */
    @RequestMapping(value = "/sysadmin/slice/online_state",
            method = RequestMethod.GET,
            produces = "application/json")

    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SliceStateInfo getSliceOnlineState() {
        return onlineStateService.findSliceOnlineInfo();
    }

    /**
     * The .+ pattern lets an address containing dots, such as an IPv4 address, reach the method
     * whole instead of having its last part taken as a file extension.
     */
    @RequestMapping(value = "/sysadmin/slice/online_state/{address:.+}",
            method = RequestMethod.GET,
            produces = "application/json")

    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SliceStateInfo getForwardingSliceOnlineState(@PathVariable String address) {

        // Calls the same slice GET on the given node and returns its body unchanged.
        final String url = webappInfo
                .formUrl(address, "/sysadmin/slice/online_state");

        log.debug("Forwarding online state request to: {}", url);
        return restTemplate.getForObject(url, SliceStateInfo.class);
    }

    @RequestMapping(value = "/sysadmin/cluster/online_state",
            method = RequestMethod.GET)

    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ClusterStateInfo getClusterOnlineState() {
        return onlineStateService.findClusterOnlineInfo();
    }

    /**
     * Returns the per-slice results the service gathers across the cluster.
     */
    @RequestMapping(value = "/sysadmin/cluster/online_state/list", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public HttpMapResponse[] getOnlineStateCluster() {
        return onlineStateService.findSliceInfoAcrossCluster();
    }

    /**
     * Both gemfire endpoints answer 200 with no body once the service call returns.
     */
    @RequestMapping(value = "/sysadmin/gemfire/online",
            method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public void putGemfireOnline() {
        onlineStateService.bringGemFireOnline();
    }

    @RequestMapping(value = "/sysadmin/gemfire/start_config",
            method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public void configGemfireToStart() {
        onlineStateService.configStartGemfire();
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    /**
     * The service, web app info, executor and rest template setters are all marked required for
     * Spring wiring, but only this one returns the controller for chaining.
     */
    @Required
    public OnlineStateController setOnlineStateService(
        OnlineStateService stateService) {
        this.onlineStateService = stateService;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public void setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
    }

    public Executor getExecutor() {
        return executor;
    }

    @Required
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
