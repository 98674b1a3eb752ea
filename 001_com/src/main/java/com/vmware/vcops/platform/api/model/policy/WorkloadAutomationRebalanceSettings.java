/*
 * Deprecated policy element holding one rebalance threshold choice from a nested enum. Stored
 * strings convert to constants through fromKey, and the public key field gives the reverse
 * mapping. Equality, hashing and cloning use only the chosen constant.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * represents workload-automation control rebalance settings.
 */
@Deprecated
public class WorkloadAutomationRebalanceSettings extends PolicyElementBase {
    private static final long serialVersionUID = -5244116858409581099L;

    /**
     * Null after the no-arg constructor, so no threshold is chosen by default.
     */
    private RebalanceThresholdSettings rebalanceThresholdSettings;

    public enum RebalanceThresholdSettings {
        FULL_BALANCE("full_balance"),
        /**
         * The key "balance" belongs to CONSERVATIVE_BALANCE, so fromKey("balance") returns this
         * constant.
         */
        CONSERVATIVE_BALANCE("balance"),
        CONTENTION_FREE("contention_free");

        public final String key;

        private RebalanceThresholdSettings(String key) {
            this.key = key;
        }

        /**
         * Exact, case-sensitive match. "contention_free" gives CONTENTION_FREE, while "Balance" or
         * null gives null.
         */
        static public RebalanceThresholdSettings fromKey(String key) {
            if (key != null) {
                for (RebalanceThresholdSettings v : values()) {
                    if (v.key.equals(key)) {
                        return v;
                    }
                }
            }
            return null;
        }
    }


    public WorkloadAutomationRebalanceSettings() {
    }

    public WorkloadAutomationRebalanceSettings(
        RebalanceThresholdSettings rebalanceThresholdSettings) {
        // Stores the argument as given, null included.
        this.rebalanceThresholdSettings = rebalanceThresholdSettings;
    }

    public WorkloadAutomationRebalanceSettings(WorkloadAutomationRebalanceSettings wa) {
        super(wa);
        rebalanceThresholdSettings = wa.rebalanceThresholdSettings;
    }

    public RebalanceThresholdSettings getRebalanceThresholdSettings() {
        return rebalanceThresholdSettings;
    }

    public void setRebalanceThresholdSettings(RebalanceThresholdSettings rebalanceSettings) {
        this.rebalanceThresholdSettings = rebalanceSettings;
    }

    @Override
	public int hashCode() {
        // A null threshold hashes to 409 * 443 = 181187. A set constant adds its identity-based
        // enum hash, which can vary between JVM runs.
        return new HashCodeBuilder(409, 443)
                .append(rebalanceThresholdSettings)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances compare equal. super.equals is not called.
        if (!(obj instanceof WorkloadAutomationRebalanceSettings)) {
            return false;
        }
        WorkloadAutomationRebalanceSettings rhs = (WorkloadAutomationRebalanceSettings) obj;
        return new EqualsBuilder().append(rebalanceThresholdSettings, rhs.rebalanceThresholdSettings).isEquals();
    }

    @Override
    public WorkloadAutomationRebalanceSettings clone() {
        // Copies through the copy constructor; the enum constant itself is shared.
        return new WorkloadAutomationRebalanceSettings(this);
    }

}
