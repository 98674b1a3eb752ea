/*
 * States for each wizard step and for a whole wizard run.
 */
package com.vmware.vcops.ui.util.wizard.generic;

public enum WizardConfigurationStatus {
    NotConfigured,
    Running,
    AwaitingRestart,
    Failed,
    Configured
}
