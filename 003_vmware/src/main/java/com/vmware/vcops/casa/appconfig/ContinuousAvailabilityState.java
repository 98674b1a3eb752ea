package com.vmware.vcops.casa.appconfig;

/**
 * Lifecycle states of continuous availability, including transitional and failed values.
 */
public enum ContinuousAvailabilityState {
   ENABLED, DISABLED, ENABLING, DISABLING, FAILED_TO_DISABLE, FAILED_TO_ENABLE
}
