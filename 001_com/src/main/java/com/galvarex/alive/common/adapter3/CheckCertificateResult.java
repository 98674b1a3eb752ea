package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Certificates a connection test met that are not trusted yet (PEM text), for the user to accept.
 */
public class CheckCertificateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<String> untrustedCertificates = new ArrayList<String>();

    public List<String> getUntrustedCertificates() {
        return untrustedCertificates;
    }

    public boolean isTrusted() {
        return untrustedCertificates.isEmpty();
    }
}
