/*
 * Per-PAK status document exchanged as JSON, with Jackson mapping the snake_case properties onto
 * the fields and ignoring unknown ones. valueOf parses a string with the shared CASA ObjectMapper,
 * and toString writes the bean back through StrFunction.toJson. Fields start at defaults: UNKNOWN
 * state and orchestrator action, INITIAL install status, nodeUnchanged true, no validation results
 * and an empty log link list. Because of these defaults, a partly filled document still yields
 * usable values. Failure information sits in the nested FailedDetails bean, most setters return
 * this for chaining, and Status60 copies from this class to build the older form.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.PakAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.enums.SoftwareArea;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Status {

    @JsonProperty("pak_id")
    private String pakID;

    /**
     * Starts at UNKNOWN rather than null, and setState refuses null.
     */
    @JsonProperty("pak_state")
    private PakState state = PakState.UNKNOWN;

    @JsonProperty("pak_install_status")
    private InstallStatus installStatus = InstallStatus.INITIAL;

    @JsonProperty("pak_distribution_progress")
    private String pakDistributionProgress;

    @JsonProperty("current_action")
    private String currentAction;

    /**
     * Defaults to true, so a node counts as unchanged until something sets it false.
     */
    @JsonProperty("node_unchanged")
    private boolean nodeUnchanged = true;

    /**
     * Null until set; Status60 tests for null before copying it.
     */
    @JsonProperty("failed_details")
    private FailedDetails failedDetails;

    @JsonProperty("warning_details")
    private String warningDetails;

    /**
     * Has no counterpart in Status60, so it is lost when converting to that form.
     */
    @JsonProperty("orchestrator_action")
    private PakAction orchestratorAction = PakAction.UNKNOWN;

    /**
     * Whether preupgrade validation results exist and can be shown.
     */
    @JsonProperty("pre_upgrade_validation_results_available")
    private boolean preUpgradevalidationResultsAvailable = false;

    /**
     * Created up front, so getLogLinks never returns null. The getter hands out this live list, so
     * changes through it alter the status, and Status60 holds the very same list object.
     */
    @JsonProperty("log_links")
    private final List<Link> logLinks = new ArrayList<>();

    public String getPakID() {
        return pakID;
    }

    Status setPakID(String pakID) {
        this.pakID = pakID;
        return this;
    }

    public PakState getState() {
        return state;
    }

    public Status setState(PakState newValue) {
        // Rejecting null keeps getState from ever returning null when the value comes through this
        // setter.
        if (newValue == null) {
            throw new IllegalArgumentException("newValue is null");
        }
        this.state = newValue;
        return this;
    }

    public InstallStatus getInstallStatus() {
        return installStatus;
    }

    public Status setInstallStatus(InstallStatus installStatus) {
        this.installStatus = installStatus;
        return this;
    }

    public boolean isNodeUnchanged() {
        return nodeUnchanged;
    }

    public Status setNodeUnchanged(boolean nodeUnchanged) {
        this.nodeUnchanged = nodeUnchanged;
        return this;
    }

    public FailedDetails getFailedDetails() {
        return failedDetails;
    }

    public Status setFailedDetails(FailedDetails details) {
        this.failedDetails = details;
        return this;
    }

    public String getWarningDetails() {
        return warningDetails;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in a chain.
     */
    public void setWarningDetails(String warningDetails) {
        this.warningDetails = warningDetails;
    }

    public PakAction getOrchestratorAction() {
        return orchestratorAction;
    }

    public Status setOrchestratorAction(PakAction action) {
        this.orchestratorAction = action;
        return this;
    }

    public List<Link> getLogLinks() {
        return logLinks;
    }

    /**
     * Appends as given, keeping duplicates and order of addition.
     */
    public Status addLogLink(Link newLink) {
        this.logLinks.add(newLink);
        return this;
    }

    public String getCurrentAction() {
        return currentAction;
    }

    public Status setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
        return this;
    }

    public String getPakDistributionProgress() {
        return pakDistributionProgress;
    }

    public void setPakDistributionProgress(String pakDistributionProgress) {
        this.pakDistributionProgress = pakDistributionProgress;
    }

    public boolean isPreUpgradevalidationResultsAvailable() {
        return preUpgradevalidationResultsAvailable;
    }

    public void setPreUpgradevalidationResultsAvailable(boolean preUpgradevalidationResultsAvailable) {
        this.preUpgradevalidationResultsAvailable = preUpgradevalidationResultsAvailable;
    }

    /**
     * Any IOException from the mapper, malformed JSON included, is rethrown as
     * IllegalArgumentException with the cause attached; unknown properties do not fail the read
     * because of ignoreUnknown.
     */
    public static Status valueOf(String json) {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, Status.class);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

    /**
     * <pre>
     * 'failedDetails'   : {
     *     'detectedBy'        : {@link SoftwareArea},
     *     'commentKey'        : {@link String}, a message key
     *     'failedPakState'    : {@link PakState}
     * }
     * </pre>
     * 
     * Built up as a mutable bean, not an immutable record.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FailedDetails {

        @JsonProperty("detected_by")
        private SoftwareArea detectedBy = SoftwareArea.UNKNOWN;

        /**
         * Fallback message key used when no specific key has been set.
         */
        @JsonProperty("comment_key")
        private String commentKey = "upgrade.pak.failed.general";

        /**
         * PAK state at which the failure occurred; UNKNOWN until set.
         */
        @JsonProperty("failed_pak_state")
        private PakState failedPakState = PakState.UNKNOWN;

        public SoftwareArea getDetectedBy() {
            return detectedBy;
        }

        public FailedDetails setDetectedBy(SoftwareArea detectedBy) {
            this.detectedBy = detectedBy;
            return this;
        }

        public String getCommentKey() {
            return commentKey;
        }

        public FailedDetails setCommentKey(String commentKey) {
            this.commentKey = commentKey;
            return this;
        }

        public PakState getFailedPakState() {
            return failedPakState;
        }

        public FailedDetails setFailedPakState(PakState failedPakState) {
            this.failedPakState = failedPakState;
            return this;
        }
    }

}
