/*
 * Adds one fixed header to every outgoing request of each RestTemplate it is registered on, then
 * passes the request on unchanged.
 */
package com.vmware.vcops.adminui.util.web;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

/**
 * Marks each request as allowed to use the unsupported (internal) suite-api calls.
 */
@Component
public class VRealUnsupportedHeaderInterceptor implements ClientHttpRequestInterceptor {
    public static final String HEADER = "X-vRealizeOps-API-use-unsupported";

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // set replaces any earlier value, so the header holds the single value true even if
        // another step added it before.
        request.getHeaders().set(HEADER, "true");
        // The body is forwarded as given, and the response comes back from the next step of the
        // chain.
        return execution.execute(request, body);
    }
}
