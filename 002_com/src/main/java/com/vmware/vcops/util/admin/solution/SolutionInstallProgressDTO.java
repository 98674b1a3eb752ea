/*
 * Serializable snapshot of one pak operation's progress: the pak id, operation name, current step,
 * total step count and whether an uninstall is active. The two step fields are boxed and may be
 * null, and nothing checks currentStep against totalStepCount.
 */
package com.vmware.vcops.util.admin.solution;

import java.io.Serializable;

/**
 * This DTO holds solution install/uninstall progress.
 * 
 */
public class SolutionInstallProgressDTO implements Serializable {

    private static final long serialVersionUID = -3247366546458644908L;

    private String pakId;
    private String operationName;
    private Integer currentStep;
    private Integer totalStepCount;
    /**
     * Being primitive, this field defaults to false. Its accessors expose it as the bean property
     * pakUninstallActive.
     */
    private boolean isPakUninstallActive;

    public String getPakId() {
        return this.pakId;
    }

    public void setPakId(String pakId) {
        this.pakId = pakId;
    }

    public String getOperationName() {
        return this.operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public Integer getCurrentStep() {
        return this.currentStep;
    }

    public void setCurrentStep(Integer currentStep) {
        this.currentStep = currentStep;
    }

    public Integer getTotalStepCount() {
        return this.totalStepCount;
    }

    public void setTotalStepCount(Integer totalStepCount) {
        this.totalStepCount = totalStepCount;
    }

    public boolean isPakUninstallActive() {
        return this.isPakUninstallActive;
    }

    public void setPakUninstallActive(boolean isPakUninstallActive) {
        this.isPakUninstallActive = isPakUninstallActive;
    }

}
