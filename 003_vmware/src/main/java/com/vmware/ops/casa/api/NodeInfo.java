/*
 * Mutable holder for a node's name, UUID, state and role, with state and role typed by enums
 * nested in ClusterDefinitionService. It does no validation, so every field starts null until set.
 * NodeStatusResource reads it to build its string-based status view.
 */
package com.vmware.ops.casa.api;

import com.vmware.ops.casa.cluster.ClusterDefinitionService;

/*
 * 
 * This is a Node Domain Object which is to be used only in the ClusterDefinitionService context
 */
public class NodeInfo {

   private ClusterDefinitionService.NodeState nodeState;
   private String nodeName;
   private String nodeUuid;
   private ClusterDefinitionService.NodeRole nodeRole;
   
   public ClusterDefinitionService.NodeState getNodeState() {
      return nodeState;
   }
   
   public void setNodeState(ClusterDefinitionService.NodeState nodeState) {
      this.nodeState = nodeState;
   }
   
   public String getNodeName() {
      return nodeName;
   }
   
   public void setNodeName(String nodeName) {
      this.nodeName = nodeName;
   }
   
   public String getNodeUuid() {
      return nodeUuid;
   }
   
   public void setNodeUuid(String nodeUuid) {
      this.nodeUuid = nodeUuid;
   }

   public ClusterDefinitionService.NodeRole getNodeRole() {
      return nodeRole;
   }

   public void setNodeRole(ClusterDefinitionService.NodeRole nodeRole) {
      this.nodeRole = nodeRole;
   }
}
