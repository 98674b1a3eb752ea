package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * The definition of one node (data, replica, witness or remote collector) that joins the cluster
 * of the given master.
 */
public class SingleNodeDefinition {

   @JsonProperty("name")
   @NotNull
   private String name;

   @JsonProperty("master")
   @NotNull
   @Valid
   private MasterCredentials master;

   @JsonProperty("init")
   private Boolean init = false;

   @JsonProperty("dry-run")
   private Boolean dryRun = false;

   /**
    * Set by the replica end point, never read from a request.
    */
   @JsonIgnore
   private boolean replicaNode;

   public SingleNodeDefinition() {
   }

   /**
    * The node joins the master of the cluster definition with the cluster's admin password.
    * Throws CasaException when the definition or its master is null.
    */
   public SingleNodeDefinition(String name, ClusterDefinition clusterDefinition) {
      this.master = new MasterCredentials(clusterDefinition);
      this.name = name;
      this.dryRun = clusterDefinition.getDryRun();
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public MasterCredentials getMaster() {
      return master;
   }

   public void setMaster(MasterCredentials master) {
      this.master = master;
   }

   public Boolean getInit() {
      return init;
   }

   public void setInit(Boolean init) {
      this.init = init;
   }

   public Boolean getDryRun() {
      return dryRun;
   }

   public void setDryRun(Boolean dryRun) {
      this.dryRun = dryRun;
   }

   public boolean isReplicaNode() {
      return replicaNode;
   }

   public void setReplicaNode(boolean replicaNode) {
      this.replicaNode = replicaNode;
   }

   @Override
   public String toString() {
      return "SingleNodeDefinition [name=" + name + ", master=" + (master == null ? null : master.getMasterAddress())
            + ", init=" + init + ", dryRun=" + dryRun + ", replicaNode=" + replicaNode + "]";
   }
}
