/*
 * Carries a cluster's state string together with an array of per-node status entries, mapped to
 * the JSON keys nodes_states and cluster_state through Jackson annotations on the fields.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class ClusterStatusResource {

   @JsonProperty(value = "nodes_states")
   private NodeStatusResource[] nodesStates;

   @JsonProperty(value = "cluster_state")
   private String clusterState;

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("ClusterStatusResource");
      // Arrays.toString prints each NodeStatusResource through its own toString, and prints null
      // when no array was set.
      sb.append("{nodesStates=").append(Arrays.toString(nodesStates));
      sb.append(", clusterState='").append(clusterState).append('\'');
      sb.append('}');
      return sb.toString();
   }

   public String getClusterState() {
      return clusterState;
   }

   public void setClusterState(String clusterState) {
      this.clusterState = clusterState;
   }

   /**
    * No-argument constructor lets Jackson create an empty instance and then fill the fields during
    * deserialization.
    */
   public ClusterStatusResource() {}


   /**
    * Stores the given array reference as is, so later changes to that array show through this
    * object.
    */
   public ClusterStatusResource(NodeStatusResource[] nodesStates, String clusterState) {
      this.nodesStates = nodesStates;
      this.clusterState = clusterState;
   }


   public NodeStatusResource[] getNodesStates() {
      return nodesStates;
   }

   public void setNodesStates(NodeStatusResource[] nodesStates) {
      this.nodesStates = nodesStates;
   }
}
