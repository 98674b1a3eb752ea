/*
 * Enumeration with exactly two constants, INSTANCED and AGGREGATED.
 */
package com.vmware.vcops.platform.common;

public enum InstanceType {
    INSTANCED,
    AGGREGATED
}
