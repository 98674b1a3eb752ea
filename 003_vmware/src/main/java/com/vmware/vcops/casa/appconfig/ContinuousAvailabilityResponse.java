package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of /public/cluster/ca/state, giving the continuous availability state and a degraded flag
 * under ca_state and is_ca_degraded.
 */
public class ContinuousAvailabilityResponse {

   @JsonProperty("ca_state") ContinuousAvailabilityState caState;
   /**
    * Defaults to false, so a response stays non-degraded unless setCaDegraded(true) is called.
    */
   @JsonProperty("is_ca_degraded") private boolean isCaDegraded = false;

   public ContinuousAvailabilityState getCaState() {
      return caState;
   }

   public void setCaState(ContinuousAvailabilityState caState) {
      this.caState = caState;
   }

   public boolean getIsCaDegraded()
   {
      return isCaDegraded;
   }

   public void setCaDegraded(boolean caDegraded) {
      isCaDegraded = caDegraded;
   }

   @Override public String toString() {
      return "ContinuousAvailabilityResponse{" + "caState="
            + caState + ", isCaDegraded="+isCaDegraded +'}';
   }
}
