package com.vmware.vcops.casa.support;

import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

/**
 * Makes the RestTemplates CaSA uses to call other nodes and services.
 */
public interface RestTemplateFactory {

    /**
     * @return a template verifying hosts against the cluster, with the standard and authorization interceptors.
     */
    RestTemplate getRestTemplate();

    /**
     * @param hostIdentifier thumbprint or host name of the host to call.
     * @return a template verifying the host by its thumbprint when one is given.
     */
    RestTemplate getRestTemplate(String hostIdentifier);

    /**
     * @param headers headers added to each request, or null for none.
     * @return a standard template that also sets the given headers.
     */
    RestTemplate getRestTemplate(HttpHeaders headers);

    /**
     * @return a template that accepts any host name and has no maintenance user authorization.
     */
    RestTemplate getNonSecureNonAuthorizedRestTemplate();

    /**
     * @param hostIdentifier thumbprint or host name of the host to call.
     * @return a template without the maintenance user authorization.
     */
    RestTemplate getNonSecureNonAuthorizedRestTemplate(String hostIdentifier);

    /**
     * @param hostIdentifier thumbprint or host name of the host to call.
     * @param authorizationHeader the Authorization header value sent with each request.
     * @return the template.
     */
    RestTemplate getAuthorizationRestTemplate(String hostIdentifier, String authorizationHeader);

    /**
     * @param hostIdentifier thumbprint or host name of the host to call.
     * @param username user for Basic authorization, or null.
     * @param password password for Basic authorization, or null.
     * @param sharedPassphrase one-time passphrase used when no user name and password are given.
     * @return the template.
     */
    RestTemplate getAuthorizationRestTemplate(String hostIdentifier, String username, String password,
                                              String sharedPassphrase);
}
