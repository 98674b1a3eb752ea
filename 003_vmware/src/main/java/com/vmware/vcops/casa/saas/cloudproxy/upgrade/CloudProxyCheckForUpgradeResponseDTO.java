/*
 * Carries the JSON reply to a Cloud Proxy check-for-upgrade request. Jackson fills each field from
 * the snake_case key in its annotation and skips any keys the class does not declare. The upgrade
 * checker reads upgrade_required first, and only when it is true reads pak_id, pak_url and
 * pak_hash to start the upgrade.
 */
package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
 * Cloud Proxy check for upgrade response data
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudProxyCheckForUpgradeResponseDTO {
    /**
     * A reply without this key leaves the value false, the default for a primitive boolean, so the
     * checker treats it as no upgrade needed.
     */
    @JsonProperty("upgrade_required")
    private boolean upgradeRequired; 
    @JsonProperty("pak_url") 
    private String pakURL;
    @JsonProperty("pak_id")
    private String pakID;
    /**
     * The checker hands this value to the upgrader as the PAK's SHA-256, together with pak_id and
     * pak_url.
     */
    @JsonProperty("pak_hash")
    private String pakHash;
    @JsonProperty("min_version")
    private String minVersion;
    @JsonProperty("max_version")
    private String maxVersion;
    @JsonProperty("reason")
    private String reason;
    
    /**
     * Jackson needs this no-argument constructor to create the object before it sets the fields.
     */
    public CloudProxyCheckForUpgradeResponseDTO() {
    }

    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    public void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
    }

    public String getPakURL() {
        return pakURL;
    }

    public void setPakURL(String pakURL) {
        this.pakURL = pakURL;
    }

    public String getPakID() {
        return pakID;
    }

    public void setPakID(String pakID) {
        this.pakID = pakID;
    }
    
    public String getPakHash() {
        return pakHash;
    }

    public void setPakHash(String pakHash) {
        this.pakHash = pakHash;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }
    
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
