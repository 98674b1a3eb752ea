package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.SaasClusterNodeDTO;

/**
 * A cloud proxy as the public v3 list shows it.
 */
public class CloudProxyV3PublicDTO extends SaasClusterNodeDTO {

   @JsonProperty("version")
   private String version;

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }
}
