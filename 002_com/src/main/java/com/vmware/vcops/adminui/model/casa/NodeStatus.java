/*
 * Carries a single cluster state string read from the JSON key cluster_State, with its capital S,
 * and ignores other keys; the setter returns this for chaining.
 */
package com.vmware.vcops.adminui.model.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeStatus {
   @JsonProperty(value = "cluster_State")
   private String clusterState;

   public String getClusterState() {
      return this.clusterState;
   }

   public NodeStatus setClusterState(String clusterState) {
      this.clusterState = clusterState;
      return this;
   }
}
