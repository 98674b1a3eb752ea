/*
 * Implements a Spring client request interceptor that leaves headers and body untouched and hands
 * the request straight to the next stage of the chain.
 */
package com.vmware.vcops.adminui.util.web;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Pass-through interceptor; forwards the request unchanged.
 */
public class AcceptJSONInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
        // Response and any exception come back to the caller unaltered.
        return clientHttpRequestExecution.execute(httpRequest, bytes);

    }
}
