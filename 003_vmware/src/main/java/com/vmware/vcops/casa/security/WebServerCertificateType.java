/*
 * Tells whether a web server certificate is the default one or a custom one.
 */
package com.vmware.vcops.casa.security;

public enum WebServerCertificateType {
    DEFAULT, CUSTOM;
}
