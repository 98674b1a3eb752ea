/*
 * Platform result that carries a list of policies back to the caller; addPolicy adds to the list
 * and setPolicies replaces it.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

public class PolicyResult extends PlatformResult {

   private static final long serialVersionUID = 1L;

   private List<Policy> policies = new ArrayList<Policy>();

   public PolicyResult() {
      super();
   }

   public PolicyResult(PlatformTracer platformTracer) {
      super(platformTracer);
   }

   public List<Policy> getPolicies() {
      return policies;
   }

   public void setPolicies(List<Policy> policies) {
      // Null empties the current list. A non-null list is copied, so later changes to the caller's
      // list do not reach this result.
      if (policies == null) {
         this.policies.clear();
      } else {
         this.policies = new ArrayList<Policy>(policies);
      }
   }

   public void addPolicy(Policy policy) {
      this.policies.add(policy);
   }

}
