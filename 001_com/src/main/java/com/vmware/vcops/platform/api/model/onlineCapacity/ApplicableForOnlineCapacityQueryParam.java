/*
 * Serializable query argument pairing a policy UUID with a resource kind key; both fields are
 * public and final, set once in the constructor and read directly.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.UUID;

public class ApplicableForOnlineCapacityQueryParam implements Serializable {
   private static final long serialVersionUID = -4229728718652837852L;
   
   public final UUID policyID;
   public final ResourceKindKey resourceKindKey;
   
   public ApplicableForOnlineCapacityQueryParam(UUID policyID, ResourceKindKey resourceKindKey) {
      this.policyID = policyID;
      this.resourceKindKey = resourceKindKey;
   }
}
