/*
 * Maps a cluster name and a list of node entries to JSON under cluster_name and nodes.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a SaaS cluster: its cloud proxies and its slices.
 */
public class SaasClusterNodesDTO {

   @JsonProperty("cluster_name")
   private String clusterName;

   /**
    * Starts as an empty list so addNode works at once. setNodes swaps in the caller's list, which
    * addNode then appends to, so addNode fails after setNodes is given null or an unmodifiable
    * list.
    */
   @JsonProperty("nodes")
   private List<SaasClusterNodeDTO> nodes = new ArrayList<>();


   public String getClusterName() {
      return clusterName;
   }

   public void setClusterName(String clusterName) {
      this.clusterName = clusterName;
   }

   public List<SaasClusterNodeDTO> getNodes() {
      return nodes;
   }

   public void setNodes(List<SaasClusterNodeDTO> nodes) {
      this.nodes = nodes;
   }

   public void addNode(SaasClusterNodeDTO node) {
      this.nodes.add(node);
   }

}
