/*
 * Collects per-node shard states and decides from them whether a rebalance may start. Nodes are
 * appended through addNodeShardState to a list created with the object, and isRebalanceAllowed
 * scans that list.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShardStateDTO implements Serializable {

    private static final long serialVersionUID = 7427085384242127434L;

    private List<NodeShardStateDTO> nodeShardStates = new ArrayList<ShardStateDTO.NodeShardStateDTO>();

    public List<NodeShardStateDTO> getNodeShardStates() {
        return nodeShardStates;
    }

    /**
     * Replaces the list wholesale, so later additions go to the caller's list. A null list makes
     * addNodeShardState and isRebalanceAllowed throw NullPointerException.
     */
    public void setNodeShardStates(List<NodeShardStateDTO> nodeShardStates) {
        this.nodeShardStates = nodeShardStates;
    }

    /**
     * Null entries are skipped silently, so this path never adds null to the list.
     */
    public void addNodeShardState(NodeShardStateDTO nodeShardState) {
        if( null != nodeShardState ){
            this.nodeShardStates.add(nodeShardState);
        }
    }

    /**
     * Every node must report "Running" or "Out Of Balance", compared ignoring case; any other
     * status, including null, returns false at once. An empty list returns true. For example,
     * Running plus OUT OF BALANCE gives true, while Running plus Stopped gives false.
     */
    public boolean isRebalanceAllowed() {
        for( NodeShardStateDTO nodeShardState : nodeShardStates ){
            if( false ==( 
                    "Running".equalsIgnoreCase(nodeShardState.getStatus()) ||
                    "Out Of Balance".equalsIgnoreCase(nodeShardState.getStatus())    
                     ) ){
                return false;
            }
        }
        return true;
    }
    
    
    public static final class NodeShardStateDTO implements Serializable {
        private static final long serialVersionUID = -2336787190041741093L;
        private String nodeId;
        private String nodeName;
        private String status;

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

    }

}
