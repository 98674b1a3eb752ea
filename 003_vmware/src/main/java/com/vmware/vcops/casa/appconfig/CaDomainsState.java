package com.vmware.vcops.casa.appconfig;

import static com.vmware.vcops.casa.appconfig.RegionState.NONE;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds the region states of {@link CaDoc} under fault domain names.
 */
 public class CaDomainsState {

    /**
    * The state of Fault Domain 1. (default is NONE)
    */
    @JsonProperty(value = "fault_domain_1")
    private RegionState faultDomain1 = NONE;

   /**
    * The state of Fault Domain 2. (default is NONE)
    */
   @JsonProperty(value = "fault_domain_2")
   private RegionState faultDomain2 = NONE;

   /**
    * Starts at NONE, but a setter may replace it with any value, including null.
    */
   public RegionState getFaultDomain1() {
      return faultDomain1;
   }

   public void setFaultDomain1(final RegionState faultDomain1) {
      this.faultDomain1 = faultDomain1;
   }

   public RegionState getFaultDomain2() {
      return faultDomain2;
   }

   /**
    * No check is made; null is stored as given.
    */
   public void setFaultDomain2(final RegionState faultDomain2) {
      this.faultDomain2 = faultDomain2;
   }

   @Override
   public String toString() {
      return "CaDomainsState{" + "faultDomain1=" + faultDomain1 + ", faultDomain2=" + faultDomain2 + '}';
   }
}
