/*
 * Runs a wizard's steps on a background thread and tracks whether a run is in progress through a
 * shared status field. A subclass supplies the DTO, the ordered step executors and the
 * onConfigured/onFailed callbacks. executeWizard refuses to start while the status is Running.
 * Otherwise it marks the run Running, resets step states, saves the DTO and hands the DTO, this
 * object and the step executors to a new WizardExecutor thread.
 */
package com.vmware.vcops.ui.util.wizard.generic;

import com.galvarex.alive.common.util.Pair;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class WizardStatusInfoBase<K extends Enum<?>, DTO extends WizardDtoBase<K, STEP>, STEP extends WizardConfigurationStep<K>> {
    private static final Logger logger = Logger.getLogger(WizardStatusInfoBase.class.getName());

    /**
     * Volatile so that the unlocked read in executeWizard and the getter see writes made on other
     * threads; it starts as NotConfigured.
     */
    protected volatile WizardConfigurationStatus deploymentStatus;

    protected WizardStatusInfoBase() {
        this.deploymentStatus = WizardConfigurationStatus.NotConfigured;
    }

    public abstract List<Pair<K, IWizardStepExecutor<K, DTO, STEP>>> getStepExecutors();

    protected abstract void onConfigured();

    protected abstract void onFailed();

    /**
     * Only serializes the check-and-set in executeWizard; setDeploymentStatus writes the status
     * without taking this lock.
     */
    private final Object wizardExecutionLock = new Object();

    public final boolean executeWizard(final DTO deploymentData) {
        assert (null != deploymentData);

        // Unlocked fast path that rejects a second run early; the result is re-checked below.
        if (WizardConfigurationStatus.Running == this.deploymentStatus) {
            logger.warn("Can't start '" + deploymentData.getWizardName() + "' wizard execution until current one is in progress.");
            return false;
        }

        synchronized (this.wizardExecutionLock) {
            // Re-checked under the lock because two callers can both pass the first check; only
            // the first one sets Running, and the other gets false.
            if (WizardConfigurationStatus.Running == this.deploymentStatus) {
                logger.warn("Can't start '" + deploymentData.getWizardName() + "' wizard execution until current one is in progress.");
                return false;
            }
            this.deploymentStatus = WizardConfigurationStatus.Running;

            // reset steps status
            for (final WizardConfigurationStep<K> step : deploymentData.getSteps()) {
                // Reversible steps are always reset, while a non-reversible step keeps Configured
                // if it already has it; every other step becomes NotConfigured.
                if (step.isReversible() || (WizardConfigurationStatus.Configured != step.getStatus())) {
                    step.setStatus(WizardConfigurationStatus.NotConfigured);
                }
            }
            // save cleared state to disk
            deploymentData.saveToFile();

            // The thread is started and the method returns without waiting, so true means a run
            // was launched, not that it finished.
            final WizardExecutor<K, DTO, STEP> deploymentExecutor = new WizardExecutor<K, DTO, STEP>(deploymentData, this, this
                    .getStepExecutors());
            final Thread deploymentThread = new Thread(deploymentExecutor);
            deploymentThread.start();
        }
        return true;
    }

    public abstract DTO getWizardDto();

    public final WizardConfigurationStatus getDeploymentStatus() {
        return this.deploymentStatus;
    }

    public final void setDeploymentStatus(final WizardConfigurationStatus deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

}
