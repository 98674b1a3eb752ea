package com.vmware.ops.api.model.resource;

/** Whether data arrives for a resource. */
public enum ResourceDataCollectionStatus {
    NONE, UNKNOWN, DATA_RECEIVING, OLD_DATA_RECEIVING, NO_DATA_RECEIVING
}
