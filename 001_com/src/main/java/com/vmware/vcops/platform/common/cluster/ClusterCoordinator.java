package com.vmware.vcops.platform.common.cluster;

import com.vmware.vcops.platform.common.cluster.config.CAConstants;
import com.vmware.vcops.platform.common.cluster.config.Node;
import com.vmware.vcops.platform.common.cluster.config.ShardPairs;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Provides the cluster information for the nodes of the cluster
 */
public interface ClusterCoordinator {

    /**
     * Returns the current node
     *
     * @return the current node
     */
    Node getCurrentNode();


    /**
     * Waits until the cluster reaches the ready state, at most for the given time.
     *
     * @param timeout the maximum time to wait
     * @param unit the time unit of the {@code timeout} argument
     *
     * @return {@code true} if the ready state was reached and {@code false}
     *         if the waiting time elapsed before
     *
     * @throws ServerShuttingDownException if the server is shutting down
     */
    boolean waitForReadyState(long timeout, TimeUnit unit) throws ServerShuttingDownException;


    /**
     * Waits until the cluster reaches the ready state.
     *
     * @throws ServerShuttingDownException if the server is shutting down
     */
    void waitForReadyState() throws ServerShuttingDownException;

    /**
     * Set of all accessible domains from the current node at the moment
     *
     * @return Set of actual availability zones/domains
     */
    Set<CAConstants.AvailabilityDomain> getAccessibleZones();

    /**
     * Set of all configured nodes in the cluster without information as to whether they are running or not. This is
     * basically static information, so, for example, if a node is down you can still get its host/IP from this.
     *
     * @return Set of nodes (ID/zone/address/role/state)
     */
    Set<Node> getConfiguredNodes();

    /**
     * Set of all runnable(in Ready state) nodes in the cluster.
     *
     * @return Set of nodes in which their state is "Ready".
     */
    Set<Node> getRunnableNodes();

    /**
     * Whether all of the availability zones are reachable
     *
     * @return true if all configured availability zones reachable, false otherwise
     */
    boolean areAllZonesAvailable();

    /**
     * Whether we are running on a multi-domain configuration
     *
     * @return true if we are on a multi-domain (availability zone) setup
     */
    boolean isMultiZoneCluster();

    /**
     * Wrapper for the shard pair information, mapping shard master node ids to replica node ids.
     */
    ShardPairs getShardPairs();

  /**
   * Shards which are being removed from the cluster.
   * 
   * @return a set of shard node ids
   */
  Set<String> getRemovingShards();
}
