/*
 * Adds the maintenance user's Authorization header to every outgoing request before passing it
 * down the chain.
 */
package com.vmware.vcops.adminui.util.web;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

@Component
public class MaintenanceUserInterceptor implements ClientHttpRequestInterceptor {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private MaintenanceUserCreds maintenanceUserCreds;


    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
        HttpHeaders headers = httpRequest.getHeaders();
        // A fresh value is fetched per request. add appends rather than replaces, so an
        // Authorization header already on the request stays alongside. If building the value
        // throws, the request is never sent.
        headers.add(HttpHeaders.AUTHORIZATION, maintenanceUserCreds.getAuthHeaderValue()) ;

        return clientHttpRequestExecution.execute(httpRequest, bytes);
    }

    public MaintenanceUserCreds getMaintenanceUserCreds() {
        return maintenanceUserCreds;
    }

    public void setMaintenanceUserCreds(MaintenanceUserCreds maintenanceUserCreds) {
        this.maintenanceUserCreds = maintenanceUserCreds;
    }
}
