package com.vmware.vrops.collector;

/**
 * Kinds of collector: INTERNAL runs on a cluster node, REMOTE on a separate collector host, and
 * CLOUD_PROXY on a cloud proxy, whose name is used as is.
 */
public enum CollectorType {
    INTERNAL,
    REMOTE,
    CLOUD_PROXY
}
