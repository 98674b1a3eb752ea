package com.vmware.ops.api.model.resource;

/** The collection state of a resource. */
public enum ResourceState {
    STOPPED, STARTED, MAINTAINED, MAINTAINED_MANUAL
}
