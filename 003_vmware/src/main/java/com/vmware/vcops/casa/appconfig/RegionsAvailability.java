package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Two availability flags serialized under the uppercase keys REGION_A and REGION_B, returned by
 * both region availability GET endpoints.
 */
public class RegionsAvailability {

   /**
    * Both flags default to false, so a region counts as unavailable unless it is set explicitly.
    */
   @JsonProperty("REGION_A")
   private boolean regionA = false;

   @JsonProperty("REGION_B")
   private boolean regionB = false;

   public boolean isRegionA() {
      return regionA;
   }

   public void setRegionA(boolean regionA) {
      this.regionA = regionA;
   }

   public boolean isRegionB() {
      return regionB;
   }

   public void setRegionB(boolean regionB) {
      this.regionB = regionB;
   }

   @Override public String toString() {
      return "RegionsAvailability{" + "regionA=" + regionA + ", regionB=" + regionB + '}';
   }
}
