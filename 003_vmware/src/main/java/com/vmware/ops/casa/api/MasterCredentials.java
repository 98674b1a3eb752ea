/*
 * Holds what is needed to reach a master node: its address, the admin password, an otp value and a
 * thumbprint, mapped by Jackson to the keys address, password, otp and thumbprint. It can be
 * filled from a ClusterDefinition or through setters that return the object for chaining.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.casa.cluster.OpsPassword;
import com.vmware.vcops.casa.exception.CasaException;

import javax.validation.constraints.NotNull;

/**
 * Object representing credentials to master node
 */
public class MasterCredentials {

   @JsonProperty("password")
   @OpsPassword
   private String adminPassword;

   @JsonProperty("address")
   @NotNull
   private String masterAddress;

   @JsonProperty("otp")
   private String otp;

   @JsonProperty("thumbprint")
   private String thumbprint;

   public MasterCredentials() { }

   /**
    * Copies the admin password from the definition, and the address and thumbprint from its master
    * entry. otp stays null until setOtp is called.
    */
   public MasterCredentials(ClusterDefinition aClusterDefinition) {
      
      // Fails with CasaException when the definition or its master entry is missing, instead of
      // producing a half-filled object.
      if (null == aClusterDefinition || null == aClusterDefinition.getMaster()) {
         throw new CasaException("Unable to construct Master Credentials.");
      }
      
      this.adminPassword = aClusterDefinition.getAdminPassword();
      this.masterAddress = aClusterDefinition.getMaster().getAddress();
      this.thumbprint = aClusterDefinition.getMaster().getThumbprint();
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      MasterCredentials that = (MasterCredentials) o;

      // adminPassword and masterAddress are dereferenced directly, so equals and hashCode need
      // both to be non-null on this object. otp and thumbprint are compared null-safely.
      if (!adminPassword.equals(that.adminPassword)) {
         return false;
      }
      if (!masterAddress.equals(that.masterAddress)) {
         return false;
      }
      if (otp != null ? !otp.equals(that.otp) : that.otp != null) {
         return false;
      }
      return thumbprint != null ? thumbprint.equals(that.thumbprint) : that.thumbprint == null;

   }

   @Override
   public int hashCode() {
      // Combines the four fields with the multiplier 31, treating a null otp or thumbprint as 0.
      int result = adminPassword.hashCode();
      result = 31 * result + masterAddress.hashCode();
      result = 31 * result + (otp != null ? otp.hashCode() : 0);
      result = 31 * result + (thumbprint != null ? thumbprint.hashCode() : 0);
      return result;
   }

   public String getAdminPassword() {
      return adminPassword;
   }

   /**
    * Returns this so calls can be chained, e.g. new
    * MasterCredentials().setMasterAddress(a).setOtp(o).
    */
   public MasterCredentials setAdminPassword(String adminPassword) {
      this.adminPassword = adminPassword;
      return this;
   }

   public String getOtp() {
      return otp;
   }

   public MasterCredentials setOtp(String otp) {
      this.otp = otp;
      return this;
   }

   public String getThumbprint() {
      return thumbprint;
   }

   public MasterCredentials setThumbprint(String thumbprint) {
      this.thumbprint = thumbprint;
      return this;
   }

   public String getMasterAddress() {
      return masterAddress;
   }

   public MasterCredentials setMasterAddress(String masterAddress) {
      this.masterAddress = masterAddress;
      return this;
   }
}
