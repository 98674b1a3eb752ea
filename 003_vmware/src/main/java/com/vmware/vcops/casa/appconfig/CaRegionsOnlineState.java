/*
 * Request body that gives an ONLINE or OFFLINE operation for regions A and B, together with a
 * reason and a force flag. It is either read directly from JSON or copied from the fault-domain
 * form.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the payload for applying a new online state to the regions
 */
public class CaRegionsOnlineState {

   /**
    * Names the two operations a request can ask for on each region. A region left out of the JSON
    * stays null.
    */
   public static enum RegionOperation {
      ONLINE,
      OFFLINE
   }

   @JsonProperty("regionA")
   private RegionOperation regionA;

   @JsonProperty("regionB")
   private RegionOperation regionB;

   @JsonProperty("reason")
   private String reason;

   @JsonProperty("force")
   private boolean force = false;

   /**
    * No-argument form that lets Jackson create the object before it fills the annotated fields.
    */
   public CaRegionsOnlineState() {
   }

   /**
    * Copies field by field: fault domain 1 becomes region A and fault domain 2 becomes region B,
    * while reason and force are taken unchanged. A null argument throws NullPointerException.
    */
   public CaRegionsOnlineState(CaDomainsOnlineState caDomainsOnlineState) {
      regionA = caDomainsOnlineState.getFaultDomain1();
      regionB = caDomainsOnlineState.getFaultDomain2();
      reason = caDomainsOnlineState.getReason();
      force = caDomainsOnlineState.getForce();
   }

   public String getReason() {
      return reason;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }

   public RegionOperation getRegionA() {
      return regionA;
   }

   public void setRegionA(RegionOperation regionA) {
      this.regionA = regionA;
   }

   public RegionOperation getRegionB() {
      return regionB;
   }

   public void setRegionB(RegionOperation regionB) {
      this.regionB = regionB;
   }

   public boolean getForce() {
      return force;
   }

   public void setForce(boolean force) {
      this.force = force;
   }

   @Override
   public String toString() {
      return "CaRegionsOnlineState{" + "regionA=" + regionA + ", regionB=" + regionB + ", reason='" + reason + '\''
            + ", force=" + force + '}';
   }
}
