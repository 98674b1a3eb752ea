/*
 * Describes an X.509 certificate as a JSON object whose keys appear in the order given in the
 * class annotation. setCert fills the thumbprint, issuer and subject names, alternative names, key
 * algorithm, validity dates and DER bytes from a certificate. The certificate constructor calls
 * it, and the empty constructor leaves everything to Jackson or the setters. setCert never fills
 * the two email fields or error, so they hold values only when set explicitly.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.digest.DigestUtils;

@JsonPropertyOrder({ "thumbprint", "issuer_email", "issuer_distinguished_name", "subject_email",
        "subject_distinguished_name", "subject_alternate_name", "public_key_algorithm", "valid_from",
        "valid_to", "encoded_certificate", "error" })
public class CertificateDescription
{

    // Colon-separated hex of the SHA-1 digest of the certificate's DER bytes, as built in setCert.
    @JsonProperty("thumbprint")
    private String thumbprint;

    @Deprecated
    @JsonProperty("issuer_email")
    private String issuerEmail;

    @JsonProperty("issuer_distinguished_name")
    private String issuerDN;

    @Deprecated
    @JsonProperty("subject_email")
    private String subjectEmail;

    @JsonProperty("subject_distinguished_name")
    private String subjectDN;

    @JsonProperty("subject_alternate_name")
    private String subjectAlternateName;

    @JsonProperty("public_key_algorithm")
    private String publicKeyAlgorithm;

    @JsonProperty("valid_from")
    private String validFrom;

    @JsonProperty("valid_to")
    private String validTo;

    // The DER encoding of the whole certificate. The getter returns this same array, and the
    // setter stores the array it is given.
    @JsonProperty("encoded_certificate")
    private byte[] encodedCertificate;

    // setCert never sets this field; it holds a message only when a caller sets one.
    @JsonProperty("error")
    private String error;

    public CertificateDescription(X509Certificate certificate)
            throws CertificateEncodingException, CertificateParsingException
    {
        setCert(certificate);
    }

    public CertificateDescription()
    {

    }

    public String getThumbprint()
    {
        return thumbprint;
    }

    public void setThumbprint(String thumbprint)
    {
        this.thumbprint = thumbprint;
    }

    @Deprecated
    public String getIssuerEmail()
    {
        return issuerEmail;
    }

    @Deprecated
    public void setIssuerEmail(String issuerEmail)
    {
        this.issuerEmail = issuerEmail;
    }

    public String getIssuerDN()
    {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN)
    {
        this.issuerDN = issuerDN;
    }

    @Deprecated
    public String getSubjectEmail()
    {
        return subjectEmail;
    }

    @Deprecated
    public void setSubjectEmail(String subjectEmail)
    {
        this.subjectEmail = subjectEmail;
    }

    public String getSubjectDN()
    {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN)
    {
        this.subjectDN = subjectDN;
    }

    public String getSubjectAlternateName()
    {
        return subjectAlternateName;
    }

    public void setSubjectAlternateName(String subjectAlternateName)
    {
        this.subjectAlternateName = subjectAlternateName;
    }

    public String getPublicKeyAlgorithm()
    {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm)
    {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public String getValidFrom()
    {
        return validFrom;
    }

    public void setValidFrom(String validFrom)
    {
        this.validFrom = validFrom;
    }

    public String getValidTo()
    {
        return validTo;
    }

    public void setValidTo(String validTo)
    {
        this.validTo = validTo;
    }

    public void setEncodedCertificate(byte[] encodedCertificate)
    {
        this.encodedCertificate = encodedCertificate;
    }

    public byte[] getEncodedCertificate()
    {
        return encodedCertificate;
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public CertificateDescription setCert(X509Certificate cert)
            throws CertificateEncodingException, CertificateParsingException
    {
        // The digest is taken over the DER encoding, so a given certificate yields the same
        // thumbprint however it was loaded.
        setThumbprint(StrFunction.toHexStringWithDelimiter(DigestUtils.sha(cert.getEncoded()), ':'));
        X500Principal principalIssuer = cert.getIssuerX500Principal();
        // The RFC 2253 form lists components most specific first, separated by commas, for example
        // "CN=host,O=Org,C=US".
        setIssuerDN(principalIssuer.getName("RFC2253"));

        X500Principal principalSubject = cert.getSubjectX500Principal();
        setSubjectDN(principalSubject.getName("RFC2253"));

        Collection<List<?>> alternativeNames = cert.getSubjectAlternativeNames();
        if (alternativeNames != null)
        {
            StringBuilder san = new StringBuilder();
            int i = 0;
            for (List<?> aName : alternativeNames)
            {
                // i counts the names so that a comma goes between entries but not before the
                // first.
                if (i++ > 0)
                    san.append(',');
                Object object = aName.get(1);
                san.append(object);
            }
            setSubjectAlternateName(san.toString());
        }

        setPublicKeyAlgorithm(cert.getPublicKey().getAlgorithm());
        // The validity dates are passed to StrFunction.toXsDateTime as epoch milliseconds and
        // stored as strings, not Date objects.
        setValidFrom(StrFunction.toXsDateTime(cert.getNotBefore().getTime()));
        setValidTo(StrFunction.toXsDateTime(cert.getNotAfter().getTime()));
        setEncodedCertificate(cert.getEncoded());
        // Returns this so a new description can be built and filled in one expression.
        return this;
    }
}
