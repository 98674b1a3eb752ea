/*
 * Defines two availability domains, each with a lookup key and a display name, and a
 * case-insensitive lookup from key to domain.
 */
package com.vmware.vcops.platform.common.cluster.config;

public class CAConstants {

   public enum AvailabilityDomain {
      domain1("REGION_A", "Fault Domain 1"),
      domain2("REGION_B", "Fault Domain 2");

      private final String key;
      private final String name;

      AvailabilityDomain(String key, String name) {
         this.key = key;
         this.name = name;
      }

      /**
       * Checks values in declaration order and ignores case, so "region_a" returns domain1. A null
       * or unknown key returns null instead of throwing.
       */
      public static AvailabilityDomain fromKey(String key) {
         if (key != null) {
            for (AvailabilityDomain adEnum : AvailabilityDomain.values()) {
               if (adEnum.key.equalsIgnoreCase(key)) {
                  return adEnum;
               }
            }
         }
         return null;
      }

      public String getKey() {
         return key;
      }

      public String getName() {
         return name;
      }
   }
}
