package com.vmware.vcops.placement;

// The calculated status of the VM based on its affinity rules
public enum AffinityRuleStatus {
    // VM has no affinity rules
    NO_RULES,
    // VM has one or more affinity rules and none are violated
    RULES_NOT_VIOLATED,
    // VM has one or more affinity rules and one or more are violated
    RULES_VIOLATED;
}
