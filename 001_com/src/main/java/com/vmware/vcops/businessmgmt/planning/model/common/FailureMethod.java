/*
 * Two storage failure methods. Each carries a display label that getFailureMethod returns, which
 * differs from the constant's name.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

public enum FailureMethod {
   RAID_1("RAID-1"),
   RAID_5_OR_6("RAID-5 or 6");

   private final String failureMethod;

   private FailureMethod(String failureMethod) {
      this.failureMethod = failureMethod;
   }

   public String getFailureMethod() {
      return failureMethod;
   }
}
