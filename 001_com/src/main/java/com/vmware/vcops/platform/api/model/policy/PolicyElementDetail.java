/*
 * Bundles a policy element with its element type and with the id and name of the policy that holds
 * it. All four values are set once by the constructor and read through getters.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.UUID;

/**
 * Goal: containing detail info for a policyelementbase
 */
public class PolicyElementDetail implements Serializable {
   private static final long serialVersionUID = 1L;

   /**
    * Package-private with no setters, so only the constructor or code in this package assigns
    * these fields.
    */
   PolicyElementBase policyElementBase;
   PolicyElementType type;
   // the policy containing the element
   UUID policyId;
   String policyName;

   public PolicyElementDetail(PolicyElementBase base, PolicyElementType type, UUID id, String name) {
      this.policyElementBase = base;
      this.type = type;
      this.policyId = id;
      this.policyName = name;
   }

   public PolicyElementBase getPolicyElementBase() {
      return this.policyElementBase;
   }

   public PolicyElementType getType() {
      return this.type;
   }

   public UUID getPolicyId() {
      return this.policyId;
   }

   public String getPolicyName() {
      return this.policyName;
   }
}
