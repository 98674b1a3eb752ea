package com.vmware.vcops.platform.metric;

/**
 * A metric kind defined so that it could be easily used or switched.
 */
public enum CapacityMetricKind {
   /**
    * The default kind
    */
   UNCLASSIFIED("unclassified"),
   /**
    * The time remaining kind
    */
   TIME_REMAINING("timeRemaining"),
   /**
    * The capacity remaining kind
    */
   CAPACITY_REMAINING("capacityRemaining"),
   /**
    * The stress kind
    */
   STRESS("stress"),
   /**
    * The waste kind
    */
   WASTE("waste"),
   /**
    * The density kind
    */
   DENSITY("density"),
   /**
    * The idle kind
    */
   IDLE("idle"),
   /**
    * This is used as node metric on a capacity-shaped resource to
    * indicate the usage profile of the current virtual machine.
    */
   CONSUMER_PROFILE("consumerProfile"),
   /**
    * This is the capacity available of a target resource
    */
   OBJECT_CAPACITY("object.capacity"),

   /**
    * This metric represents the capacity available for consumers, before
    * any operations get applied (like overcommit). (Also referred to as background capacity.)
    */
   CONSUMER_CAPACITY_BACKGROUND("consumer.capacity.background"),

   /**
    * This metric represents the capacity available for consumer, after
    * operations (like overcommit) has been applied.
    */
   CONSUMER_CAPACITY("consumer.capacity"),

   /**
    * This metric represent the capacity available in actual units. For example, if consumer units are VMs,
    * capacity units may need to be normalized to Mhz and MB. <br/>
    * Please note background capacity (normalized) is already described by
    * object.capacity so only the overcommit (normalized) capacity needs to be added for this metric. <br/>
    * Example for CPU:<br/>
    * actual.capacity.normalized = (1 + 0.25) * object.capacity = 1.25 object.capacity
    */
   ACTUAL_CAPACITY_NORMALIZED("actual.capacity.normalized"),

   /**
    * This is the demand of the target resource
    */
   OBJECT_DEMAND("object.demand"),
   /**
    * The OBJECT_DEMAND without consumer size recommendation added.
    */
   OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION("object.demand.without.size.recommendation"),
   /**
    * The OBJECT_DEMAND_PERCENT without consumer size recommendation added.
    */
   OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION_PERCENT("object.demand.without.size.recommendation.percent"),
   /**
    * The OBJECT_DEMAND_UNIT in the capacityUnit determined by capacity update
    */
   OBJECT_DEMAND_UNIT("object.demand.unit"),
   /**
    * The OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION_UNIT in the capacityUnit determined by capacity update
    */
   OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION_UNIT("object.demand.without.size.recommendation.unit"),
   /**
    * The object demand used demand percent for dashboards.
    */
   OBJECT_DEMAND_PERCENT("object.demand.percent"),
   /**
    * The waste value of the consumer
    */
   WASTE_VALUE("wasteValue");

   /**
    * The variable holding the metric attribute name.
    */
   public final String attrName;

   /**
    * Constructor for <code>CapacityMetricKind</code>.
    *
    * @param attrName The metric attribute name.
    */
   private CapacityMetricKind(String attrName) {
      // This name is compared with the text after the last "|" of a metric key, and several names
      // contain dots, such as "object.capacity".
      this.attrName = attrName;
   }

   /**
    * Returns the kind of metric that <code>fullMetricName</code> refers to
    *
    * @param fullMetricName the full metric name:
    * (|Group=value|Group=_ALL_|Metric=value|Metric=_ALL_)
    * @return the kind, (could be null)
    */
   public static CapacityMetricKind get(String fullMetricName) {
      // Compares each constant without regard to case against the last key segment. For example,
      // "A=1|B=2|object.demand.percent" yields OBJECT_DEMAND_PERCENT. A null key throws
      // NullPointerException inside getMetricName.
      for (CapacityMetricKind kind : CapacityMetricKind.values()) {
         if (kind.attrName.equalsIgnoreCase(MetricKeyUtil
               .getMetricName(fullMetricName))) {
            return kind;
         }
      }
      // Reached when no constant's name matches, so callers must handle null.
      return null;
   }
}
