/*
 * Serializable holders that describe a solution pak's install or uninstall progress across a
 * cluster. The cluster-wide outcome sits beside a list of per-node records, and each record
 * carries the node's stage, outcome, reason, error detail, progress message and current
 * orchestrator action. Each of the three lookup methods scans its enum's constants
 * case-insensitively and falls back to UNKNOWN, so callers never receive null from them.
 * SolutionDTO wraps an instance of this class and derives its upload and cancel checks from the
 * node records.
 */
package com.vmware.vcops.util.admin.solution;

import com.vmware.vcops.util.result.PreLocalizedUIMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This DTO holds solution install/uninstall status.
 * 
 */
public class SolutionClusterStatusDTO implements Serializable {

    /**
     * Keeps serialized forms compatible; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -1456366589458644990L;

    /**
     * Cluster Pak Status
     */
    private SolutionStatusEnum clusterPakStatus;

    /**
     * Stays null until setNodePakStatuses or the first addNodeStatuse call. Both the getter and
     * the setter pass the list by reference, so changes a caller makes to it are seen here.
     */
    private List<SolutionStatusDTO> nodePakStatuses;

    public SolutionStatusEnum getClusterPakStatus() {
        return this.clusterPakStatus;
    }

    public void setClusterPakStatus(SolutionStatusEnum clusterPakStatus) {
        this.clusterPakStatus = clusterPakStatus;
    }

    public List<SolutionStatusDTO> getNodePakStatuses() {
        return this.nodePakStatuses;
    }

    public void setNodePakStatuses(List<SolutionStatusDTO> nodePakStatuses) {
        this.nodePakStatuses = nodePakStatuses;
    }

    /**
     * Creates the list on first use, so callers need not set one beforehand. Null and duplicate
     * entries are appended as given, without checks.
     */
    public void addNodeStatuse(SolutionStatusDTO nodePakStatus) {
        if (this.nodePakStatuses == null) {
            this.nodePakStatuses = new ArrayList<SolutionStatusDTO>();
        }
        this.nodePakStatuses.add(nodePakStatus);
    }

    /**
     * Only CANDIDATE and INITIAL count as installing; FAILED, COMPLETED, UNKNOWN and an unset
     * (null) status all return false. Comparing with == is null-safe for enums.
     */
    public boolean isPakInstalling() {
        if (this.clusterPakStatus == SolutionStatusEnum.CANDIDATE
                || this.clusterPakStatus == SolutionStatusEnum.INITIAL) {
            return true;
        }
        return false;
    }

    /**
     * Holds an install step and the state of that step.
     * 
     */
    public static class InstallState implements Serializable {

        private static final long serialVersionUID = -850232817606534394L;

        /**
         * Both values are free-form strings; nothing here checks them against the enums below.
         */
        private String step;
        private String stepState;

        /**
         * Leaves step and stepState null until the setters are called.
         */
        public InstallState() {
        }

        public InstallState(String step, String stepState) {
            this.step = step;
            this.stepState = stepState;
        }

        public String getStep() {
            return this.step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getStepState() {
            return this.stepState;
        }

        public void setStepState(String stepState) {
            this.stepState = stepState;
        }
    }

    /**
     * This DTO holds pak solution status.
     * 
     * 
     */
    public static class SolutionStatusDTO implements Serializable {

        private static final long serialVersionUID = -432352905307534318L;

        /**
         * Node name
         */
        private String nodeName;
        private String nodeAddress;
        /**
         * Holds the stage this node has reached, while nodePakStatus holds the outcome at that
         * stage; SolutionDTO reads the pair, so DISTRIBUTED together with FAILED counts as a
         * failed upload.
         */
        private SolutionStateEnum nodePakState;
        private SolutionStatusEnum nodePakStatus;
        private String nodePakReason;
        /**
         * Stays null unless an error is recorded for this node.
         */
        private SolutionNodeErrorDTO solutionNodeError;

        // The user-friendly localized message describing the progress of pak
        // installation
        private String currentAction;

        // Indicates what action the orchestrator is currently performing for
        // this node
        private PakAction orchestratorAction;

