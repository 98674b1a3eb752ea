package com.vmware.vcops.ui.util.wizard.generic;

/**
 * implement to provide <em>execution logic for specific wizard step</em>
 *
 * @param <K> - enum of wizard step kinds
 */
public interface IWizardStepExecutor<K extends Enum<?>, T extends WizardDtoBase<K, STEP>, STEP extends WizardConfigurationStep<K>> {

    /**
     * execute specific step of a Wizard
     *
     * @param wizardData {@link WizardDtoBase} wizard state
     * @param wizardStep step to execute
     * @return status after execution
     */
    WizardConfigurationStatus execute(T wizardData, STEP wizardStep);

}
