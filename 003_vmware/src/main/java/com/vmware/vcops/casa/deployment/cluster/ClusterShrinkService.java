package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.datamigration.DataMigrationProcessValidation;
import com.vmware.vcops.casa.datamigration.DataMigrationService;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.localization.MessageKey;
import com.vmware.vcops.casa.status.Diskspace;
import com.vmware.vcops.casa.suiteapi.PlatformResultCasaObject;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdExecutorService;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChange;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.view.NodeVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

/*
 * Service class to collect information needed for cluster shrink decisions from all cluster nodes.
 */
public class ClusterShrinkService {

    private Logger logger = LoggerFactory.getLogger(ClusterShrinkService.class);
    
    private CasaClusterManager casaClusterManager;
    private RoleService roleService;
    private MembershipHelper membershipHelper;
    private RestTemplate restTemplate;
    private WebappInfo webAppInfo; 
    private CachedRolesHelper cachedRolesHelper;
    private DataMigrationService dataMigrationService;
    private ClusterService clusterService;
    private RequestIdExecutorService executor;
    private HttpMapFunction.Factory httpMapFunctionFactory;
    /**
     * These flags are written by request threads and by the executor thread that watches the
     * shrink. isClusterShrinkCanceled is what the watcher reads to stop early.
     */
    volatile boolean isClusterShrinkCanceled = false;   
    volatile boolean isClusterShrinkCancelAllowed = false;
    volatile boolean isShrinkingInProgress = false;

    private OnlineStateService onlineStateService;
    private ContinuousAvailabilityService continuousAvailabilityService;

    /*structure to hold shrink information about nodes in the cluster*/
    public static class ShrinkNode {
        @JsonProperty("name")
        String name;
        @JsonProperty("uuid")
          String UUID;
        @JsonProperty("ip")
          String IP;
        @JsonProperty("total_space")
          String totalSpace;
        @JsonProperty("free_space")
          String usableSpace;
        @JsonProperty("dbs_used_space")
          String dbsUsedSpace;

        public ShrinkNode setName(String inName) {
            name = inName;
            return this;
        }

        public String getName() {
            return name;
        }

        public ShrinkNode setUUID(String inUUID) {
            UUID = inUUID;  
            return this;
        }

        public String getUUID() {
            return UUID;
        }

        public ShrinkNode setIP(String inIP) {
            IP = inIP;
            return this;
        }
        
        public String getIP() {
            return IP;
        }

        public ShrinkNode setTotalSpace(String inTotalSpace) {
            totalSpace = inTotalSpace;
            return this;
        }

        public String getTotalSpace() {
            return totalSpace;
        }

        public ShrinkNode setUsableSpace(String inUsableSpace) {
            usableSpace = inUsableSpace;
            return this;
        }

        public String getUsableSpace() {
            return usableSpace;
        }

        public ShrinkNode setDbsUsedSpace(String inDbUsedSpace) {
            dbsUsedSpace = inDbUsedSpace;
            return this;
        }

        public String getDbsUsedSpace() {
            return dbsUsedSpace;
        }
    }

    /**
     * structure to hold cluster nodes that candidate to migration and possible replica candidate UUID's
                                MigrateNodes={
                                            node_uuids=[c83ae259-9fcf-4f8f-905a-27f47d18ef3b, 
                                                       c83ae259-9fcf-4f8f-905a-27f47d18ef33], 
                                replica_uuid=1d458b98-831e-486a-bdd4-3667e27df11b}
     */
    
    public static class ShrinkNodes {
        @JsonProperty("node_uuids")
        List<String> nodes;
        @JsonProperty("replica_uuid")
        String replica;

        public List<String> getNodes() {
            return nodes;
        }

        public String getReplica() {
            return replica;
        }

        public ShrinkNodes setNodes (List<String> inNodes) {
            nodes = inNodes;
            return this;
        }

        public ShrinkNodes setReplica (String inReplica) {
            replica = inReplica;
            return this;
        }
    }

