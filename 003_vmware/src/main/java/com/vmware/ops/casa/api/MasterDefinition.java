/*
 * Describes the master node to deploy: name, admin password, NTP server list, thumbprint, and the
 * init and dry-run flags, mapped to JSON keys such as admin_password, ntp_servers and dry-run. It
 * is built from a ClusterDefinition, and NodeDefinition can in turn be constructed from it.
 * Equality and hashing cover all six fields.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.casa.cluster.OpsPassword;
import com.vmware.vcops.casa.exception.CasaException;

import java.util.List;

import javax.validation.constraints.NotNull;

public class MasterDefinition {
   
   @JsonProperty("admin_password")
   @OpsPassword
   private String adminPassword;

   @JsonProperty("ntp_servers")
   private List<String> ntpServers;

   @JsonProperty("name")
   @NotNull
   private String name;

   @JsonProperty("thumbprint")
   private String thumbprint;

   /**
    * Defaults to false. Neither constructor changes it, so it differs only after setInit or
    * deserialization.
    */
   @JsonProperty("init")
   private Boolean init = false;

   /**
    * Starts as false, but the ClusterDefinition constructor overwrites it with whatever getDryRun
    * returns.
    */
   @JsonProperty("dry-run")
   private Boolean dryRun = false;

   /**
    * Takes the password and NTP servers from the cluster definition, and the name and thumbprint
    * from its master entry. Throws CasaException if either the definition or its master entry is
    * null.
    */
   public MasterDefinition(ClusterDefinition aClusterDefinition) {

      if (null == aClusterDefinition || null == aClusterDefinition.getMaster()) {
         throw new CasaException("Unable to construct Master Definition.");
      }

      this.adminPassword = aClusterDefinition.getAdminPassword();
      // Assigns the list reference returned by getNtpServers; no copy is made here.
      this.ntpServers = aClusterDefinition.getNtpServers();
      this.name = aClusterDefinition.getMaster().getName();
      this.thumbprint = aClusterDefinition.getMaster().getThumbprint();
      this.dryRun = aClusterDefinition.getDryRun();
   }

   public MasterDefinition() {}

   public Boolean getInit() {
      return init;
   }

   public void setInit(Boolean init) {
      this.init = init;
   }

   /**
    * Ignoring only the getter, while the field carries JsonProperty, keeps the password out of
    * serialized JSON but still lets Jackson read admin_password from input.
    */
   @JsonIgnore
   public String getAdminPassword() {
      return adminPassword;
   }

   public void setAdminPassword(String password) {
      this.adminPassword = password;
   }

   public List<String> getNtpServers() {
      return ntpServers;
   }

   /**
    * Unlike the other setters, this one returns this, so it can start a chain.
    */
   public MasterDefinition setNtpServers(List<String> ntpServers) {
      this.ntpServers = ntpServers;
      return this;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public void setThumbprint(String thumbprint) {
      this.thumbprint = thumbprint;
   }

   public String getThumbprint() {
      return thumbprint;
   }

   public Boolean getDryRun() {
      return dryRun;
   }

   public void setDryRun(Boolean dryRun) {
      this.dryRun = dryRun;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      MasterDefinition that = (MasterDefinition) o;

      // adminPassword and name are dereferenced without null checks, so equals and hashCode need
      // both set on this object. The other four fields are compared null-safely.
      if (!adminPassword.equals(that.adminPassword)) {
         return false;
      }
      if (ntpServers != null ? !ntpServers.equals(that.ntpServers) : that.ntpServers != null) {
         return false;
      }
      if (!name.equals(that.name)) {
         return false;
      }
      if (thumbprint != null ? !thumbprint.equals(that.thumbprint) : that.thumbprint != null) {
         return false;
      }
      if (init != null ? !init.equals(that.init) : that.init != null) {
         return false;
      }
      return dryRun != null ? dryRun.equals(that.dryRun) : that.dryRun == null;
   }

   @Override
   public int hashCode() {
      // Mixes the same six fields as equals, using 31 as the multiplier and 0 for a null field.
      int result = adminPassword.hashCode();
      result = 31 * result + (ntpServers != null ? ntpServers.hashCode() : 0);
      result = 31 * result + name.hashCode();
      result = 31 * result + (thumbprint != null ? thumbprint.hashCode() : 0);
      result = 31 * result + (init != null ? init.hashCode() : 0);
      result = 31 * result + (dryRun != null ? dryRun.hashCode() : 0);
      return result;
   }
}
