/*
 * Serializable request that pairs the id of the policy to apply with the element settings the user
 * changed, grouped by resource kind and element type in the same way as a policy's settings map.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/*
 * PolicyAction holds the id of the policy to apply and the settings changed by the user.
 */
public class PolicyAction implements Serializable {

   private static final long serialVersionUID = -6840407662239416181L;

   private UUID applyPolicyId;
   /**
    * Null until set; stored and returned as the same map, with no copy made.
    */
   private Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> userChangeSettings;

   public UUID getApplyPolicyId() {
      return applyPolicyId;
   }

   public void setApplyPolicyId(UUID applyPolicyId) {
      this.applyPolicyId = applyPolicyId;
   }

   public Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> getUserChangeSettings() {
      return userChangeSettings;
   }

   public void setUserChangeSettings(Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> userChangeSettings) {
      this.userChangeSettings = userChangeSettings;
   }

}
