/*
 * Carries two settings passed between components: whether a slice is the admin slice and which web
 * server certificate type it uses. They map to the JSON keys "is_admin_slice" and
 * "certificate_type".
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.security.WebServerCertificateType;

/**
 * Encapsulates configuration information passed between components.
 */
public class ConfigurationInfo {

    @JsonProperty(value = "is_admin_slice")
    private boolean isAdminSlice;

    @JsonProperty(value = "certificate_type")
    private WebServerCertificateType certificateType;

    /**
     * Leaves isAdminSlice false and certificateType null until setters or a JSON reader fill them
     * in; Jackson needs a no-argument constructor to create the instance.
     */
    public ConfigurationInfo() {
    }

    /**
     * Sets both fields at once for callers that already know them.
     */
    public ConfigurationInfo(boolean isAdminSlice, WebServerCertificateType certificateType) {
        this.isAdminSlice = isAdminSlice;
        this.certificateType = certificateType;
    }

    public boolean getIsAdminSlice() {
        return isAdminSlice;
    }

    public void setIsAdminSlice(boolean isAdminSlice) {
        this.isAdminSlice = isAdminSlice;
    }

    public WebServerCertificateType getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(WebServerCertificateType certificate_type) {
        this.certificateType = certificate_type;
    }

    @Override
    public String toString() {
        return "ConfigurationInfo{" +
                "isAdminSlice=" + isAdminSlice +
                ", certificateType=" + certificateType +
                '}';
    }
}
