/*
 * Defines two capacity calculation rules, each tied to a string key, and maps a key back to its
 * constant.
 */
package com.vmware.vcops.platform.api.model.policy;

public enum CapacityCalculationRule
{
   LAST_KNOWN("last_known"),
   CAPACITY_TREND("capacity_trend");


   public final String key;


   private CapacityCalculationRule(String key)
   {
      this.key = key;
   }
   
   
   /**
    * Matches exactly and case-sensitively; a null or unknown key yields null.
    */
   public static CapacityCalculationRule fromKey(String key)
   {
      if (key != null)
      {
         for (CapacityCalculationRule capacityCalculationRule : CapacityCalculationRule.values())
         {
            if (capacityCalculationRule.key.equals(key))
            {
               return capacityCalculationRule;
            }
         }
      }

      return null;
   }
}
