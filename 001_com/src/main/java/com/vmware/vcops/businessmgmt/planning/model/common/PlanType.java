/*
 * Three billing plans. Each has a fixed numeric id from 0 to 2 that follows declaration order.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

public enum PlanType {
   PAY_AS_YOU_GO(0),
   ONE_YEAR_SUBSCRIPTION(1),
   THREE_YEAR_SUBSCRIPTION(2);
   private final int planId;

   private PlanType(int id) {
      this.planId = id;
   }

   public int getPlanId() {
      return  planId;
   }
}
