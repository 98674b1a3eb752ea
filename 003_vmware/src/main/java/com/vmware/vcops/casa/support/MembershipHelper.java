/*
 * Works out which cluster nodes hold the admin (master), replica, witness, data and
 * remote-collector roles, and answers membership questions about addresses. Admin resolution sends
 * a live role-status request to each address in the role state and takes a single admin reply
 * directly. A two-way tie is broken by fetching each candidate's online state over REST, then
 * comparing last update times and instance ids; otherwise it falls back to a cached address.
 * Replica lookup, public-IP lookups and the address-taking admin checks all go through that
 * resolution, so each may make network calls. Role-list queries walk slices from the cluster
 * manager and test roles through the role service's cached-first lookup, while the "reachable"
 * variants issue live status requests.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;
import com.vmware.vcops.casa.sysadmin.online.ClusterStateInfo;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

/**
 * <p><b>Description</b></p>
 * <p>This class provides helper methods for determining roles and membership of a cluster of
 * collectors or individual slices. Some methods use the REST API of running nodes to determine
 * a cluster's or node's configuration dynamically.
 *
 */
public class MembershipHelper {

    private static final Logger log = LoggerFactory.getLogger(MembershipHelper.class);


    /**
     * Source of the last known admin address, used only as the fallback in findAdminSlice when the
     * live lookup yields no usable candidate.
     */
    private CachedRolesHelper cachedRolesHelper;
    /**
     * Supplies the configured admin/replica candidate addresses that admin, replica and
     * admin-or-replica checks iterate over.
     */
    private RoleState roleState;
    private RoleService roleService;
    private RoleStatusService roleStatusService;
    private CasaClusterManager casaClusterManager;
    /**
     * Performs the blocking REST GETs of each candidate's online state when two admins or two
     * witnesses must be told apart.
     */
    private RestTemplate restTemplate;
    /**
     * Builds the full URL for a slice address plus a sysadmin path before each REST call.
     */
    private WebappInfo webappInfo;
    private OnlineStateService onlineStateService;
    /**
     * Used for every address comparison and locality test, so differently written forms of one
     * address can still match.
     */
    private SystemFunction systemFunction;
    
    /**
     * wrapper class for slice addresses and responses.
     */
    private class NodeRoleResponse {

        /**
         * Pairs a candidate address with the role status it returned, so a later tie-break can
         * compare update times without asking the node again.
         */
        private String address;
        private RoleStatusResponse roleStatusResponse;

        public NodeRoleResponse(String address, RoleStatusResponse roleStatusResponse) {
            this.address = address;
            this.roleStatusResponse = roleStatusResponse;
        }

        public String getAddress() {
            return address;
        }

        public RoleStatusResponse getRoleStatusResponse() {
            return roleStatusResponse;
        }

    }

    /**
     * 
     * @return the healthy Admin slice address, falling back to the cached admin node address
     */
    public String findAdminSlice() {

        // Defaults to allowing the cached fallback, so this overload returns a cached address
        // rather than failing when no live admin replies.
        return findAdminSlice(true);

    }

    /**
     * 
     * Finds the Admin slice address
     * 
     * @param useCachedRoles if true fall back to the cached admin node address when no admin slice is found
     * @return the healthy Admin slice address
     */
    public String findAdminSlice(boolean useCachedRoles) {

        // The admin slice list holds both the admin and the replica candidates; each one is polled
        // below, so this costs one network request per entry.
        String[] adminAndReplicaSlices = this.roleState.getAdminSlices();
        List<NodeRoleResponse> adminSliceCandidates = new ArrayList<NodeRoleResponse>();


        log.info("Finding Admin slice: Checking slices: {}",
                        java.util.Arrays.toString(adminAndReplicaSlices));


        for (String candidate : adminAndReplicaSlices) {


            // A live request; a null result is logged and the candidate is skipped, so unreachable
            // nodes simply do not become candidates.
            RoleStatusResponse status = this.roleService.doRoleStatusRequest(candidate);

            if (status == null) {

                log.info("Failed to get role status for candidate '{}'", candidate);

            } else if (status.computeIsAdminSlice()) {

                log.info("Candidate '{}' is admin slice", candidate);
                adminSliceCandidates.add(new NodeRoleResponse(candidate, status));

            } else {
                log.info("Candidate '{}' is not an admin slice", candidate);
            }

        }

        log.info("Finding Admin slice: Candidates: {}", adminSliceCandidates);

        String adminSlice = null;

        // Exactly one node claiming the admin role is taken as the answer without any further
        // checks.
        if (adminSliceCandidates.size() == 1 && null != adminSliceCandidates.get(0)) {

            adminSlice = adminSliceCandidates.get(0).getAddress();
            log.info("Found admin slice : {}", adminSlice);
        } else if (adminSliceCandidates.size() == 2) {

            //
            // Probable exception case: There are multiple nodes reporting as Master,
            // choose the one that was most recently online.
            //
            log.info("There are multiple nodes reporting as Master; choose the one that was most recently online: {}",
                            adminSliceCandidates);

            // The tie-break returns null on any failure, and in this branch the cache is not
            // consulted, so a failed tie-break ends in the IllegalStateException below even when
            // useCachedRoles is true.
            adminSlice = getAdminSliceMostRecentlyOnline(adminSliceCandidates);
        } else if (useCachedRoles) {

            //
            // Fail-safe fall back for catastrophic failures where both Admin/Replica were online and failed.
            //

            log.warn("Master node is unreachable. Will attempt to retrieve information on the Master node most recently encountered.");
            // Reached with zero candidates or with more than two; for example, when both admin and
            // replica are unreachable the list is empty and the cached admin address is used.
            adminSlice = this.cachedRolesHelper.getCachedAdminNodeAddress();
        }

        // Null here means the cache returned nothing, the fallback was disabled, or the
        // two-candidate tie-break failed; callers get an exception rather than a null address.
        if (adminSlice == null) {

            throw new IllegalStateException("Could not determine admin slice from admin slices: "
                            + java.util.Arrays.toString(adminAndReplicaSlices));
        }

        log.info("admin slice is {}", adminSlice);

        return adminSlice;
    }




