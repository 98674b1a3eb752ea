/*
 * Lists every event kind, and each event class passes one of them to the PlatformEvent
 * constructor.
 */
package com.vmware.vcops.platform.api.event.common;

public enum PlatformEventEnum {
   API_TRACE, ADAPTER_DESCRIBE, ADAPTER_INSTALL, ADAPTER_UNINSTALL, ADAPTER_REBALANCE, FSDB_REBALANCE,
   SHARD_REBALANCE, DT_CALCULATION, DISTRIBUTED_TIMER, DISTRIBUTED_SCHEDULER, DISTRIBUTED_TASK_OWNER_CHANGED,
   ANALYTICS_CACHE_LOAD, CREATE_RESOURCE_KIND, CUSTOM,MASTER_XDB_STATUS_CHANGED, SOLUTION_INSTALL, SOLUTION_UNINSTALL,
   SYNC_ADAPTER, LICENSE_EDITION_CHANGED,SOLUTION_REGISTER;

   /**
    * Matches each constant's toString exactly and case-sensitively, so "adapter_install" fails.
    * Null or unmatched input throws IllegalArgumentException, whereas valueOf would throw
    * NullPointerException on null.
    */
   public static PlatformEventEnum fromString(String value) {
      if (value != null) {
         for (PlatformEventEnum enumValue : PlatformEventEnum.values()) {
            if (enumValue.toString().equals(value)) {
               return enumValue;
            }
         }
      }
      throw new IllegalArgumentException("The EventId does not contain entry with " + value + " value");
   }
}
