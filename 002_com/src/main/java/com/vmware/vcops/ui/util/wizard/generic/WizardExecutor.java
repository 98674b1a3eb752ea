/*
 * Runs the wizard's steps once, in the order of the given executor pairs. It saves the DTO after
 * every status change and copies the overall status to the status-info object. For each pair,
 * executeStep finds the first step of that kind, skips it if it is non-reversible and already
 * Configured, marks it Running, calls the executor, stores the returned status and throws if that
 * status is Failed. Any exception marks the wizard Failed and calls onFailed; otherwise it is
 * marked Configured and onConfigured is called. All references are then dropped, so each instance
 * serves one run.
 */
package com.vmware.vcops.ui.util.wizard.generic;

import com.galvarex.alive.common.util.Pair;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * generic executor for {@link WizardDtoBase} derived types
 * 
 */
public final class WizardExecutor<K extends Enum<?>, DTO extends WizardDtoBase<K, STEP>, STEP extends WizardConfigurationStep<K>>
        implements Runnable {

    private static final Logger                                   logger = Logger.getLogger(WizardExecutor.class.getName());

    private DTO                                                   wizardData;

    private WizardStatusInfoBase<K, DTO, STEP>                    wizardStatusInfo;

    /**
     * Pairs run in list order. A kind listed twice re-runs the same step, because executeStep
     * always looks up the first step of that kind.
     */
    private List<Pair<K, IWizardStepExecutor<K, DTO, STEP>>> executorsByKinds;

    public WizardExecutor(DTO wizardDto,
                          WizardStatusInfoBase<K, DTO, STEP> info,
                          List<Pair<K, IWizardStepExecutor<K, DTO, STEP>>> stepExecutors) {
        super();
        assert null != wizardDto;
        assert null != info;

        this.wizardData = wizardDto;
        this.wizardStatusInfo = info;
        // Builds its own list: null pairs are dropped, and a null list leaves it empty, in which
        // case run marks the wizard Configured without executing anything.
        this.executorsByKinds = new LinkedList<>();

        if (null != stepExecutors) {
            for (Pair<K, IWizardStepExecutor<K, DTO, STEP>> exec : stepExecutors) {
                if (null != exec) {
                    this.executorsByKinds.add(exec);
                }
            }
        }
    }

    /**
     * run code - finds step with corresponding {@link IWizardStepExecutor}
     * {@inheritDoc}
     */
    @Override
    public void run() {
        if (null == this.wizardData) {
            this.wizardStatusInfo.setDeploymentStatus(WizardConfigurationStatus.Failed);
            logger.error("Aborting execution: wizard data is missing.");
        }
        else {
            try {
                this.wizardData.saveToFile();

                this.wizardData.setDeploymentStatus(WizardConfigurationStatus.Running);
                this.wizardData.saveToFile();

                this.wizardStatusInfo.setDeploymentStatus(WizardConfigurationStatus.Running);

                // An executor that returns Failed makes executeStep throw, so the remaining pairs
                // are not run. AwaitingRestart or NotConfigured does not stop the loop.
                for (Pair<K, IWizardStepExecutor<K, DTO, STEP>> step : this.executorsByKinds) {
                    K stepKind = step.getfirst();
                    IWizardStepExecutor<K, DTO, STEP> stepExecutor = step.getsecond();
                    executeStep(this.wizardData, stepKind, stepExecutor);
                }

                this.wizardData.setDeploymentStatus(WizardConfigurationStatus.Configured);
                this.wizardData.saveToFile();
                this.wizardStatusInfo.setDeploymentStatus(WizardConfigurationStatus.Configured);

                logger.info("Successfully completed '" + this.wizardData.getWizardName() + "' wizard.");

                this.wizardStatusInfo.onConfigured();
            }
            catch (Exception ex) {
                if (null != this.wizardData) {
                    this.wizardData.setDeploymentStatus(WizardConfigurationStatus.Failed);
                    this.wizardData.saveToFile();
                    this.wizardStatusInfo.setDeploymentStatus(WizardConfigurationStatus.Failed);

                    logger.error("Failed '" + this.wizardData.getWizardName() + "' execution: " +
                            ex.getLocalizedMessage(), ex);

                    // Called only after Failed has been saved and reported.
                    this.wizardStatusInfo.onFailed();
                }
            }
        }

        // Drops every reference after one pass, whether the run succeeded or failed.
        this.wizardData = null;
        this.wizardStatusInfo = null;
        this.executorsByKinds.clear();
        this.executorsByKinds = null;
    }

    /**
     * 
     * @param wizardData     state DTO to update based on execution results
     * @param stepKind       step type to execute, used to locate propert implementation of IWizardStepExecutor
     * @param executionCalls specific execution code for the step goes here
     */
    private void executeStep(
            DTO wizardData, K stepKind,
                    IWizardStepExecutor<K, DTO, STEP> executionCalls) {
        assert null != stepKind;
        assert null != wizardData;
        assert null != executionCalls;

        // With assertions disabled, a kind with no matching step gives null here, and the next
        // line that uses it throws NullPointerException, which run reports as Failed.
        STEP wizardStep = wizardData.getStepByKind(0, stepKind);
        assert null != wizardStep;

        // Example: a reversible step runs again even when Configured; a non-reversible step is
        // skipped if Configured and run for any other status. A null flag throws
        // NullPointerException when unboxed.
        boolean shudCall = wizardStep.isReversible() || WizardConfigurationStatus.Configured != wizardStep.getStatus();

        if (shudCall) {
            // Running is saved before the executor is called, so the file shows which step was in
            // progress.
            wizardStep.setStatus(WizardConfigurationStatus.Running);
            wizardData.saveToFile();

            WizardConfigurationStatus executionStatus = executionCalls.execute(wizardData, wizardStep);

            wizardStep.setStatus(executionStatus);
            wizardData.saveToFile();

            if (WizardConfigurationStatus.Failed == executionStatus) {
                String msg = "failure in step: '" + stepKind.toString() + "'";
                logger.error(msg);
                throw new RuntimeException(msg);
            }
        }
    }
}
