/*
 * Gathers node descriptions into one collection that can be merged with other NodeInfos results,
 * so each node's entry ends up in a single combined answer. A null collection counts as empty.
 */
package com.vmware.vcops.service.dev;

import com.vmware.vcops.service.platform.MergeableResultsInterface;

import java.util.ArrayList;
import java.util.Collection;

public class NodeInfos implements MergeableResultsInterface {

    private Collection<NodeInfo> nodeInfos;
    
    public NodeInfos(Collection<NodeInfo> nodeInfos) {
        this.nodeInfos = nodeInfos;
    }
    
    public NodeInfos(NodeInfo nodeInfo) {
        // A null node leaves the collection null instead of an empty list.
        if (nodeInfo != null) {
            nodeInfos = new ArrayList<NodeInfo>(1);
            nodeInfos.add(nodeInfo);
        }
    }
    
    public Collection<NodeInfo> get() {
        return nodeInfos;
    }

    public boolean isEmpty() {
        return (nodeInfos == null || nodeInfos.isEmpty());
    }
    
    @Override
    public void merge(MergeableResultsInterface other) {
        
        if (!(other instanceof NodeInfos)) {
            return;
        }
        NodeInfos otherNodeInfos = (NodeInfos) other;
        if (otherNodeInfos.nodeInfos == null  || otherNodeInfos.nodeInfos.isEmpty()) {
            return;
        } else {
            if (this.nodeInfos == null) {
                // Copies into a new list, so later merges do not change the other result's
                // collection.
                this.nodeInfos = new ArrayList<NodeInfo>(otherNodeInfos.nodeInfos);
            } else {
                // Entries are appended without removing duplicates, so a node merged twice appears
                // twice.
                this.nodeInfos.addAll(otherNodeInfos.nodeInfos);
            }
        }        
    }
}