    /**
     * Method to get node UUIDs with name, UUID, IP, Free space info that can be removed from cluster
     * 
     * 
     * @return List of ShrinkNode objects for further node UUID processing
     */

    public List<ShrinkNode> getClusterShrinkNodesInfo() throws CasaException {
        /*forward cluster shrink info retrieval request to master node if this one is not admin node*/
        if (false == isAdminNode()) {
            List<ShrinkNode> shrinkNodes = getClusterShrinkNodesInfoFromAdmin();
            return shrinkNodes;
        }

        logger.info("Retrieving cluster shrink info ...");
        List<ShrinkNode> shrinkNodes = new ArrayList<ShrinkNode> ();

        // Checks that the cluster and its slice map exist before the loop walks them.
        assertCasaClusterManager();
		/*Iterating over all cluster slices*/
        for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
          
          String name = slice.getSliceName();
          String UUID = slice.getSliceIdentifier();
          String IP = slice.getIpAddress();
          
          long totalSpace = 0;
          long usableSpace = 0;
          
          EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(UUID);
          ShrinkNode shrinkNode = new ShrinkNode().setName(name).setUUID(UUID).setIP(IP);
              
          // Nodes with the REMOTE_COLLECTOR role are left out of the result. A node with no cached
          // roles is treated as a data node.
          if (null != roles && true == roles.contains(Role.REMOTE_COLLECTOR)) {
              logger.info("Skipping info for RC node: {} ({})", name, IP);
              continue;
          }

          /*Getting storage disk space*/
          Diskspace storageDiskSpace = dataMigrationService.getNodeStorageDBSpace(IP);
          
          // A node whose disk or DB size cannot be read is left out of the list, not failed, so
          // the result can be shorter than the data node count or empty.
          if (null == storageDiskSpace) {
              logger.warn("Getting info for DATA node {} ({}): unable to get space info because of NULL Diskspace object",name, IP);
              continue;
          }
      
          /*Getting DB used space*/
          Long dbUsedSpace = dataMigrationService.getNodeDbsUsedSpace(IP);
                  
          if (null == dbUsedSpace) {
              logger.warn("Getting info for DATA node {} ({}): unable to get space info because of NULL response body", name, IP);
              continue;
          }  
            
          totalSpace = storageDiskSpace.getTotalSpace();
          usableSpace = storageDiskSpace.getUsableSpace();
          /*Reserving disk space needed for processing: 10% of the used storage space, capped at 10 GB*/
          long usedSpaceTenPercent = (totalSpace - usableSpace) * 10/100;
          // The reserve is 10% of used space (total minus usable), capped at 10 GiB. The cap test
          // compares bytes, so any reserve above 10 GiB is capped.
          // Example: total 500 GiB, usable 200 GiB gives used 300 GiB and a 30 GiB
          // reserve, capped to 10 GiB, so 190 GiB is reported. Total 500 GiB, usable 450 GiB gives
          // a 5 GiB reserve and 445 GiB.
          usableSpace = usableSpace - (usedSpaceTenPercent > 10L*1024L*1024L*1024L ? 10L*1024L*1024L*1024L : usedSpaceTenPercent);

          logger.info("Getting info for DATA node: {} ({}) totalSpace: {} usableSpace: {}", new Object[]{ name, IP, totalSpace, usableSpace});

          shrinkNodes.add(shrinkNode.setTotalSpace(Long.toString(totalSpace)).setUsableSpace(Long.toString(usableSpace)).setDbsUsedSpace(Long.toString(dbUsedSpace)));
        }
        return shrinkNodes;
    }

    /*
     * Method to process shrink cluster request. May include the specified node UUITs candidate nodes to
     * remove from the cluster if possible, or replicas promotion if needed
     * 
     * @param List<String> inNodeUUIDs - list of UUIDs to remove from cluster if any can be deleted
     *                                   without data loss.  
     * @param String replicaUUID - replica UUID to promote from new data node candidate after migration
     *                             completion, if promotion is needed.
     * 
     * */
    public void processClusterShrink (List<String> inNodeUUIDs, final String replicaUUID) throws CasaException {
        /*forward cluster shrink request to master node if this one is not admin node*/
        if (false == isAdminNode()) {
            processClusterShrinkFromAdmin(inNodeUUIDs, replicaUUID); 
            return;
        }
        
        // Both flags are reset on every new request, so a cancel from an earlier run cannot stop
        // this one. Cancel stays refused until the watcher thread opens it.
        isClusterShrinkCanceled = false;                                  
        isClusterShrinkCancelAllowed = false;

        /*validating the request and starting data migration*/
        validateAndProcessClusterShrink(inNodeUUIDs, replicaUUID);

        /*create another thread to watch process progress*/
        executor.execute(new Runnable() {
            @Override public void run() {
                watchClusterShrinkAndProcessRemove(replicaUUID);
            }
        });        

    }

    /*
     * Method to forward process shrink cluster request to the admin node. May include the specified node UUITs
     * candidate nodes to remove from the cluster if possible, or replicas promotion if needed
     * 
     * @param List<String> inNodeUUIDs - list of UUIDs to remove from cluster if any can be deleted
     *                                   without data loss.  
     * @param String inReplicaUUID - replica UUID to promote from new data node candidate after migration
     *                               completion, if promotion is needed.
     * 
     * */
    private void processClusterShrinkFromAdmin (List<String> inNodeUUIDs, String inReplicaUUID) {

        final String requestPrefixName = "Failed to forward sharding request to master node";
        
        String adminNode = membershipHelper.findAdminSlice();
        // With no admin found, nothing is sent and the caller gets an exception.
        if (null == adminNode) {
            /*Throwing exception. Stopping further processing and sending error to UI*/
            throw new CasaException (requestPrefixName);
        }

        logger.info("Forwarding cluster shrinking process to admin node {} ...", adminNode);
        
        JSONArray shrinkNodes = new JSONArray();
        HttpEntity<JSONArray> httpEntity;
        
        for (String uuid : inNodeUUIDs) {
            shrinkNodes.put(uuid);
        }
        
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        /*if there is no replica candidate UUID specified*/
        if (null == inReplicaUUID) {
            String url = webAppInfo.formUrl(adminNode, "/cluster/migratenodes");
            httpEntity = new HttpEntity(shrinkNodes.toString(), headers);
            restTemplate.postForEntity(url, httpEntity, Void.class);
        } else {    /*if there is replica candidate UUID specified*/
            JSONObject shrinkClusterRequestBody = new JSONObject();
            try {
                shrinkClusterRequestBody.put("node_uuids", shrinkNodes);
                shrinkClusterRequestBody.put("replica_uuid", inReplicaUUID);
                String url = webAppInfo.formUrl(adminNode, "/cluster/migratenodeswithreplica");
                restTemplate.postForEntity(url, new HttpEntity<>(shrinkClusterRequestBody.toString(), headers), Void.class);
            } catch (JSONException e) {
                logger.error(requestPrefixName);
                throw new CasaException (requestPrefixName);
            }
        }
    }    

    /*
     * Method to validate shrink cluster request and start data migration. May include the specified node UUITs
     * candidate nodes to remove from the cluster if possible, or replicas promotion if needed
     * 
     * @param List<String> inNodeUUIDs - list of UUIDs to remove from cluster if any can be deleted
     *                                   without data loss.  
     * @param String replicaUUID - replica UUID to promote from new data node candidate after migration
     *                             completion, if promotion is needed.
     * 
     * */
    private void validateAndProcessClusterShrink (List<String> inNodeUUIDs, String replicaUUID) throws CasaLocalizableException {
       
        // The replica candidate must not be one of the nodes being removed, since it is promoted
        // after migration.
        if (null != replicaUUID && true ==  inNodeUUIDs.contains(replicaUUID)) {
            throw new CasaException ("Candidate replica: " + replicaUUID
                + " is specified in migration list. Canceling the process");
        }

        /*
         * if CA is enabled: validate that current CA usage scenario stays valid even after migration.
         */
        continuousAvailabilityService.validateCaCaseIfNeeded(inNodeUUIDs, replicaUUID);
            
        /*process data migration and get validation result*/
        DataMigrationProcessValidation dataMigrationProcessValidation = dataMigrationService.processDataMigration(inNodeUUIDs, (null != replicaUUID));

        if (null == dataMigrationProcessValidation) {
            throw new CasaException("Migration validation internal error. Canceling the process");
        }

        logger.info("Process data migration validation is: " + dataMigrationProcessValidation.toString());            
        
        if (false == dataMigrationProcessValidation.getValidationSucceded()) {
            DataMigrationProcessValidation.ValidationFailureReason validationFailureReason = dataMigrationProcessValidation.getValidationFailureReason();
            if (null == validationFailureReason) {                
                throw new CasaException ("Migration validation internal error. Canceling the process");
            }

            // Failure reporting takes the first match: error key with arguments, then error key
            // alone, then the plain reason text. A missing reason object counts as an internal
            // error.
            ErrorKey errorKey = validationFailureReason.getErrorKey();
            if (null != errorKey) {
                Object [] errorArgs = validationFailureReason.getErrorArgs();
                if (null != errorArgs) {
                    throw new CasaLocalizableException(errorKey, errorArgs);
                } else {
                    throw new CasaLocalizableException(errorKey);
                }
            } else {
                throw new CasaException(validationFailureReason.getReason());
            }
        }

        /*checking Suite API response for migration start success*/
        PlatformResultCasaObject platformResultCasaObject = dataMigrationProcessValidation.getSuiteApiResponse();
        if (null == platformResultCasaObject) {
            throw new CasaLocalizableException(ErrorKey.DATAMIGRATION_START_FAIL_NO_RESPONSE_FROM_SUITE_API);
        }

        if (null != platformResultCasaObject.getFailedCompletely() && true == platformResultCasaObject.getFailedCompletely()) {
            throw new CasaLocalizableException(ErrorKey.DATAMIGRATION_START_FAIL_FAILURE_RESPONSE_FROM_SUITE_API);
        }

        boolean startToWatchClusterShrink = false;
        // Only a complete success from the Suite API lets the watch start. A complete failure has
        // its own error key, and any other result, including a missing flag, stops the request.
        if (null != platformResultCasaObject.getSucceededCompletely() && true == platformResultCasaObject.getSucceededCompletely()) {
            startToWatchClusterShrink = true;
        }

        if (false == startToWatchClusterShrink && null != platformResultCasaObject.getSucceededPartially() && true == platformResultCasaObject.getSucceededPartially()) {
            startToWatchClusterShrink = false;
        }


        if (false == startToWatchClusterShrink) {
            throw new CasaException ("Could not identify data migration start succeeded response from Suite API. Stopping further processing.");
        }
    }

    /*
     * Method watches for Cluster shrink status.    
    */
    private void watchClusterShrinkAndProcessRemove (String replicaUUID) throws CasaException {

        List<String> migratedNodes;
        
        try {
            isShrinkingInProgress = true;
            isClusterShrinkCancelAllowed = true;
            /*watch status and look for finished*/
            RemoveShardProgressResultCasaObject removeShardProgressResult = watchClusterShrinkStatus();
            
            // Cancel is accepted only while the status watch runs. It is closed before the flag is
            // read, so a cancel cannot arrive after removal has started.
            isClusterShrinkCancelAllowed = false;
            // A cancelled watch returns null. This check must come before getMigratedNodes, which
            // reads the result without a null check.
            if(true == isClusterShrinkCanceled) {
                logger.info("Skipping cluster shrink node remove: cancel has been requested");
                return;
            }
            if (null != removeShardProgressResult) {
                logger.info("Remove shards process COMPLETED: " + removeShardProgressResult.toString());
            }
            
            /*
             * Cluster shrink migration has been completed.
             * Collecting migrated nodes for removal from cluster
             */
            migratedNodes = getMigratedNodes(removeShardProgressResult);

            /*resolving candidate replica IP for further use by ClusterService*/
            String candidateReplicaIP = null;
            // The replica candidate is resolved to an IP only after migration, so a slice that has
            // left the cluster by then stops the removal stage.
            if (null != replicaUUID) {
                Slice candidateReplicaNode = casaClusterManager.getCluster().getSlices().get(replicaUUID);
								if (null == candidateReplicaNode) {
										throw new CasaException ("Failed to identify candidate replica node " + replicaUUID + " Stopping removing stage.");
								} else {
										candidateReplicaIP = candidateReplicaNode.getIpAddress();
								}
            }

            removeMigratedNodes(migratedNodes, candidateReplicaIP);    
        } catch (Exception e) {
            logger.error("Failed to shrink cluster: " + e.getMessage());
            throw e;
        } finally {
            logger.info("Shrinking process is finished");
            isShrinkingInProgress = false;
        }
    }

    /**
     * Throws when the result has no per-node info. Null entries and shards that are not FINISHED
     * are skipped, so the list may be empty.
     */
    private List<String> getMigratedNodes(RemoveShardProgressResultCasaObject removeShardProgressResult) throws CasaLocalizableException, CasaException {

        List<String> UUIDs = new ArrayList<String>();
        Map<String, RemoveShardProgressResultCasaObject.RemoveShardProgressInfoCasaObject> nodeInfos = removeShardProgressResult.getCalcNodeInfos();

        if (null == nodeInfos) {
            throw new CasaLocalizableException(ErrorKey.DATAMIGRATION_BRING_OFFLINE_FAIL_NULL_INFO_ABOUT_MIGRATED_NODES);
        }

        for (String shardID : nodeInfos.keySet()) {
            RemoveShardProgressResultCasaObject.RemoveShardProgressInfoCasaObject nodeInfoCasaObject = nodeInfos.get(shardID);
            if (null == nodeInfoCasaObject) {
                logger.warn("NULL info for migration node: {}. Skipping this node for further processing.", shardID);
                continue;
            }

            /*adding nodes into list*/
            if (RemoveShardProgressResultCasaObject.RemoveShardProgressInfoCasaObject.ShardRemoveStateCasaObject.FINISHED == nodeInfoCasaObject.getState()) {
                logger.info("Setting migrated node: {} as candidate for bringing OFFLINE and removing.", shardID);
                /*getting uuid from ShardID*/
                String [] splitString = shardID.split("vRealize Ops Shard-");
                if (null == splitString || 2 != splitString.length) {
                    logger.warn("Failed to match 'vRealize Ops Shard-' prefix from shardID: {}. Skipping this node for further processing.", shardID);
                    continue;
                }
                String UUID = splitString[1];
                if (null == UUID) {
                    logger.warn("Failed to match node UUID from shardID: {}. Skipping this node for further processing.", shardID);
                    continue;
                }
                
                UUIDs.add(UUID);
             } else { /*avoiding from migration end list the node that hasn't reached FINISHED state*/
                logger.warn("Migration node {} shard remove state was not identified as FINISHED. Skipping this node for further processing.", shardID);
                continue;
             }
        }

        return UUIDs; 
    }

    private List<String> bringMigratedNodesOffline(List<String> nodeUUIDs) throws CasaException {

        List<String> IPs = new ArrayList<String>();

        if (null == casaClusterManager.getCluster()) {
            throw new CasaException("NULL cluster.");
        }

        for (String UUID : nodeUUIDs) {
            Slice node = casaClusterManager.getCluster().getSlices().get(UUID);
            if (null == node) {
                logger.warn("Could not find node: {} in cluster. Skipping it for migration removal.", UUID);
                continue;
            }
            String IP = node.getIpAddress();
            logger.info("Setting node: {} ip: {} as migration removal candidate node.", UUID, IP);
            IPs.add(IP);
        }

        String reason = "Bring node OFFLINE for migration removal.";
        OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
        onlineStateChangeRequest.setOnlineState(OnlineStateChange.OFFLINE);
        onlineStateChangeRequest.setOnlineStateReason(reason);

        String [] IPsStr = IPs.toArray(new String[0]);
        logger.info("Bringing nodes: {} OFFLINE for migration removal", IPsStr);
        HttpMapFunction mapFunction = httpMapFunctionFactory.create(IPsStr, RequestMethod.POST,
                "/sysadmin/slice/online_state", MediaType.APPLICATION_JSON, StrFunction.toJson(onlineStateChangeRequest), -1L);
        HttpMapResponse[] responses = mapFunction.execute();
        for (HttpMapResponse response : responses) {
            logger.info("Node: bring OFFLINE response: {}",response);
        }

        return IPs;
    }

    private void removeMigratedNodes(List<String> uuids, String candidateReplicaIP)
      throws CasaException {
        // Removing any admin or replica node means the whole cluster is taken offline first and
        // put back online after the slices are removed. Removing only data nodes leaves the
        // cluster online.
        boolean removingAdmin = isThereAdminNode(uuids);
        if (true == removingAdmin) {
          logger.info("Taking cluster offline for removing migrated nodes.");
          OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest()
             .setOnlineStateReason(MessageKey.ONLINE_STATE_CHANGE_REASON_FOR_REMOVING_MIGATED_NODES.toString())
             .setOnlineStateReasonUiVisibility(true);
          onlineStateService.takeClusterOffline(onlineStateChangeRequest, uuids, false);
        }

        boolean disableHA = false;
        boolean async = false;

        /*changing list type for clusterService method invocation*/
        ArrayList<String> nodeIPs = new ArrayList<>(uuids);
        logger.info("Shard-remove is processing with CaSA nodes removing: {}", nodeIPs);
        clusterService.removeSlicesFromCluster(nodeIPs, async, disableHA, candidateReplicaIP, true, true);

        if (true == removingAdmin) {
          logger.info("Taking cluster online after removing migrated nodes.");
          onlineStateService.putClusterOnline(MessageKey.ONLINE_STATE_CHANGE_REASON_AFTER_REMOVING_MIGRATED_NODES.toString());
          }
    }

    /**
     * Returns true as soon as one listed slice is the admin or the replica, by its connect
     * address. An empty list returns false.
     */
    public boolean isThereAdminNode(List<String> sliceIds) throws CasaLocalizableException {
				for (String sliceIdRemove : sliceIds) {
						Slice sliceToRemove = casaClusterManager.getSlice(sliceIdRemove);
						String ipAddressOfSliceToRemove = membershipHelper.getConnectAddress(sliceToRemove);
						if (membershipHelper.isAdminOrReplicaSlice(ipAddressOfSliceToRemove)) {
								return true;
						}
				}
				return false;
    }

    private SliceOnlineState getNodeOnlineState(String IP) throws CasaException {
        /*using function supposed to retrieve node View with online state */
        if (null == IP) {
            throw new CasaException ("Can not identify node online state: NULL ip.");
        }
        
        logger.info("Retrieving node: {} online state.", IP); 
        String url = webAppInfo.formUrl(IP, "/view/node");
        ResponseEntity<NodeVO> response = restTemplate.getForEntity(url, NodeVO.class);
        HttpStatus status = response.getStatusCode();
        if (HttpStatus.OK != status) {
            logger.warn("Failed to retrieve node: {} online state, HTTP status: {}", IP, status);
            return SliceOnlineState.UNREACHABLE;
        }

        NodeVO nodeVO = response.getBody();
        if (null == nodeVO) {
            logger.warn("Failed to retrieve node: {} online state", IP);
            return SliceOnlineState.UNKNOWN;
        }
        return nodeVO.getSliceOnlineState();
    }

    /*Method forwards request to cluster admin node as it needed for collecting info about the nodes
     * that can be removed
     */
    private List<ShrinkNode> getClusterShrinkNodesInfoFromAdmin() throws CasaException {
        
        // Without an admin node the candidate list cannot be built, so the request fails.
        String adminNode = membershipHelper.findAdminSlice();
        if (null == adminNode) {
            throw new CasaException ("Failed to retrieve cluster shrink candidate nodes: can not identify admin IP");
        }
   
        logger.info("Forwarding cluster shrink nodes retrieving to admin node {} ...", adminNode);

        String url = webAppInfo.formUrl(adminNode, "/cluster/shrink");
        ResponseEntity<String> response = restTemplate.getForEntity(url, String.class);
        try {
            ArrayList<ShrinkNode> candidateNodes = CasaBeanFactory.getObjectMapper().readValue(response.getBody(), ArrayList.class);
            return candidateNodes;
          } catch (IOException ex) {
	   throw new CasaException(ex);
         }        
    }

    /*Method to check if current rest request processor node has role of cluster admin*/
    private boolean isAdminNode () throws CasaException {
        String uuid = getUUID();
        return isAdminNode(uuid);
    }

    /*Method to check if current rest request processor node has role of replica*/
    private boolean isReplicaNode() throws CasaException {
        String uuid = getUUID();

        EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(uuid);
        if (true == roles.contains(Role.REPLICA)) {
            return true;
        }
        return false;
    }
  
    /*Method to check if the node with the given UUID has role of cluster admin*/
    private boolean isAdminNode (String uuid) {
        
        EnumSet<Role> roles = cachedRolesHelper.getCachedRoles(uuid);
        if (true == roles.contains(Role.REPLICA)) {
            return false;
        }

        if (true == roles.contains(Role.ADMIN)){
            return true;
     }
     return false;
    }
  
    /**
     * Throws when the role status service is missing, so every admin check fails before any work
     * starts.
     */
    private String getUUID () {
     if (null == roleService.getRoleStatusService()) {
         throw new CasaException("Cluster shrink ERROR: NULL role status service while getting node UUID ");  
     }
  
     return roleService.getRoleStatusService().retrieveSliceInstanceId();
    }

    /**
     * Throws if the cluster or its slice collection is null, so callers can iterate the slices
     * without further checks.
     */
    private void assertCasaClusterManager () throws CasaException {
        if (null == casaClusterManager.getCluster()) {
            throw new CasaException("Cluster shrink ERROR: NULL cluster manager");
        }        
        
        if (null == casaClusterManager.getCluster().getSlices()) {
            throw new CasaException("Cluster shrink ERROR: NULL slice UUIDs list");
        } 
        
        if (null == casaClusterManager.getCluster().getSlices().values()) {
            throw new CasaException("Cluster shrink ERROR: NULL slices list");
        }
    }
 
  /*
   * Watches migration complete status
   * 
   */
  private RemoveShardProgressResultCasaObject watchClusterShrinkStatus() throws CasaException {
	  logger.info("Starting to watch shard remove process");
      RemoveShardProgressResultCasaObject removeShardProgressResult;
      // Polls once a second with no time limit. A null status or null total jumps back via
      // continue before the cancel check, so a cancel is noticed only after a non-null, not yet
      // FINISHED total. This returns null only after a cancel.
      while (true) {
          logger.info("Watching shard-remove process");
          try {
              /*watching shard remove progress at one second intervals*/
              TimeUnit.SECONDS.sleep(1);
          } catch (InterruptedException ex) {
              throw new CasaException(ex);
          }

          removeShardProgressResult = dataMigrationService.getDataMigrationStatus();
          if (null !=removeShardProgressResult) {
              logger.info("Shard removing result: " + removeShardProgressResult.toString()); 
              RemoveShardProgressResultCasaObject.RemoveShardProgressInfoCasaObject removeShardProgressInfoCasaObject = removeShardProgressResult.getTotal();
              if (null != removeShardProgressInfoCasaObject) {
                  logger.info("Shard removing CaSA info: " + removeShardProgressInfoCasaObject.toString());
                  if (RemoveShardProgressResultCasaObject.RemoveShardProgressInfoCasaObject.ShardRemoveStateCasaObject.FINISHED == removeShardProgressInfoCasaObject.getState()){
                      return removeShardProgressResult;
                  }
              } else {
                  logger.warn("Remove shard progress CaSA info NULL object");  
                  continue;
              }
          }  else {
              logger.warn("Remove shard progress result NULL object");
              continue;
          }
          /*If cancel has been requested, exiting from watching process*/
          if (isClusterShrinkCanceled == true) {
              logger.warn("Stopping to watch cluster shrink: cancel has been request");
              return null;
          }
      }
  }

  public RemoveShardProgressResultCasaObject getDataMigrationStatus() {
      return dataMigrationService.getDataMigrationStatus();
  }

    /**
     * True from the start of the status watch until removal ends, is cancelled or fails. It is
     * still false while the request is being validated.
     */
    public Boolean getShrinkingStatus() {
        return isShrinkingInProgress;
  }


    /**
     * Refused unless the status watch is running. The flag is set before the migration is
     * cancelled, so the watcher stops on a later poll and skips node removal.
     */
    public PlatformResultCasaObject cancelClusterShrink() throws CasaException {
        if (false == isClusterShrinkCancelAllowed) {
            throw new CasaLocalizableException(ErrorKey.DATAMIGRATION_CANCEL_NOT_ALLOWED);
        }
        logger.info("Recived cluster shrink cancel");
        isClusterShrinkCanceled = true;
        return dataMigrationService.cancelDataMigration();
    }

    /**
     * Setter for casaClusterManager
     * 
     * @param casaClusterManager the casaClusterManager to set
     */
    @Required
    public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
    }

    /**
     * Setter for roleService
     * 
     * @param roleService the roleService to set
     */
    @Required
    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }
    

    /**
     * Setter for membershipHelper
     * 
     * @param membershipHelper the membershipHelper to set
     */
    @Required
    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }
   
    /**
     * Setter for webAppInfo
     * 
     * @param webAppInfo the webAppInfo to set
     */
    @Required
    public void setWebAppInfo(WebappInfo webAppInfo) {
        this.webAppInfo = webAppInfo;
    }

    /**
     * Setter for restTemplate
     * 
     * @param restTemplate the restTemplate to set
     */
    @Required
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Setter for cachedRolesHelper
     * 
     * @param cachedRolesHelper the cachedRolesHelper to set
     */
    @Required
    public void setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
        this.cachedRolesHelper = cachedRolesHelper;
    }

    /**
     * Setter for dataMigrationService
     * 
     * @param dataMigrationService the dataMigrationService to set
     */
    @Required
    public void setDataMigrationService(DataMigrationService dataMigrationService) {
        this.dataMigrationService = dataMigrationService;
    }    
    
    /**
     * Setter for clusterService
     *
     * @param clusterService the clusterService to set
     */
    @Required
    public void setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    /**
     * Setter for executor
     * 
     * @param executor the executor to set
     */
    @Required
    public void setExecutor(RequestIdExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Setter for httpMapFunctionFactory
     * 
     * @param httpMapFunctionFactory the httpMapFunctionFactory to set
     */
    @Required
    public void setHttpMapFunctionFactory(HttpMapFunction.Factory httpMapFunctionFactory) {
        this.httpMapFunctionFactory = httpMapFunctionFactory;
    }

    /**
     * Setter for onlineStateService
     */
    public void setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
    }

    public OnlineStateService  getOnlineStateService() {
        return this.onlineStateService;
    }

    public void setContinuousAvailabilityService(ContinuousAvailabilityService continuousAvailabilityService) {
        this.continuousAvailabilityService = continuousAvailabilityService;
    }

    public ContinuousAvailabilityService getContinuousAvailabilityService () {
        return this.continuousAvailabilityService;
    }

}
