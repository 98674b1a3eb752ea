/*
 * Request body that gives an ONLINE or OFFLINE operation for fault domains 1 and 2, together with
 * a reason and a force flag. CaRegionsOnlineState's copy constructor turns it into the region
 * form, mapping fault domain 1 to region A and fault domain 2 to region B.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the payload for applying a new online state to the fault domains
 */
public class CaDomainsOnlineState {

   /**
    * Stays null when the JSON omits it, and the copy into CaRegionsOnlineState keeps that null.
    */
   @JsonProperty("fault_domain_1")
   private CaRegionsOnlineState.RegionOperation faultDomain1;

   @JsonProperty("fault_domain_2")
   private CaRegionsOnlineState.RegionOperation faultDomain2;

   @JsonProperty("reason")
   private String reason;

   /**
    * Defaults to false when the JSON has no force key.
    */
   @JsonProperty("force")
   private boolean force = false;

   public CaRegionsOnlineState.RegionOperation getFaultDomain1() {
      return faultDomain1;
   }

   public void setFaultDomain1(CaRegionsOnlineState.RegionOperation faultDomain1) {
      this.faultDomain1 = faultDomain1;
   }

   public CaRegionsOnlineState.RegionOperation getFaultDomain2() {
      return faultDomain2;
   }

   public void setFaultDomain2(CaRegionsOnlineState.RegionOperation faultDomain2) {
      this.faultDomain2 = faultDomain2;
   }

   public String getReason() {
      return reason;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }

   public boolean getForce() {
      return force;
   }

   public void setForce(boolean force) {
      this.force = force;
   }

   @Override
   public String toString() {
      return "CaDomainsOnlineState{" + "faultDomain1=" + faultDomain1 + ", faultDomain2=" + faultDomain2 + ", reason='"
            + reason + '\'' + ", force=" + force + '}';
   }
}
