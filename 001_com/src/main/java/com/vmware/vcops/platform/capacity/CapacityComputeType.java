/*
 * Kinds of capacity computation that a work item can carry.
 */
package com.vmware.vcops.platform.capacity;

public enum CapacityComputeType {
    BACKGROUND,
    WHATIF,
    ONDEMAND;
}
