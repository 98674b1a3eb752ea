/*
 * Two values, TOTAL and USABLE, that name how capacity is determined.
 */
package com.vmware.vcops.platform.api.model.policy;

public enum CapacityDetermination {
    TOTAL, USABLE
}
