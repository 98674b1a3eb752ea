/*
 * Deprecated policy element that holds one consolidation choice from a nested enum. Each constant
 * carries a string key, and fromKey turns a stored string back into its constant. equals, hashCode
 * and clone all use only that one choice.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class represents workload-automation control consolidation settings.
 */
@Deprecated
public class WorkloadAutomationConsolidationSettings extends PolicyElementBase {
    private static final long serialVersionUID = -5244116858409581099L;

    /**
     * Null after the no-arg constructor, so no consolidation choice is set by default.
     */
    private DefaultProviderSelectionSettings consolidationSettings;


    public enum DefaultProviderSelectionSettings {
        FULL_CONSOLIDATE("full_consolidate"),
        CONSOLDATE_WITH_BUFFER("consolidate_with_buffer"),
        DO_NOT_CONSOLIDATE("not_consolidate");

        /**
         * Public key of each constant. fromKey matches against it exactly and case-sensitively.
         */
        public final String key;

        private DefaultProviderSelectionSettings(String key) {
            this.key = key;
        }

        /**
         * Linear scan of the three constants. "consolidate_with_buffer" returns
         * CONSOLDATE_WITH_BUFFER, while null or an unmatched key returns null instead of throwing.
         */
        static public DefaultProviderSelectionSettings fromKey(String key) {
            if (key != null) {
                for (DefaultProviderSelectionSettings v : values()) {
                    if (v.key.equals(key)) {
                        return v;
                    }
                }
            }
            return null;
        }
    }


    public WorkloadAutomationConsolidationSettings() {
    }

    public WorkloadAutomationConsolidationSettings(
    		DefaultProviderSelectionSettings consolidationSetting) {
        // Stores the argument as given, null included.
        this.consolidationSettings = consolidationSetting;
    }

    public WorkloadAutomationConsolidationSettings(WorkloadAutomationConsolidationSettings wa) {
        super(wa);
        consolidationSettings = wa.consolidationSettings;
    }

    public DefaultProviderSelectionSettings getConsolidationSettings() {
        return consolidationSettings;
    }

    public void setConsolidationSettings(DefaultProviderSelectionSettings consolidationSettings) {
        this.consolidationSettings = consolidationSettings;
    }

    @Override
	public int hashCode() {
        // Enum hashCode is identity-based, so a set choice can hash differently between JVM runs.
        // A null choice gives 401 * 463 = 185663.
        return new HashCodeBuilder(401, 463)
                .append(consolidationSettings)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances compare equal. Inherited state is not
        // compared.
        if (!(obj instanceof WorkloadAutomationConsolidationSettings)) {
            return false;
        }
        WorkloadAutomationConsolidationSettings rhs = (WorkloadAutomationConsolidationSettings) obj;
        return new EqualsBuilder().append(consolidationSettings, rhs.consolidationSettings).isEquals();
    }

    @Override
    public WorkloadAutomationConsolidationSettings clone() {
        // Copies through the copy constructor; the enum constant is shared, as constants are
        // singletons.
        return new WorkloadAutomationConsolidationSettings(this);
    }

}
