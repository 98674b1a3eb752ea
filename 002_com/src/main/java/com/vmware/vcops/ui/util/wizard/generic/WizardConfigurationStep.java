/*
 * Holds one wizard step's kind, reversible flag and current status, which WizardExecutor reads and
 * updates. The fields are volatile, so a status written on the executing thread is seen by other
 * threads.
 */
package com.vmware.vcops.ui.util.wizard.generic;

import java.io.Serializable;

public class WizardConfigurationStep<K extends Enum<?>> implements Serializable {

    private static final long             serialVersionUID = -1984748575226120716L;

    private volatile K                    kind;

    // boolean flag for the step being reversible on VCOps side
    private volatile Boolean              reversible;

    private volatile WizardConfigurationStatus status;

    /**
     * Leaves the kind, flag and status null. isConfigured treats a null status as not configured,
     * while getProcessedSteps counts it as processed.
     */
    public WizardConfigurationStep() {
        super();
    }

    /**
     * A new step always starts as NotConfigured.
     */
    protected WizardConfigurationStep(K stepKind, boolean isReversible) {
        this.kind = stepKind;
        this.status = WizardConfigurationStatus.NotConfigured;
        this.reversible = isReversible;
    }

    public K getKind() {
        return this.kind;
    }

    public void setKind(K stepKind) {
        this.kind = stepKind;
    }

    public WizardConfigurationStatus getStatus() {
        return this.status;
    }

    public void setStatus(WizardConfigurationStatus stepStatus) {
        this.status = stepStatus;
    }

    public Boolean isReversible() {
        return this.reversible;
    }

    public void setReversible(Boolean isStepReversible) {
        this.reversible = isStepReversible;
    }

}
