/*
 * Carries one JSON request value, "certificate_type", that names which web server certificate type
 * is meant; Jackson fills it through the annotated field or the setter.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActiveWebServerCertRequest
{
    @JsonProperty("certificate_type")
    private WebServerCertificateType certificateType;

    public WebServerCertificateType getCertificateType()
    {
        return certificateType;
    }

    public void setCertificateType(WebServerCertificateType certificateType)
    {
        this.certificateType = certificateType;
    }

}
