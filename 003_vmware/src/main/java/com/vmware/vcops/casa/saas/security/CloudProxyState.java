package com.vmware.vcops.casa.saas.security;

/**
 * Cloud Proxy state.
 */
public enum CloudProxyState {
    /**
     * Constant order fixes ordinal(), so reorder only if nothing relies on it.
     */
    NONE,
    REMOVING_FAILED,
    FAILED,
    REMOVING;
}
