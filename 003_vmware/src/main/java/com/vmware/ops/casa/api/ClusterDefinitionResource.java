/*
 * Holds the response body for cluster creation: the NTP servers, the master, replica and witness
 * node definitions, the data and remote collector lists, and the init flag, together with the
 * HATEOAS links from ResourceSupport. setCluster fills every field from a ClusterDefinition in one
 * call.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.Valid;

import org.springframework.hateoas.ResourceSupport;

public class ClusterDefinitionResource extends ResourceSupport {

   /**
    * Serialized under the JSON name ntp_servers instead of the field name.
    */
   @JsonProperty("ntp_servers")
   private List<String> ntpServers;

   @Valid
   private NodeDefinition master;

   @Valid
   private NodeDefinition replica;

   @Valid
   private List<NodeDefinition> data;

   @Valid
   private List<NodeDefinition> remoteCollector;

   @Valid
   private NodeDefinition witness;

   /**
    * Starts as true for a resource built with the no-argument constructor; setCluster replaces it
    * with the definition's value, which may be null.
    */
   @JsonProperty("init")
   private Boolean init = Boolean.valueOf(true);

   public ClusterDefinitionResource() {

   }

   /**
    * Returns this so the call can be chained onto the constructor. Each field is taken from the
    * matching getter of the definition.
    */
   public ClusterDefinitionResource setCluster(final ClusterDefinition c) {
      ntpServers = c.getNtpServers();
      master = c.getMaster();
      replica = c.getReplica();
      data = c.getData();
      remoteCollector = c.getRemoteCollector();
      witness = c.getWitness();
      init = c.getInit();
      return this;
   }

   public List<NodeDefinition> getRemoteCollector() {
      return remoteCollector;
   }

   public void setRemoteCollector(final List<NodeDefinition> remoteCollector) {
      this.remoteCollector = remoteCollector;
   }

   public NodeDefinition getWitness() {
      return witness;
   }

   public void setWitness(final NodeDefinition witness) {
      this.witness = witness;
   }

   public List<String> getNtpServers() {
      return ntpServers;
   }

   public void setNtpServers(final List<String> ntpServers) {
      this.ntpServers = ntpServers;
   }

   public Boolean getInit() {
      return init;
   }

   public void setInit(final Boolean init) {
      this.init = init;
   }

   public NodeDefinition getMaster() {
      return master;
   }

   public void setMaster(final NodeDefinition master) {
      this.master = master;
   }

   public NodeDefinition getReplica() {
      return replica;
   }

   public void setReplica(final NodeDefinition replica) {
      this.replica = replica;
   }

   public List<NodeDefinition> getData() {
      return data;
   }

   public void setData(final List<NodeDefinition> data) {
      this.data = data;
   }
}
