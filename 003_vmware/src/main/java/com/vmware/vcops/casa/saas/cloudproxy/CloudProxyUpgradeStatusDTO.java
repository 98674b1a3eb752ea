/*
 * Maps a cloud proxy's upgrade report to and from JSON with the keys status and timestamp; Jackson
 * binds the annotated fields, and the accessors only get and set them.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyUpgradeStatus;

/**
 * The upgrade state a cloud proxy last reported, and when (epoch milliseconds).
 */
public class CloudProxyUpgradeStatusDTO {

   @JsonProperty("status")
   private CloudProxyUpgradeStatus status;

   /**
    * A primitive long, so a report without a timestamp reads as 0.
    */
   @JsonProperty("timestamp")
   private long timestamp;


   public CloudProxyUpgradeStatus getStatus() {
      return status;
   }

   public void setStatus(CloudProxyUpgradeStatus status) {
      this.status = status;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }
}
