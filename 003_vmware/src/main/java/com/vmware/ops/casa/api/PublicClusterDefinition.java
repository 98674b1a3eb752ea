/*
 * Carries the cluster layout a client submits: an admin password checked by OpsPassword, NTP
 * servers, a required master node, an optional replica and witness, data and remote collector node
 * lists, and flags for initialization, dry run and CA enablement, plus two fault domain display
 * names. Bean Validation rejects a missing master and cascades into every node field marked Valid.
 * Jackson binds the fields by the JSON names given in their annotations.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.casa.cluster.OpsPassword;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class PublicClusterDefinition {

   /**
    * Can be read from JSON but is left out of serialized output, because the getter is marked
    * JsonIgnore while the setter keeps the property name.
    */
   @JsonProperty("admin_password")
   @OpsPassword
   private String adminPassword;

   @JsonProperty("ntp_servers")
   private List<String> ntpServers;

   @NotNull(message = "Master node definition is required")
   @Valid
   private PublicNodeDefinition master;

   @Valid
   private PublicNodeDefinition replica;

   @Valid
   private List<PublicNodeDefinition> data;

   @Valid
   private List<PublicNodeDefinition> remoteCollector = null;

   @Valid
   private PublicNodeDefinition witness;

   /**
    * Defaults to true when the request omits init, while dry-run and enable-ca default to false.
    */
   @JsonProperty("init")
   private Boolean init = true;

   @JsonProperty("dry-run")
   private Boolean dryRun = false;

   @JsonProperty("fault-domain1-name")
   private String faultDomain1DisplayName;
   
   @JsonProperty("fault-domain2-name")
   private String faultDomain2DisplayName;
   
   @JsonProperty("enable-ca")
   private Boolean enableCa = false;
     

   public Boolean getEnableCa() {
      return enableCa;
   }

   public void setEnableCa(Boolean enableCA) {
      this.enableCa= enableCA;
   }

   public String getFaultDomain1DisplayName() {
      return faultDomain1DisplayName;
   }

   public void setFaultDomain1DisplayName(String faultDomain1DisplayName) {
      this.faultDomain1DisplayName = faultDomain1DisplayName;
   }

   
   public String getFaultDomain2DisplayName() {
      return faultDomain2DisplayName;
   }

   
   public void setFaultDomain2DisplayName(String faultDomain2DisplayName) {
      this.faultDomain2DisplayName = faultDomain2DisplayName;
   }

   /**
    * Builds a JSON-like text by hand. dry_run, init and master always appear, while ntp_servers,
    * replica, data, remoteCollector and witness are appended only when non-null. The master is
    * read without a null check, so it must be set before this is called.
    */
   @Override
   public String toString() {
      String s = "{\"admin_password\": \"" + this.adminPassword + "\", " +
            "\"dry_run\": " + this.dryRun + ", " +
            "\"init\": " + this.init + ", " +
            "\"master\":" + this.master.toString();
      if (null != this.ntpServers) {
         s += ", \"ntp_servers\": \"" + this.ntpServers;
      }
      if (null != this.replica) {
         s += ", \"replica\":" + this.replica.toString();
      }
      if (null != this.data) {
         s += ", \"data\":" + this.data.toString();
      }
      if (null != this.remoteCollector) {
         s += ", \"remoteCollector\":" + this.remoteCollector.toString();
      }
      if (null != this.witness) {
         s += ", \"witness\":" + this.witness.toString();
      }
      s += "}";
      return s;
   }

   @JsonIgnore
   public String getAdminPassword() {
      return adminPassword;
   }

   @JsonProperty("admin_password")
   public void setAdminPassword(String adminPassword) {
      this.adminPassword = adminPassword;
   }

   public List<String> getNtpServers() {
      return ntpServers;
   }

   /**
    * Returns this so calls can be chained, as setMaster, setReplica and setData also do; the
    * remaining setters return nothing.
    */
   public PublicClusterDefinition setNtpServers(List<String> ntpServers) {
      this.ntpServers = ntpServers;
      return this;
   }

   public PublicNodeDefinition getMaster() {
      return master;
   }

   public PublicClusterDefinition setMaster(PublicNodeDefinition master) {
      this.master = master;
      return this;
   }

   public PublicNodeDefinition getReplica() {
      return replica;
   }

   public PublicClusterDefinition setReplica(PublicNodeDefinition replica) {
      this.replica = replica;
      return this;
   }

   public List<PublicNodeDefinition> getData() {
      return data;
   }

   public PublicClusterDefinition setData(List<PublicNodeDefinition> data) {
      this.data = data;
      return this;
   }

   public Boolean getDryRun() {
      return dryRun;
   }

   public void setDryRun(Boolean dryRun) {
      this.dryRun = dryRun;
   }

   public Boolean getInit() {
      return this.init;
   }

   public void setInit(Boolean init) {
      this.init = init;
   }

   public List<PublicNodeDefinition> getRemoteCollector() {
      return remoteCollector;
   }

   public void setRemoteCollector(List<PublicNodeDefinition> remoteCollector) {
      this.remoteCollector = remoteCollector;
   }

   public PublicNodeDefinition getWitness() {
      return witness;
   }

   public void setWitness(PublicNodeDefinition witness) {
      this.witness = witness;
   }
}
