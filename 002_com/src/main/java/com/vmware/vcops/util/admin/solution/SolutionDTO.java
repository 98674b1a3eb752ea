/*
 * Serializable description of one solution pak: its identity and metadata, overall status, update
 * and restart flags, signing and force details, and a SolutionClusterStatusDTO holding per-node
 * progress. The node-status accessors delegate to that cluster status. While it is unset, they
 * return null or silently do nothing, so setClusterStatus must come before setNodeStatuses or
 * addNodeStatuse for those calls to have any effect. Two derived checks walk the node records to
 * decide whether an upload failed or an install was cancelled.
 */
package com.vmware.vcops.util.admin.solution;

import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionStateEnum;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionStatusDTO;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionStatusEnum;

import java.io.Serializable;
import java.util.List;

/**
 * This DTO holds solution information.
 * 
 */
public class SolutionDTO implements Serializable {

    private static final long serialVersionUID = -3247366546458644908L;

    /*
     * Pak unique id and display name
     */
    private String pakId;
    private Long installedTime;
    private String name;
    private String description;
    private String version;
    private String providedBy;
    private String licenseStatus;

    /**
     * Can be null, since getSolutionOverallStatusByName returns null for input it does not
     * recognise.
     */
    private SolutionOverallStatus status;
    private Boolean staged;
    private Boolean systemUpdate;
    private Boolean adapterUpdate;
    private Boolean clusterRestartRequired;
    private Boolean clusterBringOffline;
    private Boolean adminRestartRequired;
    private Boolean osRestartRequired;

    private SolutionClusterStatusDTO clusterStatus;

    private SolutionForceInfoDTO forceInfo;

    private SolutionSigningStatus signingStatus;

    private Long installEstimateSeconds;

    public String getPakId() {
        return this.pakId;
    }

    public void setPakId(String pakId) {
        this.pakId = pakId;
    }

    public Long getInstalledTime() {
        return this.installedTime;
    }

