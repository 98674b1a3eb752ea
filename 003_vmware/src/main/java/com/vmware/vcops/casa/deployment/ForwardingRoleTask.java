/*
 * Sends one slice's role request over HTTP to the slice the request names, and returns that
 * slice's reply. A caller builds the task with newInstance, then supplies WebappInfo, RestTemplate
 * and RestTemplateFactory through the setters before calling run or forwardRequest. When
 * credentials were given at construction, an authorized template built per call replaces the
 * injected one. run forwards the request and drops the reply, while forwardRequest returns it.
 */
package com.vmware.vcops.casa.deployment;

import com.vmware.vcops.casa.security.VcopsUserPasswordAuthenticationToken;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Task to forward role request to another slice in the cluster
 */
public class ForwardingRoleTask implements RoleTask {
    RoleRequest roleRequest;
    RestTemplate restTemplate;
    RestTemplateFactory restTemplateFactory;
    WebappInfo webappInfo;
    /**
     * When non-null, its name and credentials authenticate the forwarded call; when null, the
     * injected restTemplate is used as it is.
     */
    VcopsUserPasswordAuthenticationToken credentials;

    Logger log = LoggerFactory.getLogger(ForwardingRoleTask.class);

    /**
     * Private, so instances come from newInstance; the collaborators stay null here until their
     * setters run.
     */
    private ForwardingRoleTask(RoleRequest request,
                               VcopsUserPasswordAuthenticationToken credentials) {
        this.roleRequest = request;
        this.credentials = credentials;
    }

    @Override
    public void run() {
        // The RoleResponse is discarded; any exception from the HTTP exchange propagates out of
        // run.
        forwardRequest();
    }

    /**
     * forwards role request received by this instance to configure on appropriate remote slice
     */
    RoleResponse forwardRequest() {
        // The target is the slice the request names, not this one; async=false fills the async
        // query parameter of the remote role endpoint.
        String URI = webappInfo.formUrl(roleRequest.getSlice_address(),
                                        "/deployment/slice/role?async=false");
        log.debug("Forwarding request to configure role(s) to {}", URI);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // The remote endpoint accepts an array, so the single request is sent as a one-element
        // batch.
        RoleRequest[] reqs = {roleRequest};
        HttpEntity<RoleRequest[]> requestEntity = new HttpEntity(reqs, (MultiValueMap) headers);

        // Use an authorized template when credentials were supplied
        RestTemplate template = restTemplate;
        if (null != credentials) {
            // The factory must be set whenever credentials are given; the token's credentials are
            // cast to String for it.
            RestTemplate authTemplate = restTemplateFactory.getAuthorizationRestTemplate(
                    roleRequest.getSlice_address(), credentials.getName(),
                    (String) credentials.getCredentials(), null);
            template = authTemplate;
        }
        HttpEntity<RoleResponse[]> response = template.
                exchange(URI,
                        HttpMethod.POST,
                        requestEntity,
                        RoleResponse[].class);

        // Only the first element is returned, matching the one request sent; an empty array or a
        // null body makes this line throw.
        return response.getBody()[0];
    }

    public static ForwardingRoleTask newInstance(RoleRequest request,
                                                 VcopsUserPasswordAuthenticationToken credentials) {
        return new ForwardingRoleTask(request, credentials);
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Returns this so that setters can be chained after newInstance.
     */
    public ForwardingRoleTask setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    public ForwardingRoleTask setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public RestTemplateFactory getRestTemplateFactory() {
        return restTemplateFactory;
    }

    public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
        this.restTemplateFactory = restTemplateFactory;
    }
}
