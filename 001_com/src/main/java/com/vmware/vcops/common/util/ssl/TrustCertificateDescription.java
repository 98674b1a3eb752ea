/*
 * A serializable record of a certificate's display fields: thumbprint, issuer, subject,
 * alternative names, key algorithm, validity and DER bytes. setDescription fills every field that
 * has a value from an X509Certificate and returns this for chaining. The plain getters and setters
 * let a caller build or read the fields one at a time.
 */
package com.vmware.vcops.common.util.ssl;

import com.galvarex.alive.common.adapter3.AdapterBase;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Holds a description for a trusted certificate.
 */
public class TrustCertificateDescription implements Serializable {

    private static final long serialVersionUID = -4117084666267164210L;

    private String thumbprint;
    private String issuerDN;
    private String subjectDN;
    private String subjectAlternateName;
    private String publicKeyAlgorithm;
    /**
     * Validity bounds are stored as milliseconds since the epoch.
     */
    private long validFrom;
    private long validTo;
    private byte[] encodedCertificate;

    public TrustCertificateDescription setDescription(X509Certificate certificate) throws CertificateEncodingException,
            CertificateParsingException {
        // The thumbprint is computed from the certificate's DER encoding.
        this.setThumbprint(AdapterBase.getThumbprint(certificate.getEncoded()));
        X500Principal principalIssuer = certificate.getIssuerX500Principal();
        this.setIssuerDN(principalIssuer.toString());
        X500Principal principalSubject = certificate.getSubjectX500Principal();
        this.setSubjectDN(principalSubject.toString());
        // This returns null when the certificate has no alternative-name extension. In that case
        // subjectAlternateName keeps its previous value.
        Collection<List<?>> alternativeNames = certificate.getSubjectAlternativeNames();
        if (alternativeNames != null) {
            StringBuilder san = new StringBuilder();
            int i = 0;
            // Each entry is a list holding the name type and then the value. Only the value at
            // index 1 is kept, and values are joined with ", ", so two names "a" and "b" give "a,
            // b".
            for (List<?> aName : alternativeNames) {
                // i++ > 0 is false only for the first entry, which is why no separator goes before
                // it.
                if (i++ > 0) {
                    san.append(", ");
                }
                san.append(aName.get(1));
            }
            this.setSubjectAlternateName(san.toString());
        }
        this.setPublicKeyAlgorithm(certificate.getPublicKey().getAlgorithm());
        // These millisecond values can be passed to TrustCertificateUtil.toXsDateTime for display.
        this.setValidFrom(certificate.getNotBefore().getTime());
        this.setValidTo(certificate.getNotAfter().getTime());
        // The full DER bytes are kept so the certificate can be rebuilt from this description.
        this.setEncodedCertificate(certificate.getEncoded());
        return this;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getSubjectAlternateName() {
        return subjectAlternateName;
    }

    public void setSubjectAlternateName(String subjectAlternateName) {
        this.subjectAlternateName = subjectAlternateName;
    }

    public String getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    public void setEncodedCertificate(byte[] encodedCertificate) {
        this.encodedCertificate = encodedCertificate;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this object.
     */
    public byte[] getEncodedCertificate(){
        return encodedCertificate;
    }
}
