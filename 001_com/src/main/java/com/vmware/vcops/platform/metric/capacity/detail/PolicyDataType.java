/*
 * Plain enum of policy data categories, with no fields or behaviour.
 */
package com.vmware.vcops.platform.metric.capacity.detail;

public enum PolicyDataType {
   STRESS_THRESHOLD,
   HA,
   CAPACITY_BUFFERS;
}
