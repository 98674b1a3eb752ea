package com.vmware.vcops.platform.api.model.placement;

/**
 * Whether the workload of a container is placed as its policy wants.
 */
public enum OptimizationStatus {
   OPTIMIZED,
   NOT_OPTIMIZED,
   UNKNOWN
}
