package com.vmware.vcops.adminui.util.web;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * The RestTemplate of calls to CaSA and the data nodes. Its users give it the maintenance user
 * interceptor, which authenticates each request, and a factory with the CaSA key and trust stores.
 */
public class CasaAuthenticatingRestTemplate extends RestTemplate {

    public CasaAuthenticatingRestTemplate(ClientHttpRequestFactory requestFactory) {
        super(requestFactory);
    }
}
