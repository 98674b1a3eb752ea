package com.vmware.vcops.casa.sysadmin.cassandra;

import java.util.Set;

/**
 * Runs Cassandra-related commands
 */
public interface CassandraCommand {
    /**
     * Runs a script that validates the local Cassandra instance against the given data nodes.
     */
    void validateCluster(Set<String> dataNodeIPs);
    
    /**
     * Runs a script that validates the local Cassandra instance against the given data nodes.
     *
     * This differs from the above form in that the data nodes are given per DC. Empty sets
     * are not passed to the script.
     */
    void validateCluster(Set<String> dc1dataNodeIPs, Set<String> dc2DataNodeIPs);

    /**
     * Adjusts the Cassandra replication factor for the given data node counts
     *
     * @param dc1NodesCount number of data nodes in DC1
     * @param dc2NodesCount number of data nodes in DC2
     * @param noValidate bypass the validation step at the end of replication
     */
    void adjustReplicationFactor(Integer dc1NodesCount, Integer dc2NodesCount, boolean noValidate);
    /**
     * Shuts down Cassandra on the local node and stream all data to other nodes
     *
     * @param currentNumDataNodes the current number of data nodes in the cluster
     * @param force if true, the decommission is forced
     */
    void decommission(int currentNumDataNodes, boolean force);
    
    /**
     * Shuts down Cassandra on the local node and stream all data to other nodes for the CA Case
     *
     * @param currentNumDC1Nodes the current number of data nodes in theDC1
     * @param currentNumDC2Nodes the current number of data nodes in the DC2
     * @param force if true, the decommission is forced
     */
    void decommission(int currentNumDC1Nodes, int currentNumDC2Nodes, boolean force);
    
    /**
     * Invokes the nodetool netstats to check whether the details of the ongoing decommission
     * operation such as mode (decommissioned/leaving), progress etc.
     * @return The output string.
     */
    String getDecommissionStatus();

    /**
     * Removes any references to the given node from Cassandra.
     *
     * @param nodeIPAddres node to be removed
     * @param currentNumDataNodes the number of data nodes currently defined on the cassandra cluster
     */
    void removeNode(String nodeIPAddres, int currentNumDataNodes);
    
    /**
     * Removes any references to the given node from Cassandra. This method is for CA Cluster.
     *
     * @param nodeIPAddress node to be removed
     * @param currentNumDC1Nodes the number of data nodes currently defined in DC1
     * @param currentNumDC2Nodes the number of data nodes currently defined in DC2
     */
    void removeNode(String nodeIPAddress, int currentNumDC1Nodes, int currentNumDC2Nodes);
    
    /**
     * Brings up cassandra on this node
     *
     * @param forDBUpgrade if true, brings up cassandra in DB Upgrade context
     */
    void takeLocalNodeOnline(boolean forDBUpgrade);

    /**
     * Takes a local node offline
     */
    void takeLocalNodeOffline();

    /**
     * A one-time execution of setup after initial provisioning
     * @param numDataNodes the number of nodes on which cassandra was installed
     */
    void performInitialSetup(int numDataNodes);
    
    /**
     * A one-time execution of setup for CA Cluster after initial provisioning
     * @param numDC1Nodes the number of nodes in DC1 on which cassandra was installed
     * @param numDC2Nodes the number of nodes in DC2 on which cassandra was installed
     */
    void performInitialSetup(int numDC1Nodes, int numDC2Nodes);

    /**
     * Replicates the Cassandra user among nodes.
     */
    void replicateCassandraUser();

    /**
     * Upgrade the Sstable during the Casandra DB upgrade 
     */
    void ssTableUpgrade();

    /**
     * Queries the Cassandra cluster status
     *
     * @return The output of the cassandra nodetool status command in string format.
     */
    String getCassandraClusterStatus();
    
    /**
     * Returns the output of various nodetool utilities.
     * @param function type of nodetool command
     * @param arg1 optional first argument, may be null
     * @param arg2 optional second argument, may be null
     * @return output of the nodetool command in string format.
     */
    String runNodeToolCommand(String function, String arg1, String arg2);
}
