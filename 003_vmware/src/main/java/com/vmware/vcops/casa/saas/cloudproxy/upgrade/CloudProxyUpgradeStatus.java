package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

/**
 * Cloud proxy upgrade status.
 */
public enum CloudProxyUpgradeStatus {
    /**
     * Constant order fixes ordinal(), so reorder only if nothing relies on it.
     */
    NONE,
    RUNNING,
    COMPLETED,
    FAILED;
}
