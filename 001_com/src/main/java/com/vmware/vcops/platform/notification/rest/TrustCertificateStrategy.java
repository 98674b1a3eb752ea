/*
 * Decides whether to trust a TLS server by comparing a hash of its first certificate with a list
 * of thumbprints. The constructor rejects any thumbprint that CertificateUtil does not accept.
 * isTrusted computes a SHA-1 or SHA-256 hash to match each thumbprint's length, formats it, and
 * compares the two ignoring case.
 */
package com.vmware.vcops.platform.notification.rest;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.ssl.TrustStrategy;

class TrustCertificateStrategy implements TrustStrategy {

    private List<String> thumbprints;

    public TrustCertificateStrategy(List<String> thumbprints) {
        // A null list throws NullPointerException. An empty list is accepted, but then isTrusted
        // always throws.
        for (final String thumbprint : thumbprints) {
            if (!CertificateUtil.isThumbprint(thumbprint)) {
                throw new IllegalArgumentException(String.format("Thumbprint %s is not valid.", thumbprint));
            }
        }
        this.thumbprints = thumbprints;
    }

    @Override
    public boolean isTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

        for (X509Certificate x509Certificate : x509Certificates) {
            for (String thumbprint : thumbprints) {
                String prepared = null;
                // 40 hex characters is a SHA-1 thumbprint, otherwise SHA-256
                if (thumbprint.length() == 40) {
                    prepared = CertificateUtil.getThumbPrint("SHA-1", x509Certificate);
                } else {
                    assert (thumbprint.length() == 64);
                    prepared = CertificateUtil.getThumbPrint("SHA-256", x509Certificate);
                }
                // If no hash could be computed, the next thumbprint is tried.
                if (StringUtils.isBlank(prepared)) {
                    continue;
                }
                prepared = CertificateUtil.formatThumbprint(prepared);
                if (0 == thumbprint.compareToIgnoreCase(prepared)) {
                    return true;
                }
            }
            // only the leaf certificate is compared
            break;
        }

        // This is reached when nothing matches or the chain is empty. Throwing rejects the chain
        // outright, whereas returning false would let the default trust manager decide.
        throw new CertificateException();
    }
}
