/*
 * Holds the internal description of nodes to add to a cluster: master credentials, data and remote
 * collector node lists, an optional witness and a dry-run flag. It is built either empty for JSON
 * binding or from a PublicNodesDefinition. When built from one, each public node entry becomes a
 * new NodeDefinition, while the master credentials object is carried over as is. Equality and
 * hashing cover all five fields.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class NodesDefinition {

   @NotNull
   @JsonProperty("master_credentials")
   private MasterCredentials master;

   @Valid
   private List<NodeDefinition> data;

   @Valid
   private List<NodeDefinition> remoteCollector;

   private NodeDefinition witness;

   /**
    * Defaults to false, but the converting constructor overwrites it with the source's value,
    * which may be null.
    */
   @JsonProperty("dry-run")
   private Boolean dryRun = false;

   public NodesDefinition() {

   }

   /**
    * A null source leaves every field at its default: null master, lists and witness, and dryRun
    * false.
    */
   public NodesDefinition(PublicNodesDefinition publicNodesDefinition) {
      if (null == publicNodesDefinition) {
         return;
      }
      this.dryRun = publicNodesDefinition.getDryRun();
      if (null != publicNodesDefinition.getMaster()) {
         this.master = publicNodesDefinition.getMaster();
      }
      if (null != publicNodesDefinition.getWitness()) {
         this.witness = new NodeDefinition(publicNodesDefinition.getWitness());
      }
      // Empty source lists become null here, so an input with data [] yields data null, the same
      // as an omitted list.
      this.data = initializeNodes(publicNodesDefinition.getData());
      this.remoteCollector = initializeNodes(publicNodesDefinition.getRemoteCollector());
   }

   /**
    * Converts each public entry in order into a fresh list; returns null rather than an empty list
    * for null or empty input.
    */
   private List<NodeDefinition> initializeNodes(List<PublicNodeDefinition> nodesList) {
      if (null == nodesList || nodesList.isEmpty()) {
         return null;
      }
      List<NodeDefinition> listToInitialize = new ArrayList<>();
      for (PublicNodeDefinition publicNodeDefinition : nodesList) {
         NodeDefinition nodeDefinition = new NodeDefinition(publicNodeDefinition);
         listToInitialize.add(nodeDefinition);
      }
      return listToInitialize;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      NodesDefinition that = (NodesDefinition) o;
      // Lists compare element by element in order, so the same nodes listed in a different order
      // make two definitions unequal.
      return Objects.equals(master, that.master) &&
            Objects.equals(data, that.data) &&
            Objects.equals(remoteCollector, that.remoteCollector) &&
            Objects.equals(witness, that.witness) &&
            Objects.equals(dryRun, that.dryRun);
   }

   @Override
   public int hashCode() {
      return Objects.hash(master, data, remoteCollector, witness, dryRun);
   }

   @NotNull
   public MasterCredentials getMaster() {
      return master;
   }

   public void setMaster(@NotNull MasterCredentials master) {
      this.master = master;
   }

   public List<NodeDefinition> getData() {
      return data;
   }

   public void setData(List<NodeDefinition> data) {
      this.data = data;
   }

   public List<NodeDefinition> getRemoteCollector() {
      return remoteCollector;
   }

   public void setRemoteCollector(List<NodeDefinition> remoteCollector) {
      this.remoteCollector = remoteCollector;
   }

   public NodeDefinition getWitness() {
      return witness;
   }

   public void setWitness(NodeDefinition witness) {
      this.witness = witness;
   }

   public Boolean getDryRun() {
      return dryRun;
   }

   public void setDryRun(Boolean dryRun) {
      this.dryRun = dryRun;
   }
}
