/*
 * A JSON holder pairing the overall continuous availability state with one RegionState each for
 * two regions, under the keys ca_state, region_1 and region_2. Each setter returns this, so a
 * caller can chain the three setters on one instance.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContinuousAvailabilityInfo
{
   @JsonProperty("ca_state")
   private ContinuousAvailabilityState caState;

   @JsonProperty("region_1")
   private RegionState region1;

   @JsonProperty("region_2")
   private RegionState region2;

   public ContinuousAvailabilityState getCaState() {
      return caState;
   }

   public ContinuousAvailabilityInfo setCaState(ContinuousAvailabilityState caState) {
      this.caState = caState;
      return this;
   }

   public RegionState getRegion1() {
      return region1;
   }

   public ContinuousAvailabilityInfo setRegion1(RegionState region1) {
      this.region1 = region1;
      return this;
   }

   public RegionState getRegion2() {
      return region2;
   }

   public ContinuousAvailabilityInfo setRegion2(RegionState region2) {
      this.region2 = region2;
      return this;
   }

}
