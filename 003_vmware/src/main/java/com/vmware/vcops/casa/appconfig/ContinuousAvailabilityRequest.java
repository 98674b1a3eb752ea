/*
 * Binds the body of /public/cluster/enable_ca, where fault-domain1-name and fault-domain2-name
 * fill the display names and pairs holds the pair list as a string. In a dry run the controller
 * validates only pairs, and the whole object goes to enableCA on the real run.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContinuousAvailabilityRequest
{
   @JsonProperty("fault-domain1-name")
   private String faultDomain1DisplayName;

   @JsonProperty("fault-domain2-name")
   private String faultDomain2DisplayName;

   @JsonProperty("pairs")
   private String pairs;

   public String getFaultDomain1DisplayName() {
      return faultDomain1DisplayName;
   }

   public void setFaultDomain1DisplayName(String faultDomain1DisplayName) {
      this.faultDomain1DisplayName = faultDomain1DisplayName;
   }

   public String getFaultDomain2DisplayName() {
      return faultDomain2DisplayName;
   }

   public void setFaultDomain2DisplayName(String faultDomain2DisplayName) {
      this.faultDomain2DisplayName = faultDomain2DisplayName;
   }

   public String getPairs() {
      return pairs;
   }

   public void setPairs(String pairs) {
      this.pairs = pairs;
   }
}
