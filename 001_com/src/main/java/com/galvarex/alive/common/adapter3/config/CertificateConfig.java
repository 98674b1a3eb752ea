/*
 * Stores a certificate's thumbprint together with its PEM text, both fixed at construction.
 * Nothing here checks that the thumbprint matches the certificate.
 */
package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;

/**
 * A trusted certificate: its thumbprint and its PEM text.
 */
public class CertificateConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String thumbprint;
    private final String certificate;

    public CertificateConfig(String thumbprint, String certificate) {
        this.thumbprint = thumbprint;
        this.certificate = certificate;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    public String getCertificate() {
        return certificate;
    }
}
