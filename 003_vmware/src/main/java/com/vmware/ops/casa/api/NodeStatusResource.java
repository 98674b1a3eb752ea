/*
 * Presents one node's status as strings under the JSON keys name, address, uuid, role and state.
 * Its constructors turn other forms into this view: a NodeInfo, raw values with enum state and
 * role, or a cluster Slice whose membership state is mapped to a node state. ClusterStatusResource
 * holds an array of these.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;

public class NodeStatusResource {

   /**
    * Fields are package-private, so classes in this package can read them directly as well as
    * through the getters.
    */
   @JsonProperty(value = "name")
   String nodeName;

   @JsonProperty(value = "address")
   String nodeAddress;

   @JsonProperty(value = "uuid")
   String nodeUuid;

   @JsonProperty(value = "role")
   String nodeRole;

   @JsonProperty(value = "state")
   String nodeState;
   
   /** Constructor to create node status from node info
    * @param address node address
    * @param nodeInfo node information
    */
   public NodeStatusResource(final String address, final NodeInfo nodeInfo) {

      // A null nodeInfo leaves every field null instead of throwing, unlike the raw-value and
      // Slice constructors.
      if (null == nodeInfo) {
         return;
      }

      this.nodeName = nodeInfo.getNodeName();
      this.nodeAddress = address;
      this.nodeUuid = nodeInfo.getNodeUuid();

      // Role and state are stored as enum constant names; a null enum leaves the matching string
      // null.
      ClusterDefinitionService.NodeRole aNodeRole = nodeInfo.getNodeRole();
      if (null != aNodeRole) {
         this.nodeRole = aNodeRole.name();
      }

      ClusterDefinitionService.NodeState aNodeState = nodeInfo.getNodeState();
      if (null != aNodeState) {
         this.nodeState = aNodeState.name();
      }

   }

   public NodeStatusResource(final String name, final String address, final ClusterDefinitionService.NodeState state,
         final String uuid, final ClusterDefinitionService.NodeRole role) {
      this.nodeName = name;
      this.nodeAddress = address;
      // State is required, and a null one throws CasaException; role is optional and stays null
      // when absent. toString is used here where the NodeInfo constructor uses name(); both give
      // the same text unless the enum overrides toString.
      if (null == state) {
         throw new CasaException("Unable to construct Node Status Resource.");
      }
      this.nodeState = state.toString();
      this.nodeUuid = uuid;
      if (null == role) {
         this.nodeRole = null;
      } else {
         this.nodeRole = role.toString();
      }
   }

   /**
    * Takes the name and address from the slice and the uuid from the caller. A null slice throws
    * CasaException.
    */
   public NodeStatusResource(final Slice slice, final String uuid) {
      if (null == slice) {
         throw new CasaException("Unable to construct Node Status Resource.");
      }

      this.setNodeName(slice.getSliceName());
      this.setNodeUuid(uuid);
      this.setNodeAddress(slice.getIpAddress());

      SliceMembershipState sliceMembershipState = slice.getMembershipState();

      // Membership maps as follows: null to CONFIGURED, REMOVING to REMOVING, ADDING to
      // CONFIGURING. Any other membership value leaves nodeState null.
      if (null == sliceMembershipState) {
         this.setNodeState(ClusterDefinitionService.NodeState.CONFIGURED.toString());
      } else if (SliceMembershipState.REMOVING == sliceMembershipState) {
         this.setNodeState(ClusterDefinitionService.NodeState.REMOVING.toString());
      } else if (SliceMembershipState.ADDING == sliceMembershipState) {
         this.setNodeState(ClusterDefinitionService.NodeState.CONFIGURING.toString());
      }
   }

   /**
    * No-argument constructor for Jackson, which then fills the fields by their JsonProperty names.
    */
   public NodeStatusResource() {}

   @Override
   public String toString() {
      return "NodeStatusResource{" +
            "nodeName='" + nodeName + '\'' +
            ", nodeAddress='" + nodeAddress + '\'' +
            ", nodeUuid='" + nodeUuid + '\'' +
            ", nodeRole='" + nodeRole + '\'' +
            ", nodeState='" + nodeState + '\'' +
            '}';
   }

   public String getNodeUuid() {
      return nodeUuid;
   }

   public void setNodeUuid(String nodeUuid) {
      this.nodeUuid = nodeUuid;
   }

   public String getNodeRole() {
      return nodeRole;
   }

   public void setNodeRole(String nodeRole) {
      this.nodeRole = nodeRole;
   }

   public String getNodeName() {
      return nodeName;
   }

   public void setNodeName(String nodeName) {
      this.nodeName = nodeName;
   }

   public String getNodeAddress() {
      return nodeAddress;
   }

   public void setNodeAddress(String nodeAddress) {
      this.nodeAddress = nodeAddress;
   }

   public String getNodeState() {
      return nodeState;
   }

   public void setNodeState(String nodeState) {
      this.nodeState = nodeState;
   }
}
