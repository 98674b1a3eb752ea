package com.vmware.vcops.casa.sysadmin.cluster;

import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;

import java.util.Set;

/**
 * This manages the casa cluster
 */
public interface CasaClusterManager {

    /**
     * @param address
     * @param hostname
     * @param isMaster
     * @param addEvenIfSlaveNodeNotAvailable
     *         - a slice can be added to a cluster even if it's not reachable.
     */
    public Cluster addSliceToCluster(String address, String hostname, Boolean isMaster, Boolean addEvenIfSlaveNodeNotAvailable);

    /**
     * @param address
     */
    public void removeFromCluster(String address);

    /**
     * Each member string appears at most once. getActiveClusterMembers narrows this to active
     * members.
     */
    public Set<String> getClusterMembers();

    public Set<String> getActiveClusterMembers();

    /**
     * The Slice-valued form of getActiveClusterMembers.
     */
    public Set<Slice> getActiveClusterMemberNodes();

    public Set<Slice> getAdminSlices();

    /**
     * Sets the transition state of the local node. Overwrites the existing transition state, if any
     *
     * @param transitionState
     */
    public void updateHighAvailabilityTransitionState(HighAvailabilityTransitionState transitionState);

    /**
     * Gets the Node given by the identifier and sets its transition state.  Overwrites the existing transition state, if any
     *
     * @param transitionState
     * @param sliceID
     */
    public void updateHighAvailabilityTransitionState(HighAvailabilityTransitionState transitionState, String sliceID);

    /**
     * Updates the state for the local Slice and updates cluster
     * @param state
     */
    void updateCassandraContinuousAvailabilityState(ContinuousAvailabilityState state);

    /**
     * @param state
     */
    void setContinuousAvailabilityFailure(ContinuousAvailabilityState state);
    /**
     * Updates the specified local Slice and pushes the update to all nodes in the cluster.
     *
     * @param state the Cassandra Continuous Availability state transition
     */
    void updateContinuousAvailabilityState(ContinuousAvailabilityState state);

    /**
     * Updates the specified local Slice and pushes the update to all nodes in the cluster.
     *
     * @param state   the Cassandra Continuous Availability state transition
     * @param tries   number of tries to publish cluster wide when cluster is not reachable
     * @param timeout time out between [tries]
     */
    void updateContinuousAvailabilityState(ContinuousAvailabilityState state, int tries, long timeout);

    /**
     * Get uuid of a particular node in the cluster from the node's ip
     *
     * @param nodeIp
     *
     * @return id of the particular node, null if node not found
     */
    public String getMemberUuidFromIp(String nodeIp);

    /**
     * Get a particular node's slice details from a cluster using uuid.
     *
     * @param cluster
     * @param nodeUuid
     *
     * @return slice details of the particular node, null if node not found
     */
    public Slice getSlice(Cluster cluster, String nodeUuid);

    /**
     * @param nodeUuid
     */
    public Slice getSlice(String nodeUuid);

    /**
     * Update the cluster in a local node. Does <strong>NOT</strong> update the cluster wide copy
     *
     * @param cluster
     * @return true if updated local node, false if local node was already updated with the latest version of the cluster
     */
    boolean updateLocally(Cluster cluster);

    /**
     * Force update the cluster in a local node irrespective of local node being same as the given node or not
     *
     * @param cluster
     * @return if updated or not
     */
    boolean forceUpdateLocally(Cluster cluster);

    /**
     * Update the cluster on all of the nodes
     *
     * @param cluster the cluster to update
     */
    void updateClusterWide(Cluster cluster);

    /**
     * Attempts to update the cluster on all of the nodes for the specified amount of times (tries)
     *
     * @param cluster the cluster to update
     * @param tries number of times to attempt to update the cluster
     */
    void updateClusterWide(Cluster cluster, int tries);
    /**
     * Update the cluster on all of the nodes with a given reason for auditing
     *
     * @param cluster the cluster to update
     * @param reason the reason for automatically updating the cluster
     */
    void updateClusterWide(Cluster cluster, String reason);

    /**
     * Attempts to update the cluster on all of the nodes for the specified amount of times (tries)
     *
     * @param cluster the cluster to update
     * @param reason  the reason for automatically updating the cluster
     * @param tries   number of times to attempt to update the cluster
     */
    void updateClusterWide(Cluster cluster, String reason, int tries);

    /**
     * Attempts to update the cluster on all of the nodes once with a given reason for auditing
     *
     * @param cluster the cluster to update
     * @param reason  the reason for automatically updating the cluster
     */
    void updateClusterWideAttempt(Cluster cluster, String reason);

    /**
     * Read counterpart to updateLocally and the updateClusterWide overloads. The sibling methods
     * below fetch the Cluster from the master, from the node at a given address, or from an admin.
     */
    Cluster getCluster();

    Cluster getClusterFromMaster();

    Cluster getClusterFromNode(String address);

    Cluster getLatestClusterFromAdmin();

    /**
     * @return true if the local Slice is in the Cluster managed by the CasaClusterManager
     */
    boolean isLocalSliceInCluster();

    /**
     * isLocalSliceInCluster tells whether this Slice belongs to the managed Cluster.
     */
    Slice getLocalSlice();

    String getLocalSliceAddress();

}
