/*
 * Carries the certificates and trust objects returned by a certificate operation, plus a
 * reference-error flag, on top of the base platform result. Both lists start empty and the setters
 * never make them null: a non-null argument is copied into a fresh list, and null clears the
 * current list.
 */
package com.vmware.vcops.platform.api.model.certificate;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

/**
 * Result object for certificate operations
 */
public class CertificateResult extends PlatformResult {

    private static final long serialVersionUID = 1L;
    private List<CertificateTrustObject> certificateTrustObjects = new ArrayList<>();

    private List<Certificate> certificates = new ArrayList<>();

    private boolean referenceError = false;

    public CertificateResult() {
    }

    public CertificateResult(PlatformTracer platformTracer) {
        super(platformTracer);
    }

    /**
     * Returns the live list, so changes by the caller alter this result.
     */
    public List<Certificate> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<Certificate> certificates) {
        if (certificates == null) {
            // Clears in place rather than replacing, so a list previously obtained from
            // getCertificates is emptied too; a non-null argument instead swaps in a copy and
            // leaves earlier references unchanged.
            this.certificates.clear();
        } else {
            this.certificates = new ArrayList<Certificate>(certificates);
        }
    }

    public void addCertificate(Certificate certificate) {
        this.certificates.add(certificate);
    }

    public List<CertificateTrustObject> getCertificateTrustObjects() {
        return certificateTrustObjects;
    }

    public void setCertificateTrustObjects(List<CertificateTrustObject> certificateTrustObjects) {
        if (certificateTrustObjects == null) {
            this.certificateTrustObjects.clear();
        } else {
            this.certificateTrustObjects = new ArrayList<CertificateTrustObject>(certificateTrustObjects);
        }
    }

    public boolean isReferenceError() {
        return referenceError;
    }

    public void setReferenceError(boolean referenceError) {
        this.referenceError = referenceError;
    }
}
