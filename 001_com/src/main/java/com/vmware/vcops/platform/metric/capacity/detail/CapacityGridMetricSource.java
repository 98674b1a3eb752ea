/*
 * Plain enum of sources for a capacity grid metric, with no fields.
 */
package com.vmware.vcops.platform.metric.capacity.detail;

public enum CapacityGridMetricSource {
   ALLOCATION,
   LIMIT,
   ESTIMATED,
   ESTIMATED_INCLUDES_OVERCOMMIT,
   ENTITLEMENT,
   CONFIGURED,
   CONFIGURED_INCLUDES_OVERCOMMIT,
   DEMAND,
   RESERVATION;
}
