/*
 * Mutable record of the pak operation in progress: pak, operation, step counts, target and operate
 * slice sets, and two flags. Package-private setters return this so callers can chain them. The
 * copy constructor makes a snapshot whose elapsedTimeMs is fixed at copy time; startTimeMs is
 * ignored by JSON, so that snapshot value is the only elapsed time serialized. clear returns the
 * instance to an idle state with a fresh start time, and the class does no locking of its own.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vrops.installupgrade.model.enums.OperationName;

import java.util.Collection;
import java.util.HashSet;

/**
 * Represents the current Pak activity.
 */
@JsonPropertyOrder({"pak_id", "operation_name", "step", "total_steps"})
@JsonIgnoreProperties(ignoreUnknown=true)
public class CurrentPakActivity {

    @JsonProperty("pak_id")
    private String pakID;
    @JsonProperty("operation_name")
    private OperationName operationName;
    @JsonIgnore
    private long startTimeMs;
    // Stays -1 on an instance built by the no-argument constructor; only the copy constructor sets
    // it, for example start 1000 and copy at 1450 gives 450.
    @JsonProperty("elapsed_time_ms")
    private long elapsedTimeMs = -1L;
    private int step;
    @JsonProperty("total_steps")
    private int totalSteps;
    // Sets, so a slice listed twice is kept once and insertion order is not preserved.
    @JsonProperty("target_slices")
    private Collection<String> targetSlices = new HashSet<String>();
    @JsonProperty("operate_slices")
    private Collection<String> operateSlices = new HashSet<String>();

    @JsonProperty("is_pak_uninstall_active")
    private boolean isPakUninstallActive;

    // Internal flag kept across copies and reset by clear, but never serialized.
    @JsonIgnore
    private boolean executedVcopsBringOffline = false;

    CurrentPakActivity() {
        startTimeMs = System.currentTimeMillis();
    }

    CurrentPakActivity(CurrentPakActivity from) {
        pakID = from.pakID;
        operationName = from.operationName;
        startTimeMs = from.startTimeMs;
        elapsedTimeMs = System.currentTimeMillis() - from.startTimeMs;
        step = from.step;
        totalSteps = from.totalSteps;
        // New sets, so later changes to the source's sets do not reach the snapshot.
        targetSlices = new HashSet<String>(from.targetSlices);
        operateSlices = new HashSet<String>(from.operateSlices);
        executedVcopsBringOffline = from.executedVcopsBringOffline;
        isPakUninstallActive = from.isPakUninstallActive;
    }

    // Not bounded by totalSteps.
    CurrentPakActivity incrementStep() {
        step++;
        return this;
    }

    CurrentPakActivity resetStartTime() {
        startTimeMs = System.currentTimeMillis();
        return this;
    }

    void clear() {
        pakID = null;
        operationName = null;
        resetStartTime();
        step = 0;
        totalSteps = 0;
        // Fresh sets instead of clearing the old ones, so snapshots and collections handed out
        // earlier keep their contents.
        targetSlices = new HashSet<String>();
        operateSlices = new HashSet<String>();
        executedVcopsBringOffline = false;
        isPakUninstallActive = false;
    }

    @Override
    public String toString() {
        // Computed live from startTimeMs, unlike the elapsedTimeMs field; operateSlices and the
        // flags are left out.
        long computedElapsedTimeMs = System.currentTimeMillis() - startTimeMs;
        return getClass().getName() + ": pakID=" + pakID +
                    ", operationName=" + operationName +
                    ", computed_elapsedTimeMs=" + computedElapsedTimeMs +
                    ", step=" + step +
                    ", totalSteps=" + totalSteps +
                    ", targetSlices=" + targetSlices;
    }

    public String getPakID() {
        return pakID;
    }

    CurrentPakActivity setPakID(String pakID) {
        this.pakID = pakID;
        return this;
    }

    public OperationName getOperationName() {
        return operationName;
    }

    CurrentPakActivity setOperationName(OperationName operationName) {
        this.operationName = operationName;
        return this;
    }

    public int getStep() {
        return step;
    }

    CurrentPakActivity setStep(int currentStep) {
        this.step = currentStep;
        return this;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    CurrentPakActivity setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
        return this;
    }

    public Collection<String> getTargetSlices() {
        // Returns the live set, so changes through it alter this activity.
        return targetSlices;
    }

    CurrentPakActivity setTargetSlices(Collection<String> targetSlices) {
        // Copies the input so the caller's collection stays independent; a null collection throws
        // NullPointerException.
        this.targetSlices = new HashSet<String>(targetSlices);
        return this;
    }

    public Collection<String> getOperateSlices() {
        return operateSlices;
    }

    CurrentPakActivity setOperateSlices(Collection<String> operateSlices) {
        this.operateSlices = new HashSet<String>(operateSlices);
        return this;
    }

    long getStartTimeMs() {
        return startTimeMs;
    }

    public long getElapsedTimeMs() {
        return elapsedTimeMs;
    }

    public boolean isExecutedVcopsBringOffline() {
        return executedVcopsBringOffline;
    }

    CurrentPakActivity setExecutedVcopsBringOffline(boolean ran) {
        this.executedVcopsBringOffline = ran;
        return this;
    }

    public boolean isPakUninstallActive() {
        return isPakUninstallActive;
    }

    CurrentPakActivity setPakUninstallActive(boolean isPakUninstallActive) {
        this.isPakUninstallActive = isPakUninstallActive;
        return this;
    }
}