        public String getNodeName() {
            return this.nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getNodeAddress() {
            return this.nodeAddress;
        }

        public void setNodeAddress(String nodeAddress) {
            this.nodeAddress = nodeAddress;
        }

        public SolutionStateEnum getNodePakState() {
            return this.nodePakState;
        }

        public void setNodePakState(SolutionStateEnum nodePakState) {
            this.nodePakState = nodePakState;
        }

        public SolutionStatusEnum getNodePakStatus() {
            return this.nodePakStatus;
        }

        public void setNodePakStatus(SolutionStatusEnum nodePakStatus) {
            this.nodePakStatus = nodePakStatus;
        }

        public String getNodePakReason() {
            return this.nodePakReason;
        }

        public void setNodePakReason(String nodePakReason) {
            this.nodePakReason = nodePakReason;
        }

        public SolutionNodeErrorDTO getSolutionNodeError() {
            return this.solutionNodeError;
        }

        public void setSolutionNodeError(SolutionNodeErrorDTO solutionNodeError) {
            this.solutionNodeError = solutionNodeError;
        }

        public String getCurrentAction() {
            return this.currentAction;
        }

        public void setCurrentAction(String currentAction) {
            this.currentAction = currentAction;
        }

        public PakAction getOrchestratorAction() {
            return this.orchestratorAction;
        }

        public void setOrchestratorAction(PakAction orchestratorAction) {
            this.orchestratorAction = orchestratorAction;
        }
    }

    /**
     * This enum value is corresponding to backend orchestrator state.
     * 
     * 
     */
    public static enum SolutionStateEnum {
        NOT_DISTRIBUTED("NOT_DISTRIBUTED"),
        DISTRIBUTED("DISTRIBUTED"),
        STAGED("STAGED"),
        /**
         * Its string differs from the constant name, so lookups must use the string:
         * getSolutionStateByName("preapply_validated") gives PREAPPLY_VERIFIED, but
         * "PREAPPLY_VERIFIED" matches nothing and gives UNKNOWN.
         */
        PREAPPLY_VERIFIED("PREAPPLY_VALIDATED"),
        APPLIED_SYSTEM_UPDATE("APPLIED_SYSTEM_UPDATE"),
        APPLIED_ADAPTER_PRE_SCRIPT("APPLIED_ADAPTER_PRE_SCRIPT"),
        APPLIED_ADAPTER("APPLIED_ADAPTER"),
        APPLIED_ADAPTER_POST_SCRIPT("APPLIED_ADAPTER_POST_SCRIPT"),
        APPLIED_AND_CLEANED("APPLIED_AND_CLEANED"),
        UNKNOWN("UNKNOWN");

        private final String state;

        private SolutionStateEnum(String state) {
            this.state = state;
        }

        public String getState() {
            return this.state;
        }

        /**
         * Compares the input against each constant's string, not its name, in declaration order.
         * Null, empty or unmatched input returns UNKNOWN, and "UNKNOWN" itself also maps to
         * UNKNOWN.
         */
        public static SolutionStateEnum getSolutionStateByName(String state) {
            if (state != null && !state.isEmpty()) {
                for (SolutionStateEnum solutionState : SolutionStateEnum.values()) {
                    if (solutionState.getState().equalsIgnoreCase(state)) {
                        return solutionState;
                    }
                }
            }
            return SolutionStateEnum.UNKNOWN;
        }

        /**
         * True for the five stages from PREAPPLY_VERIFIED through APPLIED_ADAPTER_POST_SCRIPT. It
         * is false for NOT_DISTRIBUTED, DISTRIBUTED, STAGED, APPLIED_AND_CLEANED and UNKNOWN.
         */
        public boolean isInstallState() {
            return (this == SolutionStateEnum.PREAPPLY_VERIFIED) || (this == SolutionStateEnum.APPLIED_SYSTEM_UPDATE)
                    || (this == SolutionStateEnum.APPLIED_ADAPTER_PRE_SCRIPT) || (this == SolutionStateEnum.APPLIED_ADAPTER)
                    || (this == SolutionStateEnum.APPLIED_ADAPTER_POST_SCRIPT);
        }