    /**
     * Chooses between exactly two nodes that both claim the admin role: online state decides first
     * and update time decides next. Every failure inside, whether a bad argument, a REST error or
     * the exception from getLatestMaster, is caught and reported to the caller as null.
     */
    private String getAdminSliceMostRecentlyOnline(List<NodeRoleResponse> adminSlices) {

        try {

            // Guards against misuse: the online-state comparison below is written only for a pair.
            if (2 != adminSlices.size()) { throw new CasaException("Invalid Usage of determining most recently online Master node."); }

            NodeRoleResponse nodeRoleResponse0 = adminSlices.get(0);
            NodeRoleResponse nodeRoleResponse1 = adminSlices.get(1);

            if (null == nodeRoleResponse0 || null == nodeRoleResponse1) { throw new CasaException("Unable to detect Master Node from Admin nodes. NodeRoleResponses are null."); }

            String adminCandidate0 = nodeRoleResponse0.getAddress();
            String adminCandidate1 = nodeRoleResponse1.getAddress();



            if (null == adminCandidate0 || null == adminCandidate1) { throw new CasaException("Unable to detect Master Node from Admin nodes. Admin Addresses are null"); }

            //
            // Get Sysadmin Online State.
            //
            String candidate0SliceStateUrl = this.webappInfo.formUrl(adminCandidate0, "/sysadmin/slice/online_state");
            // A REST or connection failure here throws and lands in the catch below, so an
            // unreachable candidate makes the whole tie-break return null rather than making the
            // other candidate win.
            SliceOnlineState onlineState0 = this.restTemplate.getForObject(candidate0SliceStateUrl, SliceStateInfo.class).getSliceOnlineState();

            String candidate1SliceStateUrl = this.webappInfo.formUrl(adminCandidate1, "/sysadmin/slice/online_state");
            SliceOnlineState onlineState1 = this.restTemplate.getForObject(candidate1SliceStateUrl, SliceStateInfo.class).getSliceOnlineState();

            // Decision table: a single online node wins outright; when both or neither are online,
            // the role-status update times decide.
            if (SliceOnlineState.ONLINE.equals(onlineState0)) {

                //
                // Node 0 is Online
                //
                if (SliceOnlineState.ONLINE.equals(onlineState1)) {

                    //
                    // Node 1 is also Online.
                    // Choose the node with the latest update time.
                    // 
                    log.info("Both Admin Slices are online; choose the last elected Master");
                    return getLatestMaster(nodeRoleResponse0, nodeRoleResponse1);
                } else {

                    //
                    // Only Node 0 is Online
                    //
                    log.info("Online Master node is: " + adminCandidate0);
                    return adminCandidate0;
                }
            } else if (SliceOnlineState.ONLINE.equals(onlineState1)) {

                //
                // Only Node 1 is Online
                //
                log.info("Online Master node is: " + adminCandidate1);
                return adminCandidate1;
            } else {

                //
                // Neither Node is Online,
                //
                return getLatestMaster(nodeRoleResponse0, nodeRoleResponse1);
            }
        } catch (Exception e) {
            // The exception is only logged; returning null lets findAdminSlice report the failure
            // with its own exception.
            log.warn("Unable to determine Master node from Admin nodes.");
        }

        return null;
    }


