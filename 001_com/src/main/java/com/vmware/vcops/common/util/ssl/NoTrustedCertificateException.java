/*
 * A certificate check failure that carries the rejected chain and its thumbprint, so a caller can
 * inspect or display them.
 */
package com.vmware.vcops.common.util.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * An <code>X509TrustManager</code> should throw this exception when a certificate check has failed.
 */

public class NoTrustedCertificateException extends CertificateException {

    private static final long serialVersionUID = -4812002449860272589L;

    private final String thumbprint;
    private final X509Certificate[] certificateChain;

    /**
     * Without a message, getMessage returns null.
     */
    public NoTrustedCertificateException(X509Certificate[] certificateChain, String thumbprint) {
        this.thumbprint = thumbprint;
        // The array reference is stored as passed, and getCertificateChain returns that same
        // array.
        this.certificateChain = certificateChain;
    }

    public NoTrustedCertificateException(String msg, X509Certificate[] certificateChain, String thumbprint) {
        super(msg);
        this.thumbprint = thumbprint;
        this.certificateChain = certificateChain;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    public X509Certificate[] getCertificateChain() {
        return certificateChain;
    }

    /**
     * Returns the standard exception text with " thumbprint=" and the value appended. A null
     * thumbprint prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder(super.toString());
        return ret.append(" thumbprint=").append(thumbprint).toString();
    }

}
