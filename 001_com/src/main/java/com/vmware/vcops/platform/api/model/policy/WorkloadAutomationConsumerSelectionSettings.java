/*
 * Wraps a single choice of consumer selection order, largest first or smallest first, as a policy
 * element. A nested enum maps each constant to a lowercase string key and back. Equality and
 * hashing depend only on that one enum value, which may be null.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WorkloadAutomationConsumerSelectionSettings extends PolicyElementBase {

    private static final long serialVersionUID = -5244116858409581099L;

    private ConsumerSelectionSettings consumerSelectionSettings;

    public WorkloadAutomationConsumerSelectionSettings() {
    }

    public WorkloadAutomationConsumerSelectionSettings(ConsumerSelectionSettings consumerSelectionSettings) {
        this.consumerSelectionSettings = consumerSelectionSettings;
    }

    public ConsumerSelectionSettings getConsumerSelectionSettings() {
        return consumerSelectionSettings;
    }

    public void setConsumerSelectionSettings(ConsumerSelectionSettings consumerSelectionSettings) {
        this.consumerSelectionSettings = consumerSelectionSettings;
    }

    /**
     * Each constant carries a fixed string key; fromKey is the reverse lookup from that key.
     */
    public enum ConsumerSelectionSettings {
        LARGEST_FIRST("largest_first"), SMALLEST_FIRST("smallest_first");

        public final String key;

        private ConsumerSelectionSettings(String key) {
            this.key = key;
        }

        /**
         * Scans the constants linearly and matches the key exactly, case-sensitively. For example,
         * "smallest_first" gives SMALLEST_FIRST, while "SMALLEST_FIRST", an unknown key, or null
         * gives null rather than an exception as valueOf would throw.
         */
        public static ConsumerSelectionSettings fromKey(String key) {
            if (key != null) {
                for (ConsumerSelectionSettings consumerSelectionSettings : values()) {
                    if (consumerSelectionSettings.key.equals(key)) {
                        return consumerSelectionSettings;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the enum value with odd seeds 571 and 593; a null value still hashes
        // consistently.
        return new HashCodeBuilder(571, 593).append(consumerSelectionSettings).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WorkloadAutomationConsumerSelectionSettings))
            return false;
        WorkloadAutomationConsumerSelectionSettings workloadAutomationConsumerSelectionSettings = (WorkloadAutomationConsumerSelectionSettings) obj;
        // Enum constants are singletons, so this amounts to identity comparison, with two nulls
        // counting as equal.
        return new EqualsBuilder().append(consumerSelectionSettings, workloadAutomationConsumerSelectionSettings.consumerSelectionSettings).isEquals();
    }

}
