package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Binds a high availability request with an is_enabled flag and an optional replica_slice, which
 * stays null when absent.
 */
public class HighAvailabilityRequest
{
   @JsonProperty("is_enabled")
   private boolean isEnabled;

   @JsonProperty("replica_slice")
   private String replicaSlice = null;

   public boolean getIsEnabled()
   {
      return isEnabled;
   }

   public void setIsEnabled(boolean isEnabled)
   {
      this.isEnabled = isEnabled;
   }

   public String getReplicaSlice()
   {
      return replicaSlice;
   }

   public void setReplicaSlice(String replicaSlice)
   {
      this.replicaSlice = replicaSlice;
   }
}
