package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Binds the cutout body, whose keep-fault-domain value goes to cutOutCA on a real run.
 */
public class CutOutRequest {
   @JsonProperty("keep-fault-domain")
   private String keepFaultDomain;

   public String getKeepFaultDomain() {
      return keepFaultDomain;
   }

   public void setKeepFaultDomain(String keepFaultDomain) {
      this.keepFaultDomain = keepFaultDomain;
   }
}
