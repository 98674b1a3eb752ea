package com.vmware.vcops.platform.api.model.policy;

/**
 * How an over-commit threshold is given: as a percentage of capacity or as a ratio.
 */
public enum OverCommitKind {
    PERCENT,
    RATIO
}