    /**
     * Compares the last update times captured in the earlier role-status responses; no new request
     * is made. For example, times 1000 and 2000 return candidate 1. Equal times fall through to an
     * instance-id comparison, and null responses raise CasaException, which the calling method
     * swallows.
     */
    private String getLatestMaster(NodeRoleResponse nodeRoleResponse0, NodeRoleResponse nodeRoleResponse1) {

        RoleStatusResponse roleStatusResponse0 = nodeRoleResponse0.getRoleStatusResponse();
        RoleStatusResponse roleStatusResponse1 = nodeRoleResponse1.getRoleStatusResponse();

        if (null != roleStatusResponse0 && null != roleStatusResponse1) {

            long admin0LastUpdateTime = roleStatusResponse0.getLastUpdateTime();
            long admin1LastUpdateTime = roleStatusResponse1.getLastUpdateTime();

            String adminCandidate0 = nodeRoleResponse0.getAddress();
            String adminCandidate1 = nodeRoleResponse1.getAddress();

            //
            // The node with the later update time is returned.
            //
            if (admin0LastUpdateTime > admin1LastUpdateTime) {

                log.info("Last update time of Admin node {} is later than Last update time of Admin node {}", adminCandidate0, adminCandidate1);
                return adminCandidate0;
            } else if (admin0LastUpdateTime < admin1LastUpdateTime) {

                log.info("Last update time of Admin node {} is later than Last update time of Admin node {}", adminCandidate1, adminCandidate0);
                return adminCandidate1;
            } else {

                //
                // If the update times are equal, then choose the slice that has the larger instance id.
                //
                log.info("Last update times of Admin nodes are equal picking admin node which has the larger instance id.");

                final String uuid0 = roleStatusResponse0.getSliceInstanceId();
                final String uuid1 = roleStatusResponse1.getSliceInstanceId();

                // String comparison of instance ids, where equal ids favour candidate 0; for
                // instance, ids "b1" against "a9" pick candidate 0, and a null uuid0 picks
                // candidate 1.
                return null != uuid0 && uuid0.compareTo(uuid1) >= 0 ? adminCandidate0 : adminCandidate1;
            }
        } else {

            // Role Responses are null, throw exception.
            throw new CasaException("Unable to detect Master Node from Admin nodes. Role responses are null");
        }
    }

    /**
     * Resolves the admin address and, when it names the local system, swaps in that slice's
     * registered IP from the cluster manager; remote addresses and unknown local slices are
     * returned unchanged.
     */
    public String findAdminSlicePublicIp() {
        String masterSliceIp = this.findAdminSlice();

        if (null != masterSliceIp && this.systemFunction.isLocalSystem(masterSliceIp)) {
            Slice localSlice = this.casaClusterManager.getSlice(masterSliceIp);

            if (null != localSlice) {
                return localSlice.getIpAddress();
            }
        }

        return masterSliceIp;
    }

    /**
     * Same mapping as for the admin, but findReplicaSlice can return null, and in that case null
     * is returned without any lookup.
     */
    public String findReplicaSlicePublicIp() {
        String replicaSliceIp = this.findReplicaSlice();

        if (null != replicaSliceIp && this.systemFunction.isLocalSystem(replicaSliceIp)) {
            Slice localSlice = this.casaClusterManager.getSlice(replicaSliceIp);

            if (null != localSlice) {
                return localSlice.getIpAddress();
            }
        }

        return replicaSliceIp;
    }

    /**
     * A null address returns false without any lookup; otherwise every call repeats the full admin
     * resolution, with its network requests and possible exception.
     */
    public boolean isAdminSlice(final String ipAddress) {
        return ipAddress != null && this.systemFunction.ipAddressesEqual(ipAddress, findAdminSlicePublicIp());
    }

    /**
     * A null address returns false; otherwise this repeats the replica resolution, which itself
     * resolves the admin.
     */
    public boolean isReplicaSlice(final String ipAddress) {
        return ipAddress != null && this.systemFunction.ipAddressesEqual(ipAddress, findReplicaSlicePublicIp());
    }

    /**
     * Checks only the configured admin/replica list, with no role requests, so it is true for
     * either node of the pair. A null address throws IllegalArgumentException, and surrounding
     * whitespace is trimmed before comparing.
     */
    public boolean isAdminOrReplicaSlice(final String ipAddress) {
        if (null == ipAddress)
            throw new IllegalArgumentException("ipAddress is null");

        final String testAddress = ipAddress.trim();
        boolean addressIsAdminOrReplica = false;

        // The set drops duplicate entries in the configured list before the comparisons below.
        final Set<String> adminSlices = new HashSet<String>(Arrays.asList(this.roleState.getAdminSlices()));

        // A local address matches when the admin slice is local as well.
        for (String adminSlice : adminSlices) {
            // Once a match is found, short-circuiting skips further comparisons for the remaining
            // entries. Example: a localhost test address matches a listed admin address that the
            // local system also owns.
            addressIsAdminOrReplica = addressIsAdminOrReplica
                            || this.systemFunction.ipAddressesEqual(testAddress, adminSlice)
                            || ((this.systemFunction.isLocalhost(testAddress) || this.systemFunction.isLocalSystem(testAddress)) &&
                            (this.systemFunction.isLocalhost(adminSlice) || this.systemFunction.isLocalSystem(adminSlice)));
        }

        return addressIsAdminOrReplica;
    }

    /**
     * The identifier is passed straight to the cached-first role lookup, so it must be whatever
     * key that lookup expects, not converted from an IP here.
     */
    public boolean isDataNode(final String nodeIdentifier) {
        return this.roleService.retrieveRolesCachedFirst(nodeIdentifier).contains(Role.DATA);
    }

