/*
 * Four package entry counters: enabled or disabled, as totals or as manual ones.
 */
package com.vmware.vcops.platform.api.model.policy;

public enum PackageEntryCountType {
   TOTAL_ENABLED_COUNT,
   TOTAL_DISABLED_COUNT,
   MANUAL_ENABLED_COUNT,
   MANUAL_DISABLED_COUNT;
}
