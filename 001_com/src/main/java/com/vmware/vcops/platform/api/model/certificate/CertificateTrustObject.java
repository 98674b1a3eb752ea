package com.vmware.vcops.platform.api.model.certificate;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Object for which the certificate maps to or is being maintained.
 */
public class CertificateTrustObject implements Serializable {

    private static final long serialVersionUID = -8172214265050799151L;

    /**
     * Enumerated trust object types
     *
     */
    public enum CertificateTrustObjectType {
        ADAPTER_INSTANCE, LDAP, VCOPS, SMTP, SSO, VIDM, CSP, REST
    }

    private CertificateTrustObjectType type;
    private String id;

    public CertificateTrustObject() {
    }

    /**
     * Constructor to initialize the type of the trust object and the
     * identifier of the object.
     *
     * @param type
     *            type of the trust object
     * @param id
     *            identifier value for the trust object
     */
    public CertificateTrustObject(CertificateTrustObjectType type, String id) {
        this.type = type;
        this.id = id;
    }

    public CertificateTrustObjectType getType() {
        return type;
    }

    public void setType(CertificateTrustObjectType type) {
        this.type = type;
    }

    public String getCertificateTrustObjectId() {
        return id;
    }

    public void setCertificateTrustObjectId(String id) {
        this.id = id;
    }

    /**
     * Produces TYPE:id, e.g. LDAP:abc for type LDAP and id abc. Throws NullPointerException when
     * type is unset.
     */
    public String getURIRepresentation() {
        // type and id joined by a single delimiter
        String uriDelimiter = ":";
        return type.name() + uriDelimiter + getCertificateTrustObjectId();
    }

    @Override
    public int hashCode() {
        // Hashes on id alone, matching equals.
        return new HashCodeBuilder(17, 31).append(id).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null before the cast.
        if (!(obj instanceof CertificateTrustObject)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        CertificateTrustObject rhs = (CertificateTrustObject) obj;
        // Identity is the id alone, so objects of different types with the same id compare equal.
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }
}