        /**
         * Only PREAPPLY_VERIFIED qualifies, so that one state is both an uploaded state and an
         * install state.
         */
        public boolean isUploadedState() {
            return (this == SolutionStateEnum.PREAPPLY_VERIFIED);
        }
    }

    /**
     * This enum value is corresponding to backend orchestrator status.
     * 
     * 
     */
    public static enum SolutionStatusEnum {
        /**
         * Each string here equals its constant name, so getSolutionStatusByName("failed") returns
         * FAILED.
         */
        INITIAL("INITIAL"),
        CANDIDATE("CANDIDATE"),
        FAILED("FAILED"),
        COMPLETED("COMPLETED"),
        UNKNOWN("UNKNOWN");

        private final String status;

        private SolutionStatusEnum(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * Follows the same rules as getSolutionStateByName: case-insensitive, with null, empty or
         * unmatched input giving UNKNOWN rather than null.
         */
        public static SolutionStatusEnum getSolutionStatusByName(String status) {
            if (status != null && !status.isEmpty()) {
                for (SolutionStatusEnum solutionStatus : SolutionStatusEnum.values()) {
                    if (solutionStatus.getStatus().equalsIgnoreCase(status)) {
                        return solutionStatus;
                    }
                }
            }
            return SolutionStatusEnum.UNKNOWN;
        }
    }

    /**
     * Indicates what action the orchestrator is currently performing for this node
     * 
     * 
     */
    public static enum PakAction {
        /**
         * These constants carry no separate string, so lookups match against name(). Renaming a
         * constant changes which input strings resolve to it.
         */
        UNKNOWN, NO_ACTION, WAITING_FOR_ORCHESTRATOR, WAITING_TO_DISTRIBUTE, DISTRIBUTING, WAITING_TO_STAGE, STAGING, WAITING_TO_PREAPPLY_VALIDATE, PREAPPLY_VALIDATING, WAITING_TO_APPLY_SYSTEM_UPDATE, APPLYING_SYSTEM_UPDATE, WAITING_FOR_ADAPTER_PRE_SCRIPT, RUNNING_ADAPTER_PRE_SCRIPT, WAITING_FOR_ADAPTER_INSTALL, INSTALLING_ADAPTER, WAITING_FOR_ADAPTER_POST_SCRIPT, RUNNING_ADAPTER_POST_SCRIPT, WAITING_TO_CLEANUP, CLEANING_UP;

        /**
         * Matches case-insensitively against the constant names, so "distributing" returns
         * DISTRIBUTING. Null, empty or unmatched input returns UNKNOWN.
         */
        public static PakAction getPakActionByName(String action) {
            if (action != null && !action.isEmpty()) {
                for (PakAction pakAction : PakAction.values()) {
                    if (pakAction.name().equalsIgnoreCase(action)) {
                        return pakAction;
                    }
                }
            }
            return PakAction.UNKNOWN;
        }
    }

    /**
     * This class represents install/uninstall error for a particular node.
     * 
     */
    public static class SolutionNodeErrorDTO implements Serializable {

        private static final long serialVersionUID = -812353805307534382L;

        private String detectedBy;
        /**
         * Records the stage the node was in when the failure was detected, using the same values
         * as nodePakState.
         */
        private SolutionStateEnum failedPakState;

        private PreLocalizedUIMessage solutionNodeErrorMessage;

        public String getDetectedBy() {
            return this.detectedBy;
        }

        public void setDetectedBy(String detectedBy) {
            this.detectedBy = detectedBy;
        }

        public SolutionStateEnum getFailedPakState() {
            return this.failedPakState;
        }

        public void setFailedPakState(SolutionStateEnum failedPakState) {
            this.failedPakState = failedPakState;
        }

        public PreLocalizedUIMessage getSolutionNodeErrorMessage() {
            return this.solutionNodeErrorMessage;
        }

        public void setSolutionNodeErrorMessage(PreLocalizedUIMessage solutionNodeErrorMessage) {
            this.solutionNodeErrorMessage = solutionNodeErrorMessage;
        }

    }
}
