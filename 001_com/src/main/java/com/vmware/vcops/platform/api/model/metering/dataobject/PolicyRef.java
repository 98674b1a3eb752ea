package com.vmware.vcops.platform.api.model.metering.dataobject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A reference from a metering item to the metering policy whose price applies, by policy id and
 * name. Equal by id.
 */
public class PolicyRef implements Serializable {

   private static final long serialVersionUID = 1L;

   private String policyId;

   private String policyName;

   public PolicyRef() {
   }

   public PolicyRef(String policyId, String policyName) {
      this.policyId = policyId;
      this.policyName = policyName;
   }

   public String getPolicyId() {
      return policyId;
   }

   public void setPolicyId(String policyId) {
      this.policyId = policyId;
   }

   public String getPolicyName() {
      return policyName;
   }

   public void setPolicyName(String policyName) {
      this.policyName = policyName;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof PolicyRef && Objects.equals(policyId, ((PolicyRef) o).policyId);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(policyId);
   }
}
