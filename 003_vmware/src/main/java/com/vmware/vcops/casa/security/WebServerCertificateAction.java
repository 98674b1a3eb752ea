/*
 * Names the actions that can be taken on a web server certificate.
 */
package com.vmware.vcops.casa.security;

public enum WebServerCertificateAction {
    ACTIVATE;
}
