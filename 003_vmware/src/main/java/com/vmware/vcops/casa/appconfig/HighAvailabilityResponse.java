package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON reply holding a high availability state plus a map of extra details keyed by DetailKey.
 * The map is null until the first addDetail call, so getHaDetails can return null.
 */
public class HighAvailabilityResponse {
   @JsonProperty("ha_state") HighAvailabilityState haState;
   @JsonProperty("ha_details") private Map<DetailKey,Object> haDetails;
   
   /**
    * The text of each constant equals its name, so toString and name() give the same string.
    */
   public enum DetailKey {
      is_ha_degraded("is_ha_degraded"),
      unit_test_key("unit_test_key");

      private final String text;

      DetailKey(final String text) {
         this.text = text;
      }

      @Override
      public String toString() {
         return text;
      }
   }

   public HighAvailabilityState getHaState() {
      return haState;
   }

   public HighAvailabilityResponse setHaState(HighAvailabilityState haState) {
      this.haState = haState;
      return this;
   }

   public Map<DetailKey, Object> getHaDetails() {
      return haDetails;
   }

   /**
    * Synchronized so that concurrent callers create the map once; putting an existing key replaces
    * its earlier value. Returns this so calls can be chained.
    */
   synchronized HighAvailabilityResponse addDetail(DetailKey key, Object detail) {
      if(haDetails == null) {
         haDetails = new HashMap<DetailKey, Object>();
      }
      haDetails.put(key, detail);
      return this;
   }

   @Override public String toString() {
      return "HighAvailabilityResponse{" + "haState="
            + haState + ", haDetails=" + haDetails + '}';
   }
}
