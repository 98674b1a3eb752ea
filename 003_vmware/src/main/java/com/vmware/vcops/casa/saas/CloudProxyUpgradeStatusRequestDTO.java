/*
 * Request body pairing a cloud proxy UUID with a CloudProxyUpgradeStatus, mapped to the JSON
 * fields uuid and upgrade_status. Both fields stay null until set, and toString serializes the
 * object to JSON through StrFunction.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyUpgradeStatus;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyUpgradeStatusRequestDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("upgrade_status")
   private CloudProxyUpgradeStatus upgradeStatus;

   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public CloudProxyUpgradeStatus getUpgradeStatus() {
      return upgradeStatus;
   }

   public void setUpgradeStatus(CloudProxyUpgradeStatus upgradeStatus) {
      this.upgradeStatus = upgradeStatus;
   }

   @Override
   public String toString() {
      return StrFunction.toJson(this);
   }
}
