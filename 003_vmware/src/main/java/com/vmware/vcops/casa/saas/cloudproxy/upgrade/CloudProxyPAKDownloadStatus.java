package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

/**
 * Cloud proxy PAK download status.
 */
public enum CloudProxyPAKDownloadStatus {
    /**
     * Constant order fixes ordinal(), so reorder only if nothing relies on it.
     */
    NONE,
    STARTED,
    FAILED,
    COMPLETED;
}
