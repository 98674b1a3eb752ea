/*
 * Holds build and version identifiers as plain strings, bound by Jackson to snake_case JSON keys
 * such as version_major and version_patch, with a getter and setter for each.
 */
package com.vmware.vcops.casa.saas.cloudproxy.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CloudProxyBuildConfigurationDTO {
    
    @JsonProperty("cln")
    private String CLN;
    
    @JsonProperty("release")
    private String release;
    
    @JsonProperty("version_major")
    private String versionMajor;
    
    @JsonProperty("version_minor")
    private String versionMinor;

    @JsonProperty("version_maintenance")
    private String versionMaintenance;
    
    @JsonProperty("version_patch")
    private String versionPatch;
    
    @JsonProperty("build")
    private String build;
    
    /**
     * Every field starts as an empty string, so a key missing from parsed JSON leaves "" rather
     * than null; an explicit JSON null or a null passed to a setter can still store null.
     */
    public CloudProxyBuildConfigurationDTO() {
        CLN = "";
        release = "";
        versionMajor = "";
        versionMinor = "";
        versionMaintenance = "";
        versionPatch = "";
        build = "";
    }

    /**
     * The getter keeps the field's upper-case spelling, while the JSON key comes from the
     * annotation on the field.
     */
    public String getCLN() {
        return CLN;
    }

    public void setCLN(String CLN) {
        this.CLN = CLN;
    }
    
    public String getRelease() {
        return release;
    }
    
    public void setRelease(String release) {
        this.release = release;
    }
    
    public String getVersionMajor() {
        return versionMajor;
    }
    
    public void setVersionMajor(String versionMajor) {
        this.versionMajor = versionMajor;
    }
    
    public String getVersionMinor() {
        return versionMinor;
    }
    
    public void setVersionMinor(String versionMinor) {
        this.versionMinor = versionMinor;
    }
    
    public String getVersionMaintenance() {
        return versionMaintenance;
    }
    
    public void setVersionMaintenance(String versionMaintenance){
        this.versionMaintenance = versionMaintenance;
    }
    
    public String getVersionPatch() {
        return versionPatch;
    }
    
    public void setVersionPatch(String versionPatch) {
        this.versionPatch = versionPatch;
    }
    
    public String getBuild() {
        return build;
    }
    
    public void setBuild(String build) {
        this.build = build;
    }
}
