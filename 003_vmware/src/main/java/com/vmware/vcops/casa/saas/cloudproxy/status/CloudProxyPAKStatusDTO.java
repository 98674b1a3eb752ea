/*
 * Tracks one PAK package through download, extraction and system reboot as a Jackson-mapped bean.
 * It records the package's id, source URL, sha256, version and its download and extract paths,
 * plus an overall status and type and start and end times for the whole run and for each phase.
 * Every field starts non-null: strings are empty and enums are NONE, except type, which starts as
 * AUTOMATED. A list of these forms the paks entry of CloudProxyLifeStatusDTO.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyPAKStatusDTO {
    /**
     * The id, URL, hash and version default to empty strings. A deserialized entry that omits them
     * therefore never yields null from these getters, unless the payload holds an explicit null.
     */
    @JsonProperty("id")
    private String ID = "";

    @JsonProperty("url")
    private String URL = "";

    @JsonProperty("sha256")
    private String sha256 = "";

    @JsonProperty("version")
    private String version = "";

    /**
     * Serialized under the key detail_status, even though the field and its accessors call it a
     * path. Other consumers see only the JSON key.
     */
    @JsonProperty("detail_status")
    private String detailStatusPath = "";

    /**
     * The download and extract locations start empty. This class does not check that either is set
     * before the matching phase status changes.
     */
    @JsonProperty("download_location")
    private String downloadLocation = "";

    @JsonProperty("extract_location")
    private String extractLocation = "";

    @JsonProperty("start_time")
    private String startTime = "";

    @JsonProperty("end_time")
    private String endTime = "";

    /**
     * The overall result of this PAK is kept apart from the per-phase statuses below. Nothing here
     * keeps them consistent, so each one must be set explicitly.
     */
    @JsonProperty("status")
    private UpgradeStatusEnums.UpgradeStatus status = UpgradeStatusEnums.UpgradeStatus.NONE;

    /**
     * Defaults to AUTOMATED rather than NONE, so a PAK status created without an explicit type
     * reports an automated upgrade.
     */
    @JsonProperty("type")
    private UpgradeStatusEnums.UpgradeType type = UpgradeStatusEnums.UpgradeType.AUTOMATED;

    /**
     * Each phase has its own enum. Only the download enum has connection states such as
     * CREATING_CONNECTION and FAILED_TO_CREATE_CONNECTION, and the reboot enum uses REBOOTING and
     * COMPLETED instead of success or failure.
     */
    @JsonProperty("download_status")
    private UpgradeStatusEnums.UpgradeDownloadStatus downloadStatus = UpgradeStatusEnums.UpgradeDownloadStatus.NONE;

    @JsonProperty("extract_status")
    private UpgradeStatusEnums.UpgradeExtractStatus extractStatus = UpgradeStatusEnums.UpgradeExtractStatus.NONE;

    @JsonProperty("system_reboot_status")
    private UpgradeStatusEnums.UpgradeSystemRebootStatus systemRebootStatus = UpgradeStatusEnums.UpgradeSystemRebootStatus.NONE;

    /**
     * Phase times are free-form strings that default to empty, so an empty value means not yet
     * recorded. No format is enforced, and nothing requires a start time to come before its end
     * time.
     */
    @JsonProperty("download_start_time")
    private String downloadStartTime = "";

    @JsonProperty("download_end_time")
    private String downloadEndTime = "";

    @JsonProperty("extract_start_time")
    private String extractStartTime = "";

    @JsonProperty("extract_end_time")
    private String extractEndTime = "";

    @JsonProperty("system_reboot_start_time")
    private String systemRebootStartTime = "";

    @JsonProperty("system_reboot_end_time")
    private String systemRebootEndTime = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getSHA256() {
        return sha256;
    }

    public void setSHA256(String sha256) {
        this.sha256 = sha256;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getDetailStatusPath() {
        return detailStatusPath;
    }

    public void setDetailStatusPath(String detailStatusPath) {
        this.detailStatusPath = detailStatusPath;
    }

    public String getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(String downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public String getExtractLocation() {
        return extractLocation;
    }

    public void setExtractLocation(String extractLocation) {
        this.extractLocation = extractLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public UpgradeStatusEnums.UpgradeStatus getStatus() {
        return status;
    }

    /**
     * A plain assignment with no check, so null is accepted and is then serialized in place of the
     * NONE default.
     */
    public void setStatus(UpgradeStatusEnums.UpgradeStatus status) {
        this.status = status;
    }

    public UpgradeStatusEnums.UpgradeType getType() {
        return type;
    }

    public void setType(UpgradeStatusEnums.UpgradeType type) {
        this.type = type;
    }

    public UpgradeStatusEnums.UpgradeDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(UpgradeStatusEnums.UpgradeDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public UpgradeStatusEnums.UpgradeExtractStatus getExtractStatus() {
        return extractStatus;
    }

    public void setExtractStatus(UpgradeStatusEnums.UpgradeExtractStatus extractStatus) {
        this.extractStatus = extractStatus;
    }

    public UpgradeStatusEnums.UpgradeSystemRebootStatus getSystemRebootStatus() {
        return systemRebootStatus;
    }

    public void setSystemRebootStatus(UpgradeStatusEnums.UpgradeSystemRebootStatus systemRebootStatus) {
        this.systemRebootStatus = systemRebootStatus;
    }

    public String getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(String downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public String getDownloadEndTime() {
        return downloadEndTime;
    }

    public void setDownloadEndTime(String downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public String getExtractStartTime() {
        return extractStartTime;
    }

    public void setExtractStartTime(String extractStartTime) {
        this.extractStartTime = extractStartTime;
    }

    public String getExtractEndTime() {
        return extractEndTime;
    }

    public void setExtractEndTime(String extractEndTime) {
        this.extractEndTime = extractEndTime;
    }

    public String getSystemRebootStartTime() {
        return systemRebootStartTime;
    }

    public void setSystemRebootStartTime(String systemRebootStartTime) {
        this.systemRebootStartTime = systemRebootStartTime;
    }

    public String getSystemRebootEndTime() {
        return systemRebootEndTime;
    }

    public void setSystemRebootEndTime(String systemRebootEndTime) {
        this.systemRebootEndTime = systemRebootEndTime;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
