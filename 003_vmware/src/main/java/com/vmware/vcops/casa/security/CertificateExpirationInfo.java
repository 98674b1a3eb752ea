/*
 * Reports in JSON whether a certificate is about to expire and when it expires. The caller sets
 * both values; nothing here computes them.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CertificateExpirationInfo
{

    @JsonProperty("cert_is_about_to_expire")
    private boolean certIsAboutToExpire;

    /**
     * Serialized under "expiration_date" but holds a long millisecond value, not a formatted date.
     */
    @JsonProperty("expiration_date")
    private long expirationDateByMillisconds;


    public boolean isCertIsAboutToExpire()
    {
        return certIsAboutToExpire;
    }

    public void setCertIsAboutToExpire(boolean certIsAboutToExpire)
    {
        this.certIsAboutToExpire = certIsAboutToExpire;
    }

    public long getExpirationDateByMillisconds()
    {
        return expirationDateByMillisconds;
    }

    public void setExpirationDateByMillisconds(long expirationDateByMillisconds)
    {
        this.expirationDateByMillisconds = expirationDateByMillisconds;
    }


}
