/*
 * Carries the node IP addresses of two Cassandra datacenters as two sets, which Jackson reads and
 * writes under the dc1_nodes and dc2_nodes keys. The sets are stored as given, with no copy or
 * check.
 */
package com.vmware.vcops.casa.sysadmin.cassandra;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * A container to represent the node IP addresses of the Cassandra datacenters
 */
public class DataNodesPerDC {
    @JsonProperty("dc1_nodes")
    private Set<String> dc1Nodes;

    @JsonProperty("dc2_nodes")
    private Set<String> dc2Nodes;

    public DataNodesPerDC(Set<String> dc1Nodes, Set<String> dc2Nodes) {
        this.dc1Nodes = dc1Nodes;
        this.dc2Nodes = dc2Nodes;
    }

    /**
     * Lets Jackson create the object before it fills the fields; both sets stay null until they
     * are set.
     */
    public DataNodesPerDC() {
    }

    public Set<String> getDc1Nodes() {
        return dc1Nodes;
    }

    public void setDc1Nodes(Set<String> dc1Nodes) {
        this.dc1Nodes = dc1Nodes;
    }

    public Set<String> getDc2Nodes() {
        return dc2Nodes;
    }

    public void setDc2Nodes(Set<String> dc2Nodes) {
        this.dc2Nodes = dc2Nodes;
    }
}
