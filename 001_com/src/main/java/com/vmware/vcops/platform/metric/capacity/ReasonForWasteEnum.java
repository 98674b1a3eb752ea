package com.vmware.vcops.platform.metric.capacity;

import java.util.HashSet;
import java.util.Set;

/**
 * A lower metricValue takes precedence when values are combined. NONE at 1000.0 ranks below every
 * other reason.
 */
public enum ReasonForWasteEnum {
   /** The idle resource.*/
   IDLE(1.0d, "idle"),
   /** The oversized resource.*/
   OVERSIZED(2.0d, "oversized"),
   /** The powered off resource.*/
   POWERED_OFF(3.0d, "poweredOff"),
   /**
    * Reason for waste if decision based on last used on period
    */
   BASED_ON_LAST_USED(4.0d, "basedOnLastUsed"),
   /** No reason for waste.*/
   NONE(1000.0d, "-");

   /** The metric value.*/
   public final double metricValue;

   private final String key;

   /**
    * Instantiates a new reason for waste enum.
    *
    * @param value  the metric value
    * @param key    the key of the reason
    */
   private ReasonForWasteEnum(double value, String key) {
      this.metricValue = value;
      this.key = key;
   }

   /**
    * Gets the reason from value.
    *
    * @param value  the metric value
    *
    * @return  the reason the resource is wasting, can be null
    * @deprecated method should not be used since {@link com.vmware.vcops.platform.metric.capacity.ReasonForWasteEnum#BASED_ON_LAST_USED}
    * is not reflected in metric value
    */
   @Deprecated
   public static ReasonForWasteEnum getReasonFromValue(double value) {
      for (ReasonForWasteEnum data : ReasonForWasteEnum.values()) {
         // Uses exact double equality, so only 1.0, 2.0, 3.0, 4.0 or 1000.0 returns a reason and
         // any other value gives null.
         if (value == data.metricValue) {
            return data;
         }
      }
      return null;
   }

   public String getKey() {
      return key;
   }

   public static ReasonForWasteEnum fromKey(String key) {
      if (key != null) {
         for (ReasonForWasteEnum value : values()) {
            // The match is case sensitive, and a null or unknown key gives null.
            if (value.key.equals(key)) {
               return value;
            }
         }
      }
      return null;
   }
   /**
    * Gets the reason from values.
    *
    * @param values  the metric values
    *
    * @return  the reason the resource is wasting, can be null
    * @deprecated method should not be used since {@link com.vmware.vcops.platform.metric.capacity.ReasonForWasteEnum#BASED_ON_LAST_USED}
    * is not reflected in metric value
    */
   @Deprecated
   public static ReasonForWasteEnum getReasonFromValues(double... values) {
      // With null or empty input, min stays Double.MAX_VALUE and matches no constant, so null is
      // returned. Otherwise the smallest value wins, so {2.0, 1.0} gives IDLE.
      double min = Double.MAX_VALUE;
      if (values != null) {
         for (double val : values) {
            if (val < min) {
               min = val;
            }
         }
      }
      for (ReasonForWasteEnum data : ReasonForWasteEnum.values()) {
         if (min == data.metricValue) {
            return data;
         }
      }
      return null;
   }


   /**
    *
    * Gets all reason for waste from metric values.
    *
    * @param values metric values
    * @return set of reason for waste
    */
   public static Set<ReasonForWasteEnum> getReasonsFromValues(double... values) {
      double min = Double.MAX_VALUE;
      Set<ReasonForWasteEnum> wasteReasonSet = new HashSet<>();
      if (values != null) {
         for (double val : values) {
            // A value of 4.0 is added directly and kept out of the minimum, so it can appear
            // together with the lowest other reason. For example, {4.0, 2.0, 1000.0} gives
            // BASED_ON_LAST_USED and OVERSIZED. Null input gives an empty set.
            if (val == BASED_ON_LAST_USED.metricValue) {
               wasteReasonSet.add(BASED_ON_LAST_USED);
            } else if (val < min) {
               min = val;
            }
         }
      }
      for (ReasonForWasteEnum data : ReasonForWasteEnum.values()) {
         if (min == data.metricValue) {
            wasteReasonSet.add(data);
         }
      }
      return wasteReasonSet;
   }
}
