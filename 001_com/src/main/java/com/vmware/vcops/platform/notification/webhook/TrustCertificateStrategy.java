package com.vmware.vcops.platform.notification.webhook;

import com.vmware.vcops.platform.notification.rest.CertificateUtil;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.ssl.TrustStrategy;

/**
 * Support for verifying self-signed certificate over SSL communication
 *
 */
class TrustCertificateStrategy implements TrustStrategy {
    private List<String> thumbprints;

    /**
     * Every thumbprint is checked here, so a malformed entry fails when the strategy is built
     * rather than during a handshake. A null list throws NullPointerException.
     */
    public TrustCertificateStrategy(List<String> thumbprints) {
        for (String thumbprint : thumbprints) {
            if (!CertificateUtil.isThumbprint(thumbprint)) {
                throw new IllegalArgumentException(String.format("Thumbprint %s is not valid.", thumbprint));
            }
        }
        this.thumbprints = thumbprints;
    }

    @Override
    public boolean isTrusted(final X509Certificate[] x509Certificates, final String authType) throws CertificateException {
        // Trusts the chain only if its leaf certificate, the first in the array, matches any configured
        // thumbprint. A 40-character thumbprint is compared as SHA-1 and any other length as
        // SHA-256. With no match, or an empty list, this throws instead of returning false.
        for (X509Certificate x509Certificate : x509Certificates) {
            // check with each thumbprint one by one.
            for (String thumbprint : thumbprints) {
                String candidateThumbprint;
                if (thumbprint.length() == 40) {
                    candidateThumbprint = CertificateUtil.getThumbPrint("SHA-1", x509Certificate);
                } else {
                    assert thumbprint.length() == 64;
                    candidateThumbprint = CertificateUtil.getThumbPrint("SHA-256", x509Certificate);
                }
                // A blank digest is skipped so it can never match. The candidate is passed through
                // formatThumbprint and compared with case ignored.
                if (!StringUtils.isBlank(candidateThumbprint)) {
                    candidateThumbprint = CertificateUtil.formatThumbprint(candidateThumbprint);
                    if (thumbprint.compareToIgnoreCase(candidateThumbprint) == 0) {
                        return true;
                    }
                }
            }
            // only the leaf certificate is compared
            break;
        }
        throw new CertificateException(); // NOSONAR
    }
}
