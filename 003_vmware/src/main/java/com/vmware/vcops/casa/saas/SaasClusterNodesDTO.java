package com.vmware.vcops.casa.saas;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a SaaS cluster: its cloud proxies and its slices.
 */
public class SaasClusterNodesDTO {

   private String clusterName;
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
