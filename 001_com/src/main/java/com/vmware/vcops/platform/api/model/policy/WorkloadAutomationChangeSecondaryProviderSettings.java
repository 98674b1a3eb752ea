/*
 * Policy element carrying one flag for whether the secondary provider may be changed. The flag
 * defaults to true, and equality, hashing and cloning are based on it alone.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WorkloadAutomationChangeSecondaryProviderSettings extends PolicyElementBase {
    private static final long serialVersionUID = -552643851246392853L;

    /**
     * Starts true, so the no-arg constructor yields an enabled setting.
     */
    private boolean changeSecondaryProvider = true;


    public WorkloadAutomationChangeSecondaryProviderSettings() {
    }

    public WorkloadAutomationChangeSecondaryProviderSettings(boolean changeSecondaryProvider) {
    	this.changeSecondaryProvider = changeSecondaryProvider;
    }

    public WorkloadAutomationChangeSecondaryProviderSettings(WorkloadAutomationChangeSecondaryProviderSettings wa) {
        // Parent state is copied through the base copy constructor before the flag.
        super(wa);
        changeSecondaryProvider = wa.changeSecondaryProvider;
    }

    public boolean isChangeSecondaryProvider() {
        return changeSecondaryProvider;
    }

    public void setChangeSecondaryProvider(boolean changeSecondaryProvider) {
        this.changeSecondaryProvider = changeSecondaryProvider;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder adds 0 for true and 1 for false, so true hashes to 419 * 457 = 191483
        // and false to 191484.
        return new HashCodeBuilder(419, 457)
                .append(changeSecondaryProvider)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances compare equal. super.equals is not called,
        // so only the flag decides.
        if (!(obj instanceof WorkloadAutomationChangeSecondaryProviderSettings)) {
            return false;
        }
        WorkloadAutomationChangeSecondaryProviderSettings rhs = (WorkloadAutomationChangeSecondaryProviderSettings) obj;
        return new EqualsBuilder().append(changeSecondaryProvider, rhs.changeSecondaryProvider).isEquals();
    }

    @Override
    public WorkloadAutomationChangeSecondaryProviderSettings clone() {
        // Returns a fresh instance built by the copy constructor, not by Object.clone.
        return new WorkloadAutomationChangeSecondaryProviderSettings(this);
    }
}
