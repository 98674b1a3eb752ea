/*
 * Holds a certificate's text together with its thumbprint, validation flags, a known flag and the
 * trust objects it is kept for. Identity rests on the thumbprint alone: equals and hashCode both
 * read only that field, so two instances with the same thumbprint but different text or flags are
 * equal and collide in hash-based collections. The trust object list starts null and is created on
 * the first addCertificateTrustObject call, and the getter hides that null behind an empty list.
 */
package com.vmware.vcops.platform.api.model.certificate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Certificate implements Serializable {
    private static final long serialVersionUID = -532092130683245021L;
    public static final String KEY = "Certificate";

    private Boolean enforceHostnameVerification;
    private Boolean enforceDateValidation;
    // key to find a certificate
    private String thumbprint;
    private String certificateString;
    private Boolean known;
    /**
     * Stays null until it is set or until the first add; getCertificateTrustObjects never exposes
     * that null.
     */
    private List<CertificateTrustObject> certificateTrustObjects;

    public Certificate(String thumbprint, String certificateString, Boolean enforceHostnameVerification) {
        // Date validation and the known flag both default to false here, while the no-argument
        // constructor leaves every flag null.
        this(thumbprint, certificateString, enforceHostnameVerification, false, false);
    }

    public Certificate(String thumbprint, String certificateString, Boolean enforceHostnameVerification, Boolean enforceDateValidation, Boolean known) {
        this.certificateString = certificateString;
        this.thumbprint = thumbprint;
        this.enforceHostnameVerification = enforceHostnameVerification;
        this.enforceDateValidation = enforceDateValidation;
        this.known = known;

    }

    public String getCertificateString() {
        return certificateString;
    }

    public void setCertificateString(String certificateString) {
        this.certificateString = certificateString;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }

    public Boolean getEnforceHostnameVerification() {
        return enforceHostnameVerification;
    }

    public void setEnforceDateValidation(Boolean enforceDateValidation) {
        this.enforceDateValidation = enforceDateValidation;
    }

    /**
     * Returns a Boolean that is null after the no-argument constructor, so unboxing it into a
     * boolean would throw NullPointerException.
     */
    public Boolean isKnown() {
        return known;
    }

    public void setKnown(Boolean known) {
        this.known = known;
    }

    public Boolean getEnforceDateValidation() {
        return enforceDateValidation;
    }

    public void setEnforceHostnameVertification(Boolean enforceHostnameVerification) {
        this.enforceHostnameVerification = enforceHostnameVerification;
    }

    public List<CertificateTrustObject> getCertificateTrustObjects() {
        // With no list yet, this returns the shared immutable empty list, so callers must add
        // through addCertificateTrustObject rather than into the returned list; once a list
        // exists, the stored list itself is returned, not a copy.
        if (certificateTrustObjects == null) {
            return Collections.emptyList();
        }
        return certificateTrustObjects;
    }

    public void setCertificateTrustObjects(List<CertificateTrustObject> certificateTrustObjects) {
        // Stores the given list by reference, so the caller's later changes show through, and
        // addCertificateTrustObject adds into this same list, which must therefore accept
        // additions.
        this.certificateTrustObjects = certificateTrustObjects;
    }

    public void addCertificateTrustObject(CertificateTrustObject certificateTrustObject) {
        if (certificateTrustObjects == null) {
            certificateTrustObjects = new ArrayList<CertificateTrustObject>();
        }
        certificateTrustObjects.add(certificateTrustObject);
    }

    public Certificate() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Certificate)) {
            return false;
        }

        Certificate certificate = (Certificate) obj;

        // Compares thumbprints with null handling: two null thumbprints count as equal, which
        // matches hashCode appending only the thumbprint.
        return this.thumbprint == null ? certificate.thumbprint == null : this.thumbprint.equals(certificate.thumbprint);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31).append(thumbprint).toHashCode();
    }

    @Override
    public String toString() {
        // Prints the thumbprint, text, hostname flag and trust objects; the date-validation and
        // known flags are not included.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("thumbprint", thumbprint).append("certificateString", certificateString).append("enforceHostnameVerification", enforceHostnameVerification)
                .append("certificateTrustObjects", certificateTrustObjects).toString();
    }
}
