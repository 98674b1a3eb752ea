/*
 * Policy element listing which secondary providers to avoid, as three fields. One flag excludes
 * local ones, another excludes ones matched by a name criteria string, and the third field is that
 * string. The no-arg constructor leaves both flags false and the string null, while the
 * three-argument constructor sets all three at once. The fields are independent: nothing here
 * requires a non-null string when the name flag is true. Equality, hashing and cloning cover all
 * three fields.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WorkloadAutomationSecondaryProviderSettings extends PolicyElementBase {
    private static final long serialVersionUID = -7701022631179225557L;

    private boolean doNotUseLocalSecondaryProvider;

    private boolean doNotUseSecondaryProviderWitNameCriteria;

    /**
     * May be null; EqualsBuilder and HashCodeBuilder both accept null, so two null criteria
     * compare equal.
     */
    private String nameCriteria;


    public WorkloadAutomationSecondaryProviderSettings() {
    }

    public WorkloadAutomationSecondaryProviderSettings(
            boolean doNotUseLocalSecondaryProvider,
            boolean doNotUseSecondaryProviderWitNameCriteria,
            String nameCriteria) {
        // Stores all three arguments as given, with no check on the string.
        this.doNotUseLocalSecondaryProvider = doNotUseLocalSecondaryProvider;
        this.doNotUseSecondaryProviderWitNameCriteria = doNotUseSecondaryProviderWitNameCriteria;
        this.nameCriteria = nameCriteria;
    }

    public WorkloadAutomationSecondaryProviderSettings(WorkloadAutomationSecondaryProviderSettings wa) {
        // Base state is copied first, then all three fields. The String is shared, but strings are
        // immutable, so the copies stay independent.
        super(wa);
        doNotUseLocalSecondaryProvider = wa.doNotUseLocalSecondaryProvider;
        doNotUseSecondaryProviderWitNameCriteria = wa.doNotUseSecondaryProviderWitNameCriteria;
        nameCriteria = wa.nameCriteria;
    }

    public boolean isDoNotUseLocalSecondaryProvider() {
        return doNotUseLocalSecondaryProvider;
    }

    public void setDoNotUseLocalSecondaryProvider(boolean doNotUseLocalSecondaryProvider) {
        this.doNotUseLocalSecondaryProvider = doNotUseLocalSecondaryProvider;
    }

    public boolean isDoNotUseSecondaryProviderWitNameCriteria() {
        return doNotUseSecondaryProviderWitNameCriteria;
    }

    public void setDoNotUseSecondaryProviderWitNameCriteria(boolean doNotUseSecondaryProviderWitNameCriteria) {
        this.doNotUseSecondaryProviderWitNameCriteria = doNotUseSecondaryProviderWitNameCriteria;
    }

    public String getNameCriteria() {
        return nameCriteria;
    }

    public void setNameCriteria(String nameCriteria) {
        this.nameCriteria = nameCriteria;
    }

    @Override
    public int hashCode() {
        // Appends the flags and then the string, multiplying by 439 at each step with int overflow
        // wrapping. Defaults (false, false, null) give ((433 * 439 + 1) * 439 + 1) * 439.
        return new HashCodeBuilder(433, 439)
                .append(doNotUseLocalSecondaryProvider)
                .append(doNotUseSecondaryProviderWitNameCriteria)
                .append(nameCriteria)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances compare equal. Inherited state is not
        // compared.
        if (!(obj instanceof WorkloadAutomationSecondaryProviderSettings)) {
            return false;
        }
        WorkloadAutomationSecondaryProviderSettings rhs = (WorkloadAutomationSecondaryProviderSettings) obj;
        // Compares the same three fields that hashCode uses, so equal objects share a hash.
        return new EqualsBuilder()
                .append(doNotUseLocalSecondaryProvider, rhs.doNotUseLocalSecondaryProvider)
                .append(doNotUseSecondaryProviderWitNameCriteria, rhs.doNotUseSecondaryProviderWitNameCriteria)
                .append(nameCriteria, rhs.nameCriteria)
                .isEquals();
    }

    @Override
    public WorkloadAutomationSecondaryProviderSettings clone() {
        // Returns a new instance through the copy constructor.
        return new WorkloadAutomationSecondaryProviderSettings(this);
    }
}
