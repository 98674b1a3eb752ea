package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body holding only the cluster name under the JSON key cluster_name; the setter returns
 * this for chaining.
 */
public class ClusterInfoRequest {
    /*
     * The name of the cluster.
     */
    @JsonProperty("cluster_name")
    private String clusterName;

    /**
     * @return the clusterName
     */
    public String getClusterName() {
        return clusterName;
    }

    /**
     * @param clusterName the clusterName to set
     * @return this request
     */
    public ClusterInfoRequest setClusterName(String clusterName) {
        this.clusterName = clusterName;
        return this;
    }
}