    public void setInstalledTime(Long installedTime) {
        this.installedTime = installedTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProvidedBy() {
        return this.providedBy;
    }

    public void setProvidedBy(String providedBy) {
        this.providedBy = providedBy;
    }

    public String getLicenseStatus() {
        return this.licenseStatus;
    }

    public void setLicenseStatus(String licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public SolutionOverallStatus getStatus() {
        return this.status;
    }

    public void setStatus(SolutionOverallStatus status) {
        this.status = status;
    }

    /**
     * Treats an unset flag as false; this is the only Boolean getter here that never returns null.
     */
    public Boolean isStaged() {
        return this.staged != null ? this.staged : false;
    }

    public void setStaged(Boolean staged) {
        this.staged = staged;
    }

    public Boolean getSystemUpdate() {
        return this.systemUpdate;
    }

    public void setSystemUpdate(Boolean systemUpdate) {
        this.systemUpdate = systemUpdate;
    }

    public Boolean getAdapterUpdate() {
        return this.adapterUpdate;
    }

    public void setAdapterUpdate(Boolean adapterUpdate) {
        this.adapterUpdate = adapterUpdate;
    }

    /**
     * Returns the stored Boolean as is, so the value can be null. Unboxing it in a condition would
     * then throw NullPointerException.
     */
    public Boolean isClusterRestartRequired() {
        return this.clusterRestartRequired;
    }

    public void setClusterRestartRequired(Boolean clusterRestartRequired) {
        this.clusterRestartRequired = clusterRestartRequired;
    }

    public Boolean isClusterBringOffline() {
        return this.clusterBringOffline;
    }

    public void setClusterBringOffline(Boolean clusterBringOffline) {
        this.clusterBringOffline = clusterBringOffline;
    }

    public Boolean isAdminRestartRequired() {
        return this.adminRestartRequired;
    }

    public void setAdminRestartRequired(Boolean adminRestartRequired) {
        this.adminRestartRequired = adminRestartRequired;
    }

    public Boolean isOsRestartRequired() {
        return this.osRestartRequired;
    }

    public void setOsRestartRequired(Boolean osRestartRequired) {
        this.osRestartRequired = osRestartRequired;
    }

    public SolutionClusterStatusDTO getClusterStatus() {
        return this.clusterStatus;
    }

    public void setClusterStatus(SolutionClusterStatusDTO clusterStatus) {
        this.clusterStatus = clusterStatus;
    }

    /**
     * Returns the cluster status's own list, not a copy. The result is null when clusterStatus is
     * unset or when no node list was ever set or added.
     */
    public List<SolutionStatusDTO> getNodeStatuses() {
        if (this.clusterStatus != null) {
            return this.clusterStatus.getNodePakStatuses();
        }
        return null;
    }

    /**
     * Has no effect when clusterStatus is null.
     */
    public void setNodeStatuses(List<SolutionStatusDTO> nodePakStatuses) {
        if (this.clusterStatus != null) {
            this.clusterStatus.setNodePakStatuses(nodePakStatuses);
        }
    }

    /**
     * Has no effect when clusterStatus is null. Otherwise the cluster status creates its list on
     * first add.
     */
    public void addNodeStatuse(SolutionStatusDTO nodePakStatuse) {
        if (this.clusterStatus != null) {
            this.clusterStatus.addNodeStatuse(nodePakStatuse);
        }
    }

    /**
     * Returns true only when clusterStatus is set, staged is not true, and at least one node is
     * DISTRIBUTED with status FAILED. For example, nodes (STAGED, COMPLETED) and (DISTRIBUTED,
     * FAILED) give true, but the same nodes with staged set to true give false.
     */
    public boolean isUploadSolutionFailed() {
        if (this.clusterStatus != null && !isStaged() && getNodeStatuses() != null) {
            for (SolutionStatusDTO status : getNodeStatuses()) {
                if (status.getNodePakState() == SolutionStateEnum.DISTRIBUTED
                        && status.getNodePakStatus() == SolutionStatusEnum.FAILED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false as soon as any node has left NOT_DISTRIBUTED; otherwise it returns true. True
     * is also returned without checking any node when clusterStatus is null, when staged is true,
     * or when the node list is null or empty.
     */
    public boolean isInstallSolutionCancelled() {
        if (this.clusterStatus != null && !isStaged() && getNodeStatuses() != null) {
            for (SolutionStatusDTO status : getNodeStatuses()) {
                if (status.getNodePakState() != SolutionStateEnum.NOT_DISTRIBUTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public SolutionForceInfoDTO getForceInfo() {
        return this.forceInfo;
    }

    public void setForceInfo(SolutionForceInfoDTO forceInfo) {
        this.forceInfo = forceInfo;
    }

    public SolutionSigningStatus getSigningStatus() {
        return this.signingStatus;
    }

    public void setSigningStatus(SolutionSigningStatus signingStatus) {
        this.signingStatus = signingStatus;
    }

    public Long getInstallEstimateSeconds() {
        return this.installEstimateSeconds;
    }

    public void setInstallEstimateSeconds(Long installEstimateSeconds) {
        this.installEstimateSeconds = installEstimateSeconds;
    }

    public static enum SolutionOverallStatus {
        FAILED("FAILED"),
        MISSED("MISSED"),
        INSTALLED("INSTALLED");

        private final String status;

        private SolutionOverallStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * Unlike the lookups in SolutionClusterStatusDTO, this returns null rather than a fallback
         * constant for null, empty or unmatched input.
         */
        public static SolutionOverallStatus getSolutionOverallStatusByName(String status) {
            if (status != null && !status.isEmpty()) {
                for (SolutionOverallStatus solutionOverallStatus : SolutionOverallStatus.values()) {
                    if (solutionOverallStatus.getStatus().equalsIgnoreCase(status)) {
                        return solutionOverallStatus;
                    }
                }
            }
            return null;
        }
    }

    public static class SolutionForceInfoDTO implements Serializable {

        private static final long serialVersionUID = -611153878307534129L;

        private Boolean alreadyPresent;

        private String urlClobber;

        public Boolean getAlreadyPresent() {
            return this.alreadyPresent;
        }

        public void setAlreadyPresent(Boolean alreadyPresent) {
            this.alreadyPresent = alreadyPresent;
        }

        public String getUrlClobber() {
            return this.urlClobber;
        }

        public void setUrlClobber(String urlClobber) {
            this.urlClobber = urlClobber;
        }
    }

    /**
     * These constants use mixed case, so their name() values are "NotSigned" and "SignatureValid".
     */
    public static enum SolutionSigningStatus {
        NotSigned, SignatureValid
    }
}
