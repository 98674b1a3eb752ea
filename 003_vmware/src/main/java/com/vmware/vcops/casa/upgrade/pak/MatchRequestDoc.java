package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request document holding the node names to match.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class MatchRequestDoc {

    /**
     * Stays null when the request has no nodes property; unknown properties are ignored.
     */
    private String[] nodes;

    /**
     * @return the nodes
     */
    public String[] getNodes() {
        return nodes;
    }

    /**
     * @param nodes the nodes to set
     * @return self
     */
    MatchRequestDoc setNodes(String[] nodes) {
        this.nodes = nodes;
        return this;
    }

}
