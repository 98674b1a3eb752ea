/*
 * Lists capacity metric definitions, each holding a metric name and a rollup metric name that are
 * set once when the constant is built.
 */
package com.vmware.vcops.platform.metric.capacity;

public enum CapacityMetricDefEnum {

   /**
    * Only constant whose two names differ; every other constant uses the same string for both.
    */
   CAPACITY("object.capacity.with.ha", "actual.capacity"),
   DEMAND("base.demand", "base.demand"),
   POWER_STATE("powered.on.consumer.count", "powered.on.consumer.count"),
   RESERVATION("reservation", "reservation"),
   OVERHEAD("overhead", "overhead"),
   LIMIT("limit", "limit"),
   CONSUMPTION_UNIT_COUNT("consumption-unit-count", "consumption-unit-count");

   public final String metricName;

   public final String rollupMetricName;

   private CapacityMetricDefEnum(String metricName, String rollupMetricName) {
      this.metricName = metricName;
      this.rollupMetricName = rollupMetricName;
   }

}
