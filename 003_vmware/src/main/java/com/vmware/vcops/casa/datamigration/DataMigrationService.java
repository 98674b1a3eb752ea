/*
 * Validates and starts a data migration that moves data off a list of candidate cluster nodes, and
 * also exposes migration status, cancel and document storage. processDataMigration runs a fixed
 * chain of checks: peer reachability by REST ping, cluster and node state, disk space, candidate
 * roles, rebalance status, then rebalance progress. It stops at the first check that fails and
 * only then passes the candidate list to DataMigrationCommand. Each check returns a
 * DataMigrationProcessValidation whose succeeded flag and failure reason go back to the caller
 * unchanged. Topology comes from CasaClusterManager, node roles from CachedRolesHelper, and
 * per-node facts from REST calls built with WebappInfo and RestTemplate.
 */
package com.vmware.vcops.casa.datamigration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.status.Diskspace;
import com.vmware.vcops.casa.status.EnvironmentInformationResponse;
import com.vmware.vcops.casa.status.RebalanceProgress;
import com.vmware.vcops.casa.status.RebalanceStatus;
import com.vmware.vcops.casa.suiteapi.PlatformResultCasaObject;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdExecutorService;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.HighAvailabilityTransitionState;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.RemoveNodeState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.view.NodeVO;
import com.vmware.vrops.cprc.common.CpRcCommon;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class DataMigrationService {

    private DataMigrationDocumentService documentService;
    private CasaClusterManager casaClusterManager;
    private MembershipHelper membershipHelper;
    private CachedRolesHelper cachedRolesHelper;
    private RoleService roleService;
    private RestTemplate restTemplate;
    private WebappInfo webAppInfo;
    private DataMigrationCommand dataMigrationCommand;
    private DataMigrationStateMonitor dataMigrationStateMonitor;
    private OnlineStateService onlineStateService;
    private RequestIdExecutorService executor;

    private Logger           logger             = LoggerFactory.getLogger(DataMigrationService.class);

    /**
     * Launch data migration
     *
     * PRECONDITION:
     * 1) All cluster's nodes are accessible (pingable)
     * 2) Cluster state should be not transient (INITIALIZING, REMOVING, HA_ENABLING, HA_DISABLING, e.t.c)
     * 3) Online state of all data nodes should be ONLINE
     * 4) No rebalance is in progress
     * 5) There is enough space in cluster to migrate data
     * 6) Candidate node(s) should be belong to data nodes
     *
     * @return DataMigrationProcessValidation
     */

    public DataMigrationProcessValidation processDataMigration(List<String> nodeUUIDs, boolean hasNewReplicaCandidate)
    {
        // Starts as a failure so that the empty-input early return reports a failed validation
        // rather than a success.
        DataMigrationProcessValidation dataMigrationProcessValidation = new DataMigrationProcessValidation().setValidationSucceded(false);

        // A null or empty candidate list is rejected before any REST call is made to the cluster.
        if (null == nodeUUIDs ||  0 == nodeUUIDs.size()){
            dataMigrationProcessValidation.setValidationFailureReason("Skipping data migration with empty list of nodes.");
            return dataMigrationProcessValidation;
        }

        // Five attempts per peer, each failed attempt followed by a 5 second sleep, so one
        // unreachable node costs about 25 seconds before the whole validation fails.
        final int retry = 5;
        dataMigrationProcessValidation = checkClusterNodesAccessibility(retry);
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            return dataMigrationProcessValidation;
        }

        logger.info("Processing data migration with candidates: {}", ArrayUtils.toString(nodeUUIDs.toArray(new String[0])));

        // Checks run in this order and each replaces the previous result, so the returned object
        // always comes from the last check that ran.
        dataMigrationProcessValidation = checkClusterValidState();
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            return dataMigrationProcessValidation;
        }

        dataMigrationProcessValidation = checkAvailableDiskSpace(nodeUUIDs);
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            return dataMigrationProcessValidation;
        }

        dataMigrationProcessValidation = checkCandidateNodeRoles(nodeUUIDs, hasNewReplicaCandidate);
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            return dataMigrationProcessValidation;
        }

        dataMigrationProcessValidation = checkRebalanceStatus();
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            return dataMigrationProcessValidation;
        }

        dataMigrationProcessValidation = checkRebalanceProgress();
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            return dataMigrationProcessValidation;
        }

        // Reached only when all six checks succeed; the success flag reflects validation only, and
        // the suite API outcome travels separately in suiteApiResponse for the caller to inspect.
        PlatformResultCasaObject platformResultCasaObject = doProcessDataMigration(nodeUUIDs);
        return dataMigrationProcessValidation.setValidationSucceded(true).setValidationFailureReason("").setNodes(nodeUUIDs).setSuiteApiResponse(platformResultCasaObject);
    }


    /**
     * Store data migration document
     *
     * @param
     * document
     */
    public void putDataMigrationDocument(DataMigrationDocument document)
    {
        logger.info ("Updating data migration document: {}", document.toString() );

        // Persistence is left to documentService; this method only logs the document first.
        documentService.putDocument(document);
    }

    /**
     * Get stored data migration document from self
     *
     * @return document
     */
    public DataMigrationDocument getDataMigrationDocument()
    {
        DataMigrationDocument document = documentService.getDocument();

        logger.info ("Fetching data migration document: {}", document.toString() );

        return document;
    }

    /**
     * Request current data migration status
     *
     * @return RemoveShardProgressResultCasaObject
     */
    public RemoveShardProgressResultCasaObject getDataMigrationStatus() {
        // Delegates to DataMigrationCommand without any validation of cluster state.
        return dataMigrationCommand.getDataMigrationStatus();
    }

    /**
     * Cancel data migration
     *
     * @return PlatformResultCasaObject
     */
    public PlatformResultCasaObject cancelDataMigration() {
        // Delegates to DataMigrationCommand; no local state is changed here.
        return dataMigrationCommand.cancelDataMigration();
    }

    /**
     * Sends the document to every slice's IP address except the local one, which is recognised by
     * comparing each slice identifier with getUUID.
     */
    private void distributeDocument(DataMigrationDocument document) throws CasaException
    {
        assertCasaClusterManager();

        for (Slice slice : casaClusterManager.getCluster().getSlices().values())
        {
            String uuid = slice.getSliceIdentifier();

            if (true == getUUID().equals(uuid)) {
                continue;
            }

            String ip = slice.getIpAddress();

            documentService.distributeDocument(document, ip);
        }
    }


    /**
     * Local slice instance id as reported by the role status service; throws CasaException instead
     * of returning null when that service is not available.
     */
    private String getUUID() {
        if (null == roleService.getRoleStatusService()) {
            throw new CasaException("Data migration ERROR: NULL role status service while getting node UUID ");
        }

        return roleService.getRoleStatusService().retrieveSliceInstanceId();
    }

    /**
     * Identify node role based on view from ADMINS(s) and REPLICA(s)
     *
     * @return boolean true - node is a master/replica, false - node is not master/replica
     * @throws CasaException
     */
    private boolean isAdminNode() throws CasaException {
        // Uses the cached role view only, so the answer can lag behind a role change that the
        // cache has not picked up yet.
        String uuid = getUUID();
        EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(uuid);
        if (roles.contains(Role.ADMIN)){
            return true;
        }

        if (roles.contains(Role.REPLICA)){
            return true;
        }

        return false;
    }

    /**
     * Pings every peer except the local node; the first peer that never answers OK within the
     * retry limit ends the check with a failure naming its uuid and ip.
     */
    private DataMigrationProcessValidation checkClusterNodesAccessibility(int retry) throws CasaException
    {
        assertCasaClusterManager();

        for (Slice slice : casaClusterManager.getCluster().getSlices().values())
        {
            String uuid = slice.getSliceIdentifier();

            if (true == getUUID().equals(uuid)) {
                continue;
            }

            String ip = slice.getIpAddress();
            boolean succeded = false;

            for (int attempt = 0; attempt < retry; attempt++) {
                // Starts as PROCESSING so that an exception thrown by pingNode is treated the same
                // as a non-OK reply and the attempt is retried.
                HttpStatus status = HttpStatus.PROCESSING;
                try {
                    status = pingNode(ip);
                }
                catch (Exception ex) {
                    logger.warn("Failed to ping the node: '{}' '{}'. (attempt: {}) {}", uuid, ip, attempt, ex.getMessage());
                }

                logger.info("Ping node: '{}' ip: '{}' (attempt {})", uuid, ip, attempt);

                if (HttpStatus.OK != status) {
                    logger.warn("Node: '{}' ip: '{}' is not reachable. (attempt: {})", uuid, ip, attempt);
                    // An interrupt during the back-off aborts the whole validation as a
                    // CasaException instead of moving on to the next attempt.
                    try { Thread.sleep(5000); } catch (InterruptedException ex) { throw new CasaException(ex); }
                    continue;
                }
                succeded = true;
                break;
            }

            if (false == succeded) {
                String msg = String.format("Failed to ping node: '%s' ip: '%s' (during %d retries)", uuid, ip, retry );
                logger.warn(msg);
                return (new DataMigrationProcessValidation()).setValidationSucceded(false).setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_INACCESSIBLE_NODES, msg);
            }
        }

        return (new DataMigrationProcessValidation()).setValidationSucceded(true);
    }

    /**
     * Checks, in order: HA transition, initialization, node removal, each slice's membership
     * state, the online state of DATA nodes, the cluster online state, and then pak installation.
     * The first match returns its own error key or message.
     */
    private DataMigrationProcessValidation checkClusterValidState() throws CasaException
    {
        logger.info("Checking cluster valid state for data migration");

        final String failureMsg = "Data migration is not allowed in cluster %s state";

        assertCasaClusterManager();

        Cluster cluster = casaClusterManager.getCluster();
        DataMigrationProcessValidation dataMigrationProcessValidation = new DataMigrationProcessValidation().setValidationSucceded(false);

        HighAvailabilityTransitionState HATransitionState = cluster.getHaTransitionState();
        if (HighAvailabilityTransitionState.ENABLING == HATransitionState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_ENABLING);
        }

        if (HighAvailabilityTransitionState.DISABLING == HATransitionState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_DISABLING);
        }

        if (HighAvailabilityTransitionState.FAILED_TO_ENABLE == HATransitionState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_ENABLE_FAIL);
        }

        if (HighAvailabilityTransitionState.FAILED_TO_DISABLE == HATransitionState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_DISABLE_FAIL);
        }

        InitializationState initState = cluster.getInitializationState();
        if (InitializationState.INITIALIZING == initState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_INITIALIZATION);
        }

        if (InitializationState.FAILED == initState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_INITIALIZATION_FAIL);
        }

        RemoveNodeState removeNodeState = cluster.getRemoveNodeState();
        if (RemoveNodeState.REMOVING == removeNodeState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_NODES_IN_REMOVING_STATE);
        }

        if (RemoveNodeState.FAILED == removeNodeState) {
            // Only this case uses the formatted text instead of an error key, producing "Data
            // migration is not allowed in cluster 'node REMOVING FAILED' state".
            return dataMigrationProcessValidation.setValidationFailureReason(String.format(failureMsg, "\'node REMOVING FAILED\'"));
        }

        assertCasaClusterManager();

        // Any slice that is being added or removed blocks migration, whatever its roles.
        for (Slice slice : casaClusterManager.getCluster().getSlices().values())
        {
            SliceMembershipState state = slice.getMembershipState();
            if (SliceMembershipState.ADDING == state) {
                return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_NODES_IN_ADDING_STATE);
            }

            if (SliceMembershipState.REMOVING == state) {
                return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_NODES_IN_REMOVING_STATE);
            }


            String uuid = slice.getSliceIdentifier();
            EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(uuid);
            // Only DATA nodes are asked for their online state, each at its own address by its
            // uuid; nodes without the DATA role skip the REST call.
            if (true == roles.contains(Role.DATA)) {
                /* Doing Online state check for DATA node via REST call */
                String ip = slice.getIpAddress();

                String requestUrl = "/view/node/{uuid}";
                String url = webAppInfo.formUrl(ip, requestUrl.replace("{uuid}", uuid));

                // No exception is caught here, so a failing REST call propagates out of
                // processDataMigration instead of becoming a failure reason.
                ResponseEntity<NodeVO> response = restTemplate.getForEntity(url, NodeVO.class);
                HttpStatus status = response.getStatusCode();

                if (HttpStatus.OK != status) {
                    return dataMigrationProcessValidation.setValidationFailureReason("Failed to retrieve data node: " + ip + " online state");
                }

                NodeVO nodeVO = response.getBody();

                if (null == nodeVO){
                    return dataMigrationProcessValidation.setValidationFailureReason("Failed to identify data node: " + ip + " online state");
                }

                // Any state other than ONLINE fails, including transitional states.
                if ( nodeVO.getSliceOnlineState() != SliceOnlineState.ONLINE) {
                    return dataMigrationProcessValidation.setValidationFailureReason("Data node: " + ip + " is not ONLINE (Online state is required for data nodes)");
                }
            }
        }

        ClusterOnlineState clusterOnlineState = cluster.getOnlineState();
        if (ClusterOnlineState.GOING_OFFLINE == clusterOnlineState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_OFFLINE);
        }

        if (ClusterOnlineState.GOING_ONLINE == clusterOnlineState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_ONLINE);
        }

        if (ClusterOnlineState.FAILURE == clusterOnlineState) {
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_ONLINE_FAIL);
        }

        // An in-progress pak installation blocks migration even when every node and cluster state
        // above passed.
        if (true == onlineStateService.isPakInstalling()) {
            return dataMigrationProcessValidation.setValidationFailureReason(String.format(failureMsg, "SOFTWARE UPDATE|INSTALLATION|UNISTALLATION"));
        }

        return dataMigrationProcessValidation.setValidationSucceded(true).setValidationFailureReason("");
    }

    /**
     * Any non-null description or percentage in the rebalance status counts as a rebalance being
     * present and blocks migration; a suite API error is turned into a failure reason rather than
     * thrown.
     */
    private DataMigrationProcessValidation checkRebalanceStatus()
    {
        logger.info("Checking rebalance status for data migration");

        DataMigrationProcessValidation dataMigrationProcessValidation = new DataMigrationProcessValidation().setValidationSucceded(false);

        try {
            RebalanceStatus rebalanceStatus = dataMigrationCommand.getRebalanceStatus();
            if (null != rebalanceStatus.getStatusDescription() ||  null != rebalanceStatus.getPercentComplete()) {
                return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_REBALANCE_NOT_IN_SUITEABLE_STATE);
            }
        } catch(CasaSuiteApiException e) {
            logger.error(e.getMessage());
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_START_FAIL_FAILURE_RESPONSE_FROM_SUITE_API, "Failed to get rebalance status");
        }

        return dataMigrationProcessValidation.setValidationSucceded(true).setValidationFailureReason("");
    }

    /**
     * Blocks migration while the suite API reports a running rebalance; an API error becomes a
     * failure reason rather than an exception.
     */
    private DataMigrationProcessValidation checkRebalanceProgress()
    {
        logger.info("Checking rebalance progress for data migration");
        DataMigrationProcessValidation dataMigrationProcessValidation = new DataMigrationProcessValidation().setValidationSucceded(false);

        try {
            RebalanceProgress rebalanceStatus = dataMigrationCommand.getRebalanceProgress();
            if (rebalanceStatus.getRebalanceRunning()) {
                return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_VALIDATION_FAIL_REBALANCE_NOT_IN_SUITEABLE_STATE);
            }
        } catch(CasaSuiteApiException e) {
            logger.error(e.getMessage());
            return dataMigrationProcessValidation.setValidationFailureReason(ErrorKey.DATAMIGRATION_START_FAIL_FAILURE_RESPONSE_FROM_SUITE_API, "Failed to get rebalance progress");
        }

        return dataMigrationProcessValidation.setValidationSucceded(true).setValidationFailureReason("");
    }

    /**
     * Compares the usable space of the nodes that stay with the used space of the candidates plus
     * 10%. Example: non-candidates with 400 and 300 usable give 700; a candidate with total 1000
     * and usable 400 needs 600 + 60 = 660, which passes, while usable 300 needs 770 and fails.
     */
    private DataMigrationProcessValidation checkAvailableDiskSpace(List<String> nodeUUIDs) throws CasaException
    {
        logger.info("Checking cluster available disk space for data migration");
        DataMigrationProcessValidation dataMigrationProcessValidation = new DataMigrationProcessValidation().setValidationSucceded(false);

        long clusterAvailableSpace = 0;
        long candidateNodesUsedSpace = 0;

        assertCasaClusterManager();

        for (Slice slice : casaClusterManager.getCluster().getSlices().values())
        {
            String uuid = slice.getSliceIdentifier();
            EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(uuid);

            // Remote collector and witness nodes are left out of both sums.
            if (true == roles.contains(Role.REMOTE_COLLECTOR) || true == roles.contains(Role.WITNESS)) {
                continue;
            }

            String ip = slice.getIpAddress();

            // Uses the STORAGE_DB disk entry reported by each node; a null result means the REST
            // call or the lookup failed, and the whole check fails.
            Diskspace storageDiskSpace = getNodeStorageDBSpace(ip);
            if (null == storageDiskSpace) {
                return dataMigrationProcessValidation.setValidationFailureReason("Data migration processing failed to get disk space for node: " + ip);
            }

            boolean isMigrationCandidateNode = nodeUUIDs.contains(uuid);

            long totalSpace = storageDiskSpace.getTotalSpace();
            // A non-positive total space is treated as a bad report from the node.
            if (Long.compare(totalSpace, 0) <= 0) {
                return dataMigrationProcessValidation.setValidationFailureReason("Data migration processing failed getting invalid total space: " + String.valueOf(totalSpace) + " for node: " + ip);
            }

            long usableSpace = storageDiskSpace.getUsableSpace();
            if (Long.compare(totalSpace, 0) <= 0) {
                return dataMigrationProcessValidation.setValidationFailureReason("Data migration processing failed getting invalid usable space: " + String.valueOf(usableSpace) + " for node: " + ip);
            }

            // Nodes that are not candidates only add their usable space to the capacity that will
            // receive the data.
            if (false == isMigrationCandidateNode) {
                clusterAvailableSpace += usableSpace;
                continue;
            }

            // Used space must be positive, so a candidate whose usable space equals its total
            // fails the check.
            long usedSpace = totalSpace - usableSpace;

            if (Long.compare(usedSpace, 0) <= 0) {
                return dataMigrationProcessValidation.setValidationFailureReason("Data migration processing failed getting invalid used space: " + String.valueOf(usedSpace) + " for node: " + ip);
            }

            // Reserve an extra 10% on top of the data to be migrated
            candidateNodesUsedSpace += usedSpace + usedSpace / 10;
        }

        logger.info("Data migration spaces: cluster available: " + String.valueOf(clusterAvailableSpace) + " migration data used: " + String.valueOf(candidateNodesUsedSpace));

        // Equal values pass; only strictly less available space than needed fails.
        if (Long.compare(clusterAvailableSpace, candidateNodesUsedSpace) < 0) {
            return dataMigrationProcessValidation.setValidationFailureReason("Data migration processing encountered not enough space in cluster");
        }

        return dataMigrationProcessValidation.setValidationSucceded(true).setValidationFailureReason("");
    }

    /**
     * Each candidate must be a key in the cluster's slice map. An ADMIN node without REPLICA is
     * rejected at once, REMOTE_COLLECTOR and WITNESS nodes are rejected, and REPLICA nodes are
     * allowed only when hasNewReplicaCandidate is true.
     */
    private DataMigrationProcessValidation checkCandidateNodeRoles(List<String> nodeUUIDs, boolean hasNewReplicaCandidate) throws CasaException
    {
        logger.info("Checking data migration candidate roles");
        DataMigrationProcessValidation dataMigrationProcessValidation = new DataMigrationProcessValidation().setValidationSucceded(false);

        long clusterAvailableSpace = 0;
        long candidateNodesUsedSpace = 0;

        assertCasaClusterManager();

        String masterUUID = null;
        String replicaUUID = null;

        for (String uuid : nodeUUIDs )
        {
            if (false == casaClusterManager.getCluster().getSlices().containsKey(uuid)) {
                return dataMigrationProcessValidation.setValidationFailureReason("Invalid candidate node: " + uuid +" (Not found in cluster)");
            }

            EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(uuid);

            // Check master
            if (true == roles.contains(Role.ADMIN) &&
               false == roles.contains(Role.REPLICA)) {
                masterUUID = uuid;
                return dataMigrationProcessValidation.setValidationFailureReason("Master node: " + masterUUID + " migration is not allowed.");
            }

            // Check replica
            if (true == roles.contains(Role.REPLICA)) {
                replicaUUID = uuid;
                continue;
            }

            if (true == roles.contains(Role.REMOTE_COLLECTOR)) {
                return dataMigrationProcessValidation.setValidationFailureReason("REMOTE_COLLECTOR node: " + uuid +" can not be set as data migration candidate");
            }

            if (true == roles.contains(Role.WITNESS)) {
                return dataMigrationProcessValidation.setValidationFailureReason("WITNESS node: " + uuid +" can not be set as data migration candidate");
            }
        }

        if (null != masterUUID && null != replicaUUID) {
            return dataMigrationProcessValidation.setValidationFailureReason("MASTER and REPLICA nodes: " + masterUUID + "," + replicaUUID + " simultaneously can not be set as data migration candidates");
        }

        // Replica rejection happens after the loop, so role errors on any candidate in the list
        // are reported before it.
        if (false == hasNewReplicaCandidate) {
            if (null != masterUUID) {
                return dataMigrationProcessValidation.setValidationFailureReason("MASTER/REPLICA node: " + masterUUID + " can not be set as data migration candidate");
            }

            if (null != replicaUUID) {
                return dataMigrationProcessValidation.setValidationFailureReason("REPLICA/MASTER node: " + replicaUUID + " can not be set as data migration candidate");
            }
        }

        return dataMigrationProcessValidation.setValidationSucceded(true).setValidationFailureReason("");
    }

    /**
     * Returns the status of a GET to the node's ping endpoint; exceptions reach the caller, which
     * counts them as failed attempts.
     */
    private HttpStatus pingNode(String ip)
    {
        String ping = webAppInfo.formUrl(ip, "/cluster/security/ping");
        ResponseEntity<String> response = restTemplate.getForEntity(ping, String.class);

        return response.getStatusCode();
    }

    /**
     * Asks a node for the used space of two storage paths and sums the returned path-to-Long map,
     * e.g. {"a":100,"b":50} gives 150 and an empty map gives 0. It returns null on a non-OK
     * status, an empty body or unparsable JSON.
     */
    public Long getNodeDbsUsedSpace(String ip)
    {
        String dataPathFSBD = CpRcCommon.onStorage("/storage/db/vcops/data");
        String dataPathPostgres = CpRcCommon.onStorage("/storage/db/vcops/vpostgres/data");

        // Both paths are joined with a comma into the single paths query parameter.
        String requestUrl = "/status/slice/files/used_spaces?paths="+dataPathFSBD + "," + dataPathPostgres;
        String url = webAppInfo.formUrl(ip, requestUrl);

        ResponseEntity<String> response = restTemplate.getForEntity(url, String.class);
        HttpStatus status = response.getStatusCode();

        if (HttpStatus.OK != status) {
            return null;
        }

        String body = response.getBody();
        if (null == body) {
            return null;
        }

        // A new ObjectMapper is created on every call; the response is read as a map from path to
        // Long.
        ObjectMapper objectMapper = new ObjectMapper();

        Map<String,Long> mapSpaces;

        try {
            mapSpaces = objectMapper.readValue(body, new TypeReference<Map<String, Long>>(){});
        } catch (IOException e) {
            logger.warn("Unable to parse dbs used space response body");
            return null;
        }

        if (null == mapSpaces) {
            return null;
        }

        Long sum = mapSpaces.values().stream().reduce(Long.valueOf(0), Long::sum);

        return sum;
    }

    /**
     * Returns the STORAGE_DB entry of the node's environment info, or null when the status is not
     * OK, the body is empty, or that entry is absent.
     */
    public Diskspace getNodeStorageDBSpace(String ip)
    {
        String requestUrl = "/status/slice/environment/info";
        String url = webAppInfo.formUrl(ip, requestUrl);

        ResponseEntity<EnvironmentInformationResponse> response = restTemplate.getForEntity(url, EnvironmentInformationResponse.class);
        HttpStatus status = response.getStatusCode();

        if (HttpStatus.OK != status) {
            return null;
        }

        EnvironmentInformationResponse environmentInfo = response.getBody();
        if (null == environmentInfo) {
            return null;
        }

        Diskspace storageDiskSpace = environmentInfo.getDiskspace().get("STORAGE_DB");
        if (null == storageDiskSpace) {
            return null;
        }

        return storageDiskSpace;
    }


    /**
     * Thin wrapper so that processDataMigration reaches the command only after validation has
     * passed.
     */
    private PlatformResultCasaObject doProcessDataMigration(List<String> nodeUUIDs) {

        PlatformResultCasaObject platformResultCasaObject;

        platformResultCasaObject = dataMigrationCommand.processDataMigration(nodeUUIDs);

        return platformResultCasaObject;
    }



    /**
     * Called before each walk over the slices so the loops can dereference the cluster and its
     * slice map without their own null checks; it throws CasaException rather than returning a
     * failed validation.
     */
    private void assertCasaClusterManager() throws CasaException {
        if (null == casaClusterManager.getCluster()) {
            throw new CasaException("Data migration ERROR: NULL cluster manager");
        }
        if (null == casaClusterManager.getCluster().getSlices()) {
            throw new CasaException("Data migration ERROR: NULL slice UUIDs list");
        }
        if (null == casaClusterManager.getCluster().getSlices().values()) {
            throw new CasaException("Data migration ERROR: NULL slices list");
        }
    }

    @Required
    public
    void setDocumentService(DataMigrationDocumentService documentService) {
        this.documentService = documentService;
    }

    @Required
    public
    void setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
    }

    @Required
    public
    void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    @Required
    public
    void setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
        this.cachedRolesHelper = cachedRolesHelper;
    }

    @Required
    public
    void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    @Required
    public
    void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Required
    public
    void setWebAppInfo(WebappInfo webAppInfo) {
        this.webAppInfo = webAppInfo;
    }

    @Required
    public
    void setDataMigrationCommand(DataMigrationCommand dataMigrationCommand) {
        this.dataMigrationCommand = dataMigrationCommand;
    }

    @Required
    public
    void setDataMigrationStateMonitor(DataMigrationStateMonitor dataMigrationStateMonitor) {
        this.dataMigrationStateMonitor = dataMigrationStateMonitor;
    }

    @Required
    public
    void setOnlineStateService(OnlineStateService onlineStateService) { this.onlineStateService = onlineStateService; }

    @Required
    public
    void setExecutor(RequestIdExecutorService executor) { this.executor = executor; }

}
