package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The configuration state of the cluster (a ClusterState name).
 */
public class ClusterConfigurationState {

   @JsonProperty("cluster_state")
   private String clusterState;

   public String getClusterState() {
      return clusterState;
   }

   public void setClusterState(String clusterState) {
      this.clusterState = clusterState;
   }
}
