/*
 * Kinds of policy elements, used as the inner key of a policy's settings map under each resource
 * kind. Three constants are marked deprecated but remain valid values.
 */
package com.vmware.vcops.platform.api.model.policy;

/*
 * This is Policy Element Type.
 */
public enum PolicyElementType {
   CAPACITY_TIME_REMAINING,
   WORKLOAD,
   TIME,
   CUSTOM_PROFILE,
   CAPACITY_BUFFER,
   PROBLEM,
   SYMPTOM,
   METRIC_ATTRIBUTE,
   SUPER_METRIC_ATTRIBUTE,
   WORKLOAD_OPTIMIZATION,
   @Deprecated
   WORKLOAD_CONSOLIDATION,
   @Deprecated
   WORKLOAD_REBALACNCE,
   WORKLOAD_SECONDARY_PROVIDER,
   WORKLOAD_SECONDARY_PROVIDER_SELECTION,
   WORKLOAD_MINIMUM_HEADROOM,
   WORKLOAD_RESOURCE_TAG,
   RISK_LEVEL,
   @Deprecated
   CAPACITY_REMAINING_RESOURCE_CONTAINER_SETTINGS_OLD_FORMAT_SUPPORT
}