    /**
     * A linear scan with ipAddressesEqual instead of a set lookup, so differently written forms of
     * one address still count as a member.
     */
    public boolean isMember(String ipAddress) {
        Set<String> members = this.casaClusterManager.getClusterMembers();
        for (String memberIp : members) {
            if (this.systemFunction.ipAddressesEqual(memberIp, ipAddress)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts the address to a member uuid first; the role check then uses the cached-first
     * lookup.
     */
    public boolean isRemoteCollector(final String nodeAddress) {
        return this.roleService.retrieveRolesCachedFirst(this.casaClusterManager.getMemberUuidFromIp(nodeAddress)).contains(
                        Role.REMOTE_COLLECTOR);
    }

    public boolean isWitness(final String nodeAddress) {
        return this.roleService.retrieveRolesCachedFirst(this.casaClusterManager.getMemberUuidFromIp(nodeAddress)).contains(
                        Role.WITNESS);
    }

    /**
     * Delegates to the uuid variant after mapping the address to its member uuid.
     */
    public boolean isOneWayRemoteCollector(final String nodeAddress) {
        return isOneWayRemoteCollectorById(this.casaClusterManager.getMemberUuidFromIp(nodeAddress));
    }

    public boolean isOneWayRemoteCollectorById(final String uuid) {
        return this.roleService.retrieveRolesCachedFirst(uuid).contains(Role.ONE_WAY_REMOTE_COLLECTOR);
    }

    /**
     * Asks the local node for its status each time rather than using cached roles.
     */
    public boolean isLocalNodeDataNode() {
        return this.roleService.doLocalRoleStatusRequest().computeIsDataSlice();
    }

    public boolean isLocalNodeOneWayRemoteCollector() {
        return this.roleService.doLocalRoleStatusRequest().computeIsOneWayRemoteCollector();
    }

    /**
     * Returns the member address in the form stored by the cluster manager, or null when no member
     * matches under ipAddressesEqual.
     */
    public String findRegisteredIpAddress(final String ipAddress) {
        Set<String> members = this.casaClusterManager.getClusterMembers();
        for (String memberIp : members) {
            if (this.systemFunction.ipAddressesEqual(memberIp, ipAddress)) { return memberIp; }
        }

        return null;
    }

    /**
     * A replica exists only when exactly two admin addresses are configured; any other count
     * returns null without contacting any node.
     */
    public String findReplicaSlice() {
        String[] adminSlices = this.roleState.getAdminSlices();

        if (adminSlices.length == 2) {
            String masterAddress = this.findAdminSlice();

            // Returns the entry that is not the resolved admin; for example, with [A, B] and admin
            // B this returns A. An admin that matches neither entry yields the first entry.
            return (this.systemFunction.ipAddressesEqual(masterAddress, adminSlices[0])) ? adminSlices[1] : adminSlices[0];
        }

        return null;
    }


    /**
     * Considers only active cluster members and returns their IP addresses; roles come from the
     * cached-first lookup, so no node needs to be reachable.
     */
    public Set<String> findDataSlices() {

        Set<String> dataNodeAddresses = new HashSet<String>();

        for (Slice node : this.casaClusterManager.getActiveClusterMemberNodes()) {
            //
            // Is the node a data node?
            //
            if (this.roleService.retrieveRolesCachedFirst(node.getSliceIdentifier()).contains(Role.DATA)) {
                dataNodeAddresses.add(node.getIpAddress());
            }
        }

        return dataNodeAddresses;
    }

    /**
     * Like findDataSlices, but walks every slice in the cluster configuration, including those
     * that are not active members.
     */
    public Set<String> findAllDataSlices() {
        Set<String> dataNodeAddresses = new HashSet<String>();

        for (Slice node : getClusterSlices()) {
            //
            // Is the node a data node?
            //
            if (this.roleService.retrieveRolesCachedFirst(node.getSliceIdentifier()).contains(Role.DATA)) {
                dataNodeAddresses.add(node.getIpAddress());
            }
        }

        return dataNodeAddresses;
    }

    /**
     * Returns the Slice objects themselves for active data members; the set relies on Slice
     * equality for de-duplication.
     */
    public Set<Slice> findDataNodes() {


        Set<Slice> dataNodeAddresses = new HashSet<Slice>();

        for (Slice node : this.casaClusterManager.getActiveClusterMemberNodes()) {
            //
            // Is the node a data node?
            //
            if (this.roleService.retrieveRolesCachedFirst(node.getSliceIdentifier()).contains(Role.DATA)) {
                dataNodeAddresses.add(node);
            }
        }

        return dataNodeAddresses;
    }


    /**
     * Slice-object variant over all configured slices rather than only active ones.
     */
    public Set<Slice> findAllDataNodes() {


        Set<Slice> dataNodeAddresses = new HashSet<Slice>();

        for (Slice node : getClusterSlices()) {
            //
            // Is the node a data node?
            //
            if (this.roleService.retrieveRolesCachedFirst(node.getSliceIdentifier()).contains(Role.DATA)) {
                dataNodeAddresses.add(node);
            }
        }

        return dataNodeAddresses;
    }



    /**
     * Collects at most two witness slices from the full cluster configuration. Meeting a third
     * throws IllegalStateException naming all three, and which two come first depends on HashSet
     * iteration order.
     */
    public List<Slice> findWitnessSlices() {

        List<Slice> witnessNodes = new ArrayList<Slice>();

        for (Slice node : this.getClusterSlices()) {

            //
            // Is the node a Witness node? More than two witness nodes thrown an exception.
            //
            if (this.roleService.retrieveRolesCachedFirst(node.getSliceIdentifier()).contains(Role.WITNESS)) {

                // Checked before adding, so the list can hold two entries and the third witness
                // triggers the exception.
                if (witnessNodes.size() == 2) {
                    throw new IllegalStateException("Only two witness node can exist in the cluster at a time, but found three: "
                                    + witnessNodes.get(0).getIpAddress() + ", " + witnessNodes.get(1).getIpAddress() + " and " +
                                    node.getIpAddress());
                }
                witnessNodes.add(node);
            }
        }

        return witnessNodes;
    }

    /**
     * No witness returns null, one is returned directly, and two go through the online-state
     * tie-break; the exception from findWitnessSlices for three propagates.
     */
    public Slice findWitnessSlice() {

        List<Slice> witnessNodes = findWitnessSlices();
        Slice witnessNode = null;

        if (witnessNodes.size() == 1) {

            witnessNode = witnessNodes.get(0);

        } else if (witnessNodes.size() == 2) {


            //
            // Exception case: There are multiple nodes reporting as witness, choose the one that was most recently online.
            //
            log.info("There are multiple nodes reporting as witness; choose the one that was most recently online: {}", witnessNodes);

            witnessNode = getWitnessSliceMostRecentlyOnline(witnessNodes.get(0), witnessNodes.get(1));
        }

        if (null != witnessNode) {

            log.info("witness slice is {}", witnessNode.getIpAddress());
        }

        return witnessNode;
    }


    /**
     * Same as findWitnessSlice, except that when two witnesses exist one still in the ADDING
     * membership state wins, with index 0 checked first.
     */
    public Slice findNewWitnessSlice() {

        List<Slice> witnessNodes = findWitnessSlices();
        Slice witnessNode = null;

        if (witnessNodes.size() == 1) {

            witnessNode = witnessNodes.get(0);

        } else if (witnessNodes.size() == 2) {


            //
            // Exception case: There are multiple nodes reporting as witness; a node being added is preferred.
            //
            log.info("There are multiple nodes reporting as witness; choose the one that was most recently online: {}", witnessNodes);

            if (SliceMembershipState.ADDING.equals(witnessNodes.get(0).getMembershipState())) {

                return witnessNodes.get(0);
            } else if (SliceMembershipState.ADDING.equals(witnessNodes.get(1).getMembershipState())) {

                return witnessNodes.get(1);
            }

            // Neither witness is being added, so the online-state tie-break decides as in
            // findWitnessSlice.
            witnessNode = getWitnessSliceMostRecentlyOnline(witnessNodes.get(0), witnessNodes.get(1));
        }

        if (null != witnessNode) {

            log.info("new witness slice is {}", witnessNode.getIpAddress());
        }

        return witnessNode;
    }


    /**
     * Fetches both witnesses' online state over REST. Unlike the admin tie-break, failures are not
     * caught and propagate to the caller.
     */
    private Slice getWitnessSliceMostRecentlyOnline(Slice witnessCandidate0, Slice witnessCandidate1) {

        //
        // Get Sysadmin Online State.
        //
        final String candidate0SliceStateUrl = this.webappInfo.formUrl(witnessCandidate0.getIpAddress(), "/sysadmin/slice/online_state");
        final SliceStateInfo candidate0SliceStateInfo = this.restTemplate.getForObject(candidate0SliceStateUrl,
                        SliceStateInfo.class);

        final String candidate1SliceStateUrl = this.webappInfo.formUrl(witnessCandidate1.getIpAddress(), "/sysadmin/slice/online_state");
        final SliceStateInfo candidate1SliceStateInfo = this.restTemplate.getForObject(candidate1SliceStateUrl,
                        SliceStateInfo.class);

        if (candidate0SliceStateInfo.getSliceOnlineState() == SliceOnlineState.ONLINE &&
                        candidate1SliceStateInfo.getSliceOnlineState() != SliceOnlineState.ONLINE) {
            //
            // Only Node 0 is Online
            //
            return witnessCandidate0;
        } else if (candidate0SliceStateInfo.getSliceOnlineState() != SliceOnlineState.ONLINE &&
                        candidate1SliceStateInfo.getSliceOnlineState() == SliceOnlineState.ONLINE) {
            //
            // Only Node 1 is Online
            //
            return witnessCandidate1;
        } else if (candidate0SliceStateInfo.getSliceOnlineState() != SliceOnlineState.ONLINE &&
                        candidate1SliceStateInfo.getSliceOnlineState() != SliceOnlineState.ONLINE) {
            //
            // Neither Node is Online,
            //
            log.info("Both Witness Slices are offline; choose the one most recently put offline as the Master");

            // Both offline: the strictly later local last-modified time wins, and equal times go
            // to candidate 1; for example, 5000 against 3000 returns candidate 0.
            return candidate0SliceStateInfo.getLocalLastModifiedTime().getTime() > candidate1SliceStateInfo.getLocalLastModifiedTime().getTime() ?
                            witnessCandidate0 : witnessCandidate1;
        } else if (candidate0SliceStateInfo.getSliceOnlineState() == SliceOnlineState.ONLINE &&
                        candidate1SliceStateInfo.getSliceOnlineState() == SliceOnlineState.ONLINE) {
            //
            // Both nodes are Online.
            // Choose by the local last modified time of the online state.
            // 
            log.info("Both Witness Slices are online; choose the one put online first as the Master");
            // Both online: the same comparison applies, so the candidate with the strictly later
            // local last-modified time is returned, and ties go to candidate 1.
            return candidate0SliceStateInfo.getLocalLastModifiedTime().getTime() > candidate1SliceStateInfo.getLocalLastModifiedTime().getTime() ?
                            witnessCandidate0 : witnessCandidate1;
        }

        throw new IllegalStateException("Could not determine witness slice from admin slices: " + witnessCandidate0 + "," +
                        witnessCandidate1);
    }

    /**
     * Copies the cluster's slice map values into a new mutable set; a missing cluster, a null map
     * or an empty map returns the immutable empty set instead, so callers must not add to the
     * result.
     */
    public Set<Slice> getClusterSlices() {

        Cluster cluster = this.casaClusterManager.getCluster();

        if (cluster == null || cluster.getSlices() == null || cluster.getSlices().isEmpty())
            return Collections.emptySet();

        Set<Slice> slices = new HashSet<Slice>();

        for (Slice node : cluster.getSlices().values()) {
            slices.add(node);
        }

        return slices;
    }

    /**
     * Maps findDataNodes to slice identifiers, so it covers active members only and uses cached
     * roles.
     */
    public Set<String> findDataNodeUuids() {

        Set<String> dataNodeUuids = new HashSet<String>();

        for (Slice node : findDataNodes()) {
            dataNodeUuids.add(node.getSliceIdentifier());
        }

        return dataNodeUuids;
    }

    /**
     * find the addresses of reachable data nodes
     */
    public Set<String> findReachableDataNodeAddresses() {

        // A live role-status request goes to each active member; members that fail to answer
        // return null and are left out, which is what makes this "reachable".
        final Set<String> dataSlices = new HashSet<String>();
        final Set<String> members = this.casaClusterManager.getActiveClusterMembers();

        for (String member : members) {

            RoleStatusResponse status = this.roleService.doRoleStatusRequest(member);

            log.debug("Determining if member is a data slice: {}", status);

            if (status != null && status.computeIsDataSlice()) {
                dataSlices.add(member);
            }
        }

        return dataSlices;

    }

    /**
     * Same reachability test as the address variant but keyed by slice uuid, using the role
     * service's by-uuid status request.
     */
    public Set<String> findReachableDataNodeUuids() {

        Set<String> reachableDataNodeUuids = new HashSet<String>();

        for (Slice node : this.casaClusterManager.getActiveClusterMemberNodes()) {

            String uuid = node.getSliceIdentifier();

            RoleStatusResponse status = this.roleService.getRoleStatusByUUID(uuid);

            log.debug("Determining if member is a data slice: {}", status);

            if (status != null && status.computeIsDataSlice()) {

                reachableDataNodeUuids.add(uuid);
            }
        }

        return reachableDataNodeUuids;
    }


    /**
     * Only collects identifiers; no role or reachability check is made.
     */
    public Set<String> getActiveClusterMemberNodesUuids() {

        Set<String> nodes = new HashSet<String>();

        for (Slice node : this.casaClusterManager.getActiveClusterMemberNodes()) {

            String uuid = node.getSliceIdentifier();

            nodes.add(uuid);
        }

        return nodes;
    }



    /**
     * A node counts as reachable whenever any status comes back, whatever its roles.
     */
    public Set<String> findReachableNodeUuids() {

        Set<String> reachableNodes = new HashSet<String>();

        for (Slice node : this.casaClusterManager.getActiveClusterMemberNodes()) {

            String uuid = node.getSliceIdentifier();

            RoleStatusResponse status = this.roleService.getRoleStatusByUUID(uuid);

            log.debug("Determining if member reachable, uuid is: {}", uuid);

            if (status != null) {
                reachableNodes.add(uuid);
            }
        }

        return reachableNodes;
    }

    /*
     * This method finds the current IP addresses of all the active (set online) data slices
     */

    public Set<String> findOnlineDataSlices() {

        // An address is included only if it is reported ONLINE, answers a live data-role request
        // and is an active member. For example, an online data node that has stopped answering
        // role requests is excluded.
        final Set<String> onlineDataSlices = new HashSet<String>();

        // When the cluster online info carries no slice states, the result stays empty and the
        // per-member role requests are never made.
        ClusterStateInfo.SliceState[] sliceOnlineStates = this.onlineStateService.findClusterOnlineInfo().getSliceOnlineStates();

        if (sliceOnlineStates != null) {
            Set<String> dataSlices = findReachableDataNodeAddresses();
            Set<String> activeClusterMembers = this.casaClusterManager.getActiveClusterMembers();

            for (ClusterStateInfo.SliceState sliceState : sliceOnlineStates) {
                if (sliceState.getSliceOnlineState() == SliceOnlineState.ONLINE) {
                    for (String onlineSliceAddress : sliceState.getSliceAddresses()) {
                        if (dataSlices.contains(onlineSliceAddress) && activeClusterMembers.contains(onlineSliceAddress)) {

                            onlineDataSlices.add(onlineSliceAddress);
                        }
                    }
                }
            }
        }

        return onlineDataSlices;
    }


    /**
     * Returns active member addresses whose cached roles lack the one-way remote collector role,
     * mapping each address to its uuid first.
     */
    public Set<String> findNonOneWayRemoteCollectorNodes() {

        Set<String> nonOneWayRemoteCollectorNodeAddresses = new HashSet<String>();

        for (String nodeAddress : this.casaClusterManager.getActiveClusterMembers()) {
            //
            // Is a node a OneWayRemoteCollector? 
            //
            if (!this.roleService.retrieveRolesCachedFirst(this.casaClusterManager.getMemberUuidFromIp(nodeAddress)).contains(
                            Role.ONE_WAY_REMOTE_COLLECTOR)) {
                nonOneWayRemoteCollectorNodeAddresses.add(nodeAddress);
            }
        }

        return nonOneWayRemoteCollectorNodeAddresses;
    }


    /**
     * Returns active member addresses whose cached roles lack the remote collector role.
     */
    public Set<String> findNonRemoteCollectorSlices() {

        Set<String> nonRemoteCollectorNodeAddresses = new HashSet<String>();

        for (String nodeAddress : this.casaClusterManager.getActiveClusterMembers()) {
            //
            // Is a node a remote collector? 
            //
            if (!this.roleService.retrieveRolesCachedFirst(this.casaClusterManager.getMemberUuidFromIp(nodeAddress)).contains(
                            Role.REMOTE_COLLECTOR)) {
                nonRemoteCollectorNodeAddresses.add(nodeAddress);
            }
        }

        return nonRemoteCollectorNodeAddresses;
    }


    /**
     * Complement of findNonRemoteCollectorSlices over the same active member addresses.
     */
    public Set<String> findRemoteCollectorSlices() {

        Set<String> remoteCollectorNodeAddresses = new HashSet<String>();

        for (String nodeAddress : this.casaClusterManager.getActiveClusterMembers()) {
            //
            // Is a node a remote collector? 
            //
            if (this.roleService.retrieveRolesCachedFirst(this.casaClusterManager.getMemberUuidFromIp(nodeAddress)).contains(
                            Role.REMOTE_COLLECTOR)) {
                remoteCollectorNodeAddresses.add(nodeAddress);
            }
        }

        return remoteCollectorNodeAddresses;
    }



    /**
     * Unlike findWitnessSlices, this tests each slice by its IP through isWitness, skips slices
     * without an IP and places no limit on how many witnesses are returned.
     */
    public List<Slice> findWitnessNodes() {

        List<Slice> witnessNodes = new ArrayList<Slice>();

        final Set<Slice> clusterSlices = getClusterSlices();

        if (null == clusterSlices)
            return witnessNodes;

        for (Slice s : clusterSlices) {

            String ip = s.getIpAddress();

            if (null != ip && isWitness(ip)) {

                witnessNodes.add(s);
            }
        }

        return witnessNodes;
    }


    /**
     * Answers only for the local node: true when a configured admin address is local and the local
     * node reports the admin role.
     */
    public boolean isAdminSlice() {

        // This is the Master only when the local system is the admin slice.
        return (findSliceAddressWhenThisIsTheAdmin() != null);

    }



    /**
     * Determines the online state of a slice
     * 
     * @param sliceAddress must be the public ip
     */
    public SliceOnlineState findOnlineState(String sliceAddress) {

        // A missing slice info maps to UNKNOWN rather than null, so callers can compare against
        // enum values directly.
        SliceStateInfo sliceState = this.onlineStateService.findSliceOnlineInfo(sliceAddress);
        return sliceState != null ? sliceState.getSliceOnlineState() : SliceOnlineState.UNKNOWN;
    }

    /**
     * This will return an slice address when this is the admin slice
     * 
     */
    private String findSliceAddressWhenThisIsTheAdmin() {
        // if this admin slice candidate is the local system then check its role
        for (String candidate : this.roleState.getAdminSlices()) {
            // Only local candidates trigger the local role request, and the first local candidate
            // is returned once the local node reports itself as admin.
            if (this.systemFunction.isLocalSystem(candidate)) {

                // if the local node reports itself as admin, return address
                if (this.roleService.doLocalRoleStatusRequest().computeIsAdminSlice()) { return candidate; }
            }
        }

        return null;
    }



    /**
     * Every member is passed to isAdminSlice(String), which re-resolves the admin each time, so n
     * members cost n full admin resolutions with their network calls.
     */
    public ArrayList<String> getAllNodesExceptAdmin() {

        ArrayList<String> slices = new ArrayList<String>();

        Set<String> allSlices = this.casaClusterManager.getClusterMembers();

        for (String slice : allSlices) {
            if (!isAdminSlice(slice)) {
                slices.add(slice);
            }
        }

        return slices;
    }

    /**
     * Uses exact string matching against the configured admin list, so both the admin and the
     * replica are removed; a null set throws IllegalArgumentException.
     */
    public Set<String> findNonAdminSlices(Set<String> members) {
        if (members == null)
            throw new IllegalArgumentException("parameter members is null");

        Set<String> result = new HashSet<String>();
        Set<String> adminSlices = new HashSet<String>();

        for (String slice : this.roleState.getAdminSlices()) {
            adminSlices.add(slice);
        }

        for (String member : members) {
            if (!adminSlices.contains(member)) {
                result.add(member);
            }
        }

        return result;
    }


    /**
     * Uses the local slice's instance id as the key into the cluster's slice map; when the local
     * slice is not registered, null is returned.
     */
    public String findMyClusterInetAddress() {

        String uuid = this.roleService.doLocalRoleStatusRequest().getSliceInstanceId();

        Cluster cluster = this.casaClusterManager.getCluster();
        Slice thisSlice = cluster.getSlices().get(uuid);

        if (thisSlice == null)
            return null;

        return getConnectAddress(thisSlice);
    }


    /**
     * Use this when you have a local entry of slice for an ip and need to know if this is an alias for the local slice
     * 
     * @param inetAddress
     */
    public boolean isMyInetAddress(String inetAddress) {
        // The cluster-manager comparison is an exact string match, unlike the ipAddressesEqual
        // checks used elsewhere.
        return systemFunction.isLocalhost(inetAddress) || this.casaClusterManager.getLocalSliceAddress().equals(inetAddress);
    }

    /**
     * In some cases, due to NAT the address used for communication with the slice will differ from the address of the
     * slice in the cluster config. This method will be used to determine the correct slice for both addresses
     * 
     * @param ipAddress
     */
    public Slice findSlice(String ipAddress) {

        // Returns the first slice whose preferred connect address or registered address matches
        // under ipAddressesEqual, or null when none does.
        Map<String, Slice> slices = this.casaClusterManager.getCluster().getSlices();
        for (Slice slice : slices.values()) {
            if (systemFunction.ipAddressesEqual(ipAddress, getConnectAddress(slice)) ||
                            systemFunction.ipAddressesEqual(ipAddress, slice.getIpAddress())) { return slice; }
        }

        return null;
    }


    /**
     * Get's the preferred address for the slice
     * 
     * @param slice
     */
    public String getConnectAddress(Slice slice) {
        // A slice's preferred addresses are keyed by the local node's instance id, so the result
        // can differ between nodes; with no entry, the registered IP is used.
        String uuid = this.roleStatusService.retrieveSliceInstanceId();
        String address = slice.getPreferredAddresses().get(uuid);
        if (address != null) {
            log.info("Found preferred address {} for uuid {}", address, uuid);
        } else {
            address = slice.getIpAddress();
        }

        return address;
    }



    /**
     * Thin delegate to the cluster manager's IP-to-uuid mapping.
     */
    public String getNodeUuid(final String ip) {
        return this.casaClusterManager.getMemberUuidFromIp(ip);
    }



    public RoleState getRoleState() {
        return this.roleState;
    }


    /**
     * Each required setter returns this so the collaborators can be wired in a chain; all must be
     * set before any query runs, since the methods use the fields without null checks.
     */
    @Required
    public MembershipHelper setRoleState(RoleState roleState) {
        this.roleState = roleState;
        return this;
    }


    public RoleService getRoleService() {
        return this.roleService;
    }

    public RoleStatusService getRoleStatusService() {
        return this.roleStatusService;
    }

    @Required
    public MembershipHelper setRoleStatusService(RoleStatusService roleStatusService) {
        this.roleStatusService = roleStatusService;
        return this;
    }

    @Required
    public MembershipHelper setRoleService(RoleService roleService) {
        this.roleService = roleService;
        return this;
    }


    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Required
    public MembershipHelper setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }


    public WebappInfo getWebappInfo() {
        return this.webappInfo;
    }

    @Required
    public MembershipHelper setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }


    public CasaClusterManager getCasaClusterManager() {
        return this.casaClusterManager;
    }

    @Required
    public MembershipHelper setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }


    public OnlineStateService getOnlineStateService() {
        return this.onlineStateService;
    }

    @Required
    public MembershipHelper setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }


    public CachedRolesHelper getCachedRolesHelper() {
        return this.cachedRolesHelper;
    }

    @Required
    public MembershipHelper setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
        this.cachedRolesHelper = cachedRolesHelper;
        return this;
    }


    public SystemFunction getSystemFunction() {
        return this.systemFunction;
    }

    @Required
    public MembershipHelper setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
        return this;
    }

}
