package com.vmware.vcops.platform.api.model.placement;

/**
 * Whether the load of a container's members is balanced.
 */
public enum BalanceStatus {
   BALANCED,
   UNBALANCED,
   UNKNOWN
}
