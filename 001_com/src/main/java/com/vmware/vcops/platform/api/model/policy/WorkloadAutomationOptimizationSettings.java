/*
 * Policy element holding one optimization choice from a nested enum. It defaults to REDUCE_STRESS
 * when built without arguments. The enum maps string keys to constants through fromKey and back
 * through getKey. equals, hashCode and clone use only the stored choice.
 */
package com.vmware.vcops.platform.api.model.policy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WorkloadAutomationOptimizationSettings extends PolicyElementBase {
	private static final long serialVersionUID = -8377801061798879726L;

	/**
	 * REDUCE_STRESS after the no-arg constructor. The one-argument constructor stores whatever it
	 * receives, null included.
	 */
	private SelectionSettings selectionSettings;


    public enum SelectionSettings {
        BALANCE("balance"),
        REDUCE_STRESS("reduce_stress"),
        CONSOLIDATE("consolidate");

        String key;

        private SelectionSettings(String key) {
            this.key = key;
        }

        /**
         * Exact, case-sensitive scan. "balance" returns BALANCE, while null or an unmatched key
         * returns null.
         */
        public static SelectionSettings fromKey(String key) {
            if (key != null) {
                for (SelectionSettings v : values()) {
                    if (v.key.equals(key)) {
                        return v;
                    }
                }
            }
            return null;
        }
        
        /**
         * Reverse of fromKey: CONSOLIDATE gives "consolidate".
         */
        public String getKey(){
            return key;
        }
    }


    public WorkloadAutomationOptimizationSettings() {
        this.selectionSettings = SelectionSettings.REDUCE_STRESS;
    }

    public WorkloadAutomationOptimizationSettings(
    		SelectionSettings selectionSetting) {
        this.selectionSettings = selectionSetting;
    }

    public WorkloadAutomationOptimizationSettings(WorkloadAutomationOptimizationSettings wa) {
        super(wa);
        selectionSettings = wa.selectionSettings;
    }

    public SelectionSettings getSelectionSettings() {
        return selectionSettings;
    }

    /**
     * Assigns the stored choice. It overloads the no-arg getter by parameter list.
     */
    public void getSelectionSettings(SelectionSettings selectionSettings) {
        this.selectionSettings = selectionSettings;
    }

    @Override
	public int hashCode() {
        // Enum hashes are identity-based and can differ between JVM runs. A null choice hashes to
        // 401 * 463 = 185663.
        return new HashCodeBuilder(401, 463)
                .append(selectionSettings)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances compare equal. Inherited state is not
        // compared.
        if (!(obj instanceof WorkloadAutomationOptimizationSettings)) {
            return false;
        }
        WorkloadAutomationOptimizationSettings rhs = (WorkloadAutomationOptimizationSettings) obj;
        return new EqualsBuilder().append(selectionSettings, rhs.selectionSettings).isEquals();
    }

    @Override
    public WorkloadAutomationOptimizationSettings clone() {
        // Returns a new instance from the copy constructor.
        return new WorkloadAutomationOptimizationSettings(this);
    }

}
