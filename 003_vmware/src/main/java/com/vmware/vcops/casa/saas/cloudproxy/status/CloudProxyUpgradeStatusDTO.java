/*
 * Reports the cloud proxy's current upgrade as a Jackson-mapped bean, embedded in
 * CloudProxyLifeStatusDTO under upgrade_status. It holds a status and type, a PAK id string,
 * per-phase statuses for download, extract and reboot, their start and end times, and a downloaded
 * size. It mirrors most of CloudProxyPAKStatusDTO's phase fields, but it adds the downloaded size
 * and has no location, URL, hash or version fields. Strings default to empty and enums to NONE,
 * except type, which starts as AUTOMATED.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyUpgradeStatusDTO {
    @JsonProperty("status")
    private UpgradeStatusEnums.UpgradeDownloadStatus status = UpgradeStatusEnums.UpgradeDownloadStatus.NONE;

    /**
     * Defaults to AUTOMATED, as in CloudProxyPAKStatusDTO, so an upgrade with no explicit type
     * reads as automated.
     */
    @JsonProperty("type")
    private UpgradeStatusEnums.UpgradeType type = UpgradeStatusEnums.UpgradeType.AUTOMATED;

    /**
     * The download, extract and reboot statuses each start at NONE, so a fresh instance reports no
     * phase as begun.
     */
    @JsonProperty("download_status")
    private UpgradeStatusEnums.UpgradeDownloadStatus downloadStatus = UpgradeStatusEnums.UpgradeDownloadStatus.NONE;

    @JsonProperty("extract_status")
    private UpgradeStatusEnums.UpgradeExtractStatus extractStatus = UpgradeStatusEnums.UpgradeExtractStatus.NONE;

    @JsonProperty("system_reboot_status")
    private UpgradeStatusEnums.UpgradeSystemRebootStatus systemRebootStatus= UpgradeStatusEnums.UpgradeSystemRebootStatus.NONE;

    /**
     * Empty until set, so an empty value means no package has been recorded for this upgrade.
     */
    @JsonProperty("pak_id")
    private String pakId = "";

    /**
     * The overall start and end times are separate strings from the per-phase times below. Nothing
     * here derives one from the other, so each pair must be set on its own.
     */
    @JsonProperty("start_time")
    private String startTime = "";

    @JsonProperty("end_time")
    private String endTime = "";

    @JsonProperty("download_start_time")
    private String downloadStartTime = "";

    @JsonProperty("download_end_time")
    private String downloadEndTime = "";

    /**
     * A primitive long that starts at 0, with no unit defined in this class. Because it is never
     * null, 0 cannot be told apart from a size not yet reported.
     */
    @JsonProperty("downloaded_size")
    private long downloadedSize = 0L;

    @JsonProperty("extract_start_time")
    private String extractStartTime = "";

    @JsonProperty("extract_end_time")
    private String extractEndTime = "";

    @JsonProperty("system_reboot_start_time")
    private String systemRebootStartTime = "";

    @JsonProperty("system_reboot_end_time")
    private String systemRebootEndTime = "";

    public UpgradeStatusEnums.UpgradeDownloadStatus getStatus() {
        return status;
    }

    public void setStatus(UpgradeStatusEnums.UpgradeDownloadStatus status) {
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

    public String getStartTime() {
        return startTime;
    }

    /**
     * The pak id accessors sit between getStartTime and setStartTime; the order of members has no
     * effect on behaviour.
     */
    public String getPakId() {
        return pakId;
    }

    public void setPakId(String pakId) {
        this.pakId = pakId;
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

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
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
