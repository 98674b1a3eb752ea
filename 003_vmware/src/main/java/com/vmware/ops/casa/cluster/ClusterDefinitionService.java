/*
 * Drives remote set-up of a multi-node cluster over REST. A definition is validated, then each
 * node gets a deployment request that carries a callback id, and the node reports back through
 * handleCallBacks when its local role deployment is done. Callbacks sit in an id-keyed registry
 * and each is consumed once. When the registry drains and initialization was requested, the
 * cluster is initialized, and high or continuous availability, a custom certificate and a final
 * config update may follow. Progress is kept in a shared address-to-NodeInfo map and a
 * ClusterState field, served as status until INITIALIZED and pushed to the non-master nodes. Add
 * and replace flows validate, forward to the admin slice when it is not local, and run
 * asynchronously.
 */
package com.vmware.ops.casa.cluster;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ops.casa.api.ClusterConfigurationState;
import com.vmware.ops.casa.api.ClusterDefinition;
import com.vmware.ops.casa.api.ClusterDefinitionResource;
import com.vmware.ops.casa.api.ClusterStatusResource;
import com.vmware.ops.casa.api.ClusterWatermark;
import com.vmware.ops.casa.api.MasterCredentials;
import com.vmware.ops.casa.api.MasterDefinition;
import com.vmware.ops.casa.api.MasterDefinitionResource;
import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.ops.casa.api.NodeInfo;
import com.vmware.ops.casa.api.NodeStatusResource;
import com.vmware.ops.casa.api.NodesDefinition;
import com.vmware.ops.casa.api.PublicClusterDefinition;
import com.vmware.ops.casa.api.PublicClusterDefinitionResource;
import com.vmware.ops.casa.api.SingleNodeDefinition;
import com.vmware.ops.casa.api.SingleNodeDefinitionResource;
import com.vmware.ops.casa.api.ThumbprintResource;
import com.vmware.vcops.casa.appconfig.AppConfigService;
import com.vmware.vcops.casa.appconfig.CAPair;
import com.vmware.vcops.casa.appconfig.CaDoc;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityRequest;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService.CaRegion;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.appconfig.RegionState;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleRequest;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.cluster.ClusterInfoRequest;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.deployment.cluster.SliceInfoRequest;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.security.CasaAdminUserUtils;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.security.PasswordChangeRequest;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.security.WebServerCertificateAction;
import com.vmware.vcops.casa.security.WebServerCertificateType;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdExecutorService;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.DocumentCasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.config.HostnameService;
import com.vmware.vcops.casa.sysadmin.ntp.NtpClusterService;
import com.vmware.vcops.casa.sysadmin.ntp.NtpConfigDocument;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.sb.CreateSpec;
import com.vmware.vcops.casa.sysadmin.sb.SBInfo;
import com.vmware.vcops.casa.sysadmin.sb.SBStatus;
import com.vmware.vcops.casa.sysadmin.sb.SupportBundleService;
import com.vmware.vcops.common.util.IPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service to support APIs related to remote cluster definition
 */
public class ClusterDefinitionService {

    /**
     * IP family of the master address, recorded by setMasterConfigurations and compared by
     * validateNodeAddress. A definition whose master address is not IPv4 is recorded as IPv6.
     */
    public enum AddressFormat {
        IPv4,
        IPv6
    }

    /**
     * Per-node progress held in ipToStateMap. New nodes start at WAITING_TO_CONFIGURE, move to
     * CONFIGURING once their deployment request is sent, and reach CONFIGURED through
     * updateNodeInfo when their callback runs. initCluster refuses to start unless every entry is
     * CONFIGURED. Values received from other nodes are parsed with valueOf, so the constant names
     * are also the strings exchanged in status resources.
     */
    public enum NodeState {
        WAITING_TO_CONFIGURE, CONFIGURING, CONFIGURED, REMOVING, CONFIGURATION_FAILED
    }

    /**
     * Coarse cluster phase kept in clusterState and reported by getClusterStatus and
     * getClusterConfState while local data is used. setClusterStatus parses incoming strings with
     * valueOf, so an unknown name there throws IllegalArgumentException rather than mapping to a
     * default.
     */
    public enum ClusterState {
        WAITING_TO_INITIALIZE, INITIALIZING, ENABLING_HA, ENABLING_CA, INITIALIZED, INITIALIZATION_FAILED
    }

    /**
     * Role reported for a node in status resources. determineNodeRole derives it from the
     * role-service roles, and distributeClusterStateToAllNodes skips entries whose role string is
     * MASTER.
     */
    public enum NodeRole {
        MASTER, DATA, REPLICA, REMOTE_COLLECTOR, ONE_WAY_REMOTE_COLLECTOR, WITNESS
    }

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Location of this node's watermark file. getWatermark reads it as JSON, postNodeWatermark
     * overwrites it and deleteNodeWatermark removes it; a missing file means no watermark.
     */
    private String watermarkFilePath;
    /**
     * Timeout handed to every HttpMapFunction fan-out in this class: watermark post and delete and
     * the thumbprint query. The unit is whatever HttpMapFunction expects.
     */
    private int timeoutForGetRequest = 10;

    // Validate cluster definitions in chain
    private ClusterDefinitionChainValidator clusterDefinitionChainValidator;

    // Rest template for secure calls
    private RestTemplate secureRestTemplate;

    // Rest template for non-secure calls
    private RestTemplate nonSecureRestTemplate;

    // Access cluster configuration doc
    private DocumentCasaClusterManager casaClusterManager;

    // The cluster defintion
    private ClusterDefinition clusterDefinition;

    // Helper to form node API URLs
    private WebappInfo webappInfo;

    // Support bundle service
    private SupportBundleService supportBundleService;

    // Update NTP configuration across the cluster
    private NtpClusterService ntpClusterService;

    // Holds a registered callback and its node definition
    private class CallBackInfo {

        private CallBackFunction callBackFunction;

        private NodeDefinition nodeDefinition;

        public CallBackInfo(CallBackFunction function, NodeDefinition nodeDef) {
            callBackFunction = function;
            nodeDefinition = nodeDef;
        }

        /**
         * Runs the stored function with the stored node definition. For the cluster initialization
         * callback the definition was registered as null, and that callback does not read it.
         */
        public void handleResponse() {
            callBackFunction.run(nodeDefinition);
        }

        public NodeDefinition getNodeDefinition() {
            return nodeDefinition;
        }
    }

    // CallBack Registration map
    private class CallBackRegistrationMap {

        /**
         * Pending callbacks keyed by the id that was embedded in a deployment URL. An entry lives
         * from registration until the matching handleCallBacks call removes it.
         */
        private ConcurrentHashMap<Integer, CallBackInfo> idToCallBackInfoMap = new ConcurrentHashMap<Integer, ClusterDefinitionService.CallBackInfo>();

        /**
         * Last id handed out. The increment happens before the put, so ids start at 1 and are
         * never handed out twice during the life of this service.
         */
        private Integer callBackId = 0;

        /**
         * Increments the counter, stores the info under the new value and returns that value. The
         * first call returns 1, the second 2, and so on.
         */
        Integer registerCallBack(CallBackInfo callBackInfo) {
            idToCallBackInfoMap.put(callBackId = callBackId + 1, callBackInfo);
            return callBackId;
        }

        /**
         * Lookup and removal in one step. A second call with the same id returns null, which
         * handleCallBacks reports as an already handled response instead of running the callback
         * twice.
         */
        CallBackInfo findCallBackInfoById(Integer id) {
            CallBackInfo callBackInfo = idToCallBackInfoMap.get(id);
            if (null != callBackInfo) {
                idToCallBackInfoMap.remove(id);
            }

            return callBackInfo;
        }

        /**
         * Empty means every registered deployment has called back. The entry is removed before its
         * function runs, so inside the last outstanding callback this already returns true.
         * initClusterIfNeeded and setNodeNamesIfNeeded rely on that to detect the final node.
         */
        boolean isMapEmpty() {
            return idToCallBackInfoMap.isEmpty();
        }
    }

    // Holds the current cluster Password
    private PasswordChangeRequest passwordReq = new PasswordChangeRequest();

    private ClusterService clusterService;

    private HostnameService hostnameService;

    private RoleService roleService;

    private SecurityService securityService;

    private RequestIdExecutorService executor;

    private AppConfigService applicationConfigurationService;

    /**
     * Registry shared by every deployment path in this class. The master, data, replica, remote
     * collector and witness requests, and cluster initialization, all register here.
     */
    private CallBackRegistrationMap callBackRegistrationMap = new CallBackRegistrationMap();

    /**
     * Definitions whose callbacks arrived while others were still pending. setNodeNamesIfNeeded
     * applies their names only once the registry is empty, then starts a fresh list.
     */
    private ArrayList<NodeDefinition> nodesWaitingToUpdateInfo = new ArrayList<NodeDefinition>();

    /**
     * Uploaded certificate waiting to be installed. The initialization callback uploads and
     * activates it, then clears it. setCustomCert ignores null, so a certificate that was set
     * stays here until that callback consumes it.
     */
    private MultipartFile customCert;

    /**
     * Whether draining the callback registry should trigger cluster initialization.
     * prepareForInitCluster clears it, so a later drain does not start a second initialization.
     */
    private Boolean isNeedToInitCluster = false;

    // Look up cluster membership information
    private MembershipHelper membershipHelper;

    /**
     * Null until setMasterConfigurations runs. While null, validateNodeAddress accepts addresses
     * of either family.
     */
    private AddressFormat masterAddressFormat = null;

    // Hold the replica node address
    private String replicaAddress = null;

    private MasterCredentialsValidator masterCredentialsValidator;

    private AddressReachableChainValidator addressReachableChainValidator;

    /**
     * Starts at WAITING_TO_INITIALIZE. prepareForInitCluster moves it to INITIALIZING, the HA and
     * CA helpers may set ENABLING_HA or ENABLING_CA, and the initialization callback ends at
     * INITIALIZED or INITIALIZATION_FAILED. Once it is INITIALIZED, status reads switch from the
     * local map to the cluster document.
     */
    private ClusterState clusterState = ClusterState.WAITING_TO_INITIALIZE;

    // Master node deployment Call Back Function
    private final CallBackFunction masterNodeDeploymentCallBack = new CallBackFunction() {

        // Runs on the coordinating node when the master reports its deployment done. After naming
        // the cluster and marking the master CONFIGURED, it sends every other node its request,
        // and each of those registers its own callback. With only a master defined the registry is
        // empty here and initClusterIfNeeded initializes at once. With, say, two data nodes it
        // finds two pending callbacks and leaves initialization to whichever node reports last.
        @Override
        public void run(NodeDefinition nodeDefinition) {

            //After adding master we update state to CONFIGURING
            updateClusterInstallationState(InstallationState.CONFIGURING);

            // Set node name
            setNodeName(nodeDefinition);

            // Set Cluster name
            ClusterInfoRequest request = new ClusterInfoRequest().setClusterName(nodeDefinition.getName());
            // The name carried by the master's node definition becomes the cluster name.
            clusterService.updateClusterInfo(request);

            //Update node's info
            updateNodeInfo(nodeDefinition.getAddress());

            // The remaining nodes are contacted only after the master has been deployed. Their
            // requests take master credentials from the stored clusterDefinition.
            configureDataNodes(clusterDefinition.getData());

            // Besides sending a data-node request, configureReplicaNode records the replica
            // address, so HA is enabled around initialization.
            configureReplicaNode(clusterDefinition.getReplica());

            configureRCNodes(clusterDefinition.getRemoteCollector());

            configureWitnessNode(clusterDefinition.getWitness());

            // Init cluster if needed;
            initClusterIfNeeded(null);
        }
    };

    /**
     * Applies only when the membership holds exactly two witness slices: one just added and an old
     * one. The slice whose IP differs from the new witness is removed from the cluster and from
     * the local map. For example, with witnesses at W1 and W2 and the new one at W2, W1 is
     * removed. With zero or one witness nothing happens.
     */
    private final void removeObsoleteWitness() {
        Slice newWitness = membershipHelper.findNewWitnessSlice();
        List<Slice> witnessSlices = membershipHelper.findWitnessSlices();
        if (witnessSlices.size() == 2) {

            Slice oldWitness;
            // The new witness is matched with plain string equality here, while the local-map
            // cleanup below compares through systemFunction.ipAddressesEqual.
            if (newWitness.getIpAddress().equals(witnessSlices.get(0).getIpAddress())) {
                oldWitness = witnessSlices.get(1);
            } else {
                oldWitness = witnessSlices.get(0);
            }

            logger.info("Replacing witness " + oldWitness.getIpAddress() + " with the new added one : "
                    + newWitness.getIpAddress());

            // Removes the obsolete witness slice through the cluster service before its entry is
            // dropped from ipToStateMap.
            clusterService.removeSliceFromCluster(oldWitness.getSliceIdentifier(), null);

            removeOldWitnessFromLocalMap(oldWitness);
        }
    }

    /**
     * Deletes the map entry for the removed witness so status reports and the all-CONFIGURED check
     * before initialization no longer count it. A null slice is ignored, and only the first
     * matching key is removed.
     */
    private void removeOldWitnessFromLocalMap(Slice oldWitness) {
        if (null == oldWitness) {
            return;
        }

        String keyToRemove = null;
        for (Map.Entry<String, NodeInfo> nodeStateEntry : ipToStateMap.entrySet()) {
            if (null != nodeStateEntry && null != nodeStateEntry.getKey()
                    && systemFunction.ipAddressesEqual(oldWitness.getIpAddress(), nodeStateEntry.getKey())) {
                keyToRemove = nodeStateEntry.getKey();
                break;
            }
        }

        if (null != keyToRemove) {
            ipToStateMap.remove(keyToRemove);
        }
    }

    /**
     * Resolves each non-remote-collector address from the membership helper to its Slice. Null or
     * empty addresses and addresses with no slice are logged and skipped. The result is never
     * null: an empty set is returned when there is nothing to resolve.
     */
    public final Set<Slice> getNonRemoteCollectorSlices() {

        logger.info("Getting nonRC node addresses");
        Set<String> nonRemoteCollectorAddresses = membershipHelper.findNonRemoteCollectorSlices();

        if (nonRemoteCollectorAddresses == null || nonRemoteCollectorAddresses.isEmpty()) {
            logger.info("Couldn't get nonRC nodes: Was " + (nonRemoteCollectorAddresses == null ? "null" : "empty"));
            return new HashSet<>();
        }

        Set<Slice> result = new HashSet<>();

        logger.info("Collecting slices from node addresses");

        for (String node : nonRemoteCollectorAddresses) {
            if (node == null || node.isEmpty()) {
                logger.warn("Invalid node address : Null or Empty");
                continue;
            }

            Slice slice = membershipHelper.findSlice(node);
            if (slice == null) {
                logger.warn("Node with IP " + node + " not found in cluster");
                continue;
            }

            result.add(slice);

        }

        return result;
    }

    // Node deployment Call Back Function
    private final CallBackFunction nodeDeploymentCallBack = new CallBackFunction() {

        // Registered for nodes driven from this node through configureNode, and for a master
        // created directly through createMasterNode without a callback id. The node's own address
        // is passed as the receiver of its node status.
        @Override
        public void run(NodeDefinition nodeDefinition) {

            // Immediately remove entries of a witness that's to be replaced
            removeObsoleteWitness();

            // Only the master entry moves the cluster installation state to CONFIGURING here.
            // Other nodes leave it as it is.
            if (Objects.equals(nodeDefinition.getAddress(), nodeDefinition.getMasterAddress())) {
                updateClusterInstallationState(InstallationState.CONFIGURING);
            }

            finalizeNodeConfiguration(nodeDefinition, nodeDefinition.getAddress());

        }
    };

    // Single Node deployment Call Back Function
    private final CallBackFunction singleNodeDeploymentCallBack = new CallBackFunction() {

        // Registered by deployNode when a node sets itself up without a callback id. The
        // installation state is always moved to CONFIGURING, and the node status goes to the
        // master address rather than to the node itself.
        @Override
        public void run(NodeDefinition nodeDefinition) {

            // Immediately remove entries of a witness that's to be replaced
            removeObsoleteWitness();

            updateClusterInstallationState(InstallationState.CONFIGURING);

            finalizeNodeConfiguration(nodeDefinition, nodeDefinition.getMasterAddress());
        }
    };

    // Cluster initialization Call Back Function
    private final CallBackFunction clusterInitializationCallBack = new CallBackFunction() {

        // Runs when the asynchronous initialization started by initCluster completes. A replica
        // address still set here means activateAvailabilityIfNeeded did not enable HA before
        // initialization, for example because the cluster was already past NOT_INITIALIZED.
        @Override
        public void run(NodeDefinition nodeDefinition) {
            try {
                // Enable high availability if needed
                if (null != replicaAddress) {
                    enableHighAvailability();
                }

                // Configure Custom certificate if needed
                if (null != customCert) {
                    logger.info("Calling custom certificate. ");
                    securityService.uploadCertFileToCluster(customCert, clusterDefinition.getAdminPassword(), false);

                    logger.info("Activating custom certificate. ");
                    securityService.delegateActivateWebServerCert(WebServerCertificateAction.ACTIVATE, WebServerCertificateType.CUSTOM);

                    logger.info("Custom certificate is activated. ");
                    customCert = null;
                }
            } catch (Exception e) {
                // Any failure in HA or certificate handling marks the cluster failed and pushes
                // that state to the other nodes. The exception thrown next skips the config
                // update, the sync wait and the map clearing.
                setClusterConfigurationStatus(ClusterState.INITIALIZATION_FAILED);
                distributeClusterStateToAllNodes();
                throwCasaException("Failed to initialize cluster " + e.getMessage());
            }

            // Set by runReplaceNodes when no admin or replica slice is replaced. The flag is
            // cleared before the update is tried, so a failure does not leave it set for a later
            // initialization.
            if (finalizeAfterInit) {
                finalizeAfterInit = false;
                try {
                    clusterService.updateClusterConfig();
                } catch (Exception e) {
                    logger.error("Failed to update cluster Config via suite-api: {}", e.toString());
                    // On a failed config update the cluster service records a node-removal failure
                    // before the failed state is distributed and the exception is thrown.
                    clusterService.updateNodeRemoveFailureState();
                    clusterState = ClusterState.INITIALIZATION_FAILED;
                    distributeClusterStateToAllNodes();
                    throwCasaException("Failed to initialize cluster " + e.getMessage());
                }
            }

            // The INITIALIZED state is published only after the cluster service reports the
            // cluster in sync.
            clusterService.waitForClusterSync();

            // Set Cluster State to INITIALIZED;
            clusterState = ClusterState.INITIALIZED;
            distributeClusterStateToAllNodes();
            // Emptying the map re-enables precheckClusterDefinition, which rejects new definitions
            // while any entry exists. Reads then switch to the cluster document because the state
            // is INITIALIZED.
            ipToStateMap.clear();
        }
    };

    /**
     * Once true, getClusterStatus, getClusterConfState and getSingleNodeStatus answer from
     * ipToStateMap and clusterState until clusterState becomes INITIALIZED.
     */
    private boolean useLocalData = false;

    /**
     * Address-to-progress map shared by the create, add, replace and status paths. Keys are the
     * addresses exactly as received. setClusterStatus and fillNodeInfoMap replace the whole
     * instance, while the other methods change entries in place.
     */
    private ConcurrentHashMap<String, NodeInfo> ipToStateMap = new ConcurrentHashMap<>();

    private SystemFunction systemFunction;

    private ContinuousAvailabilityService continuousAvailabilityService;

    private OnlineStateService onlineStateService;

    private AppConfigService appConfigService;

    // CA Request from Cluster
    private ContinuousAvailabilityRequest caRequest;

    // CA added Pairs
    List<CAPair> addedPairs = new ArrayList<CAPair>();

    // Used to check if need to configure CA before partial init
    private boolean configureCABeforeInit = false;

    // Used to check if need to re-enable HA in case of Admin node removed
    private boolean reEnableHA = false;

    // Used to check if need to update the cluster config after init
    private boolean finalizeAfterInit = false;

    // Checks for operations in persistence state
    private OperationCheckerService operationCheckerService;

    /**
     * Builds the privileged shutdown command run by nodeOSRestart.
     */
    private GeneralCommandFactory generalCommandFactory;

    /**
     * Runs the cluster-document updates in configureCA and updateClusterInstallationState through
     * its retry helper, with the given failure message.
     */
    private FailureRecoveryUtility failureRecoveryUtility;

    private CasaAdminUserUtils adminUserUtils;

    /**
     * Log prefix that tags every message of the replace-nodes flow so the steps can be followed in
     * the log.
     */
    protected static final String REPLACE_NODES_WORKFLOW = "REPLACE-NODES-WORKFLOW: ";

    protected static final String ADD_NODES_WORKFLOW = "ADD-NODES-WORKFLOW: ";

    /**
     * Validates the FIPS setup of a node definition as the last step of validateNodeDefinition.
     */
    private FIPSChainValidator fipsChainValidator;

    /**
     * Logs at error level and throws. CasaException is thrown elsewhere in this class without a
     * throws clause, so it is unchecked. This method never returns normally, which is why callers
     * carry on straight after their null checks.
     */
    public void throwCasaException(String errorMsg) {
        logger.error(errorMsg);

        throw new CasaException(errorMsg);
    }

    /**
     * Shared tail of both node callbacks, in this order: cluster name if the node is the master,
     * node names (possibly deferred), CONFIGURED state with uuid and role, status sent to the
     * given address, then initialization if this was the last pending callback. Initialization is
     * forwarded to the node definition's master address.
     */
    private void finalizeNodeConfiguration(NodeDefinition nodeDefinition, String address) {

        // Set Cluster name
        if (Objects.equals(nodeDefinition.getAddress(), nodeDefinition.getMasterAddress())) {
            ClusterInfoRequest request = new ClusterInfoRequest().setClusterName(nodeDefinition.getName());
            clusterService.updateClusterInfo(request);
        }

        // Update node name if needed
        setNodeNamesIfNeeded(nodeDefinition);

        // Update node info
        updateNodeInfo(nodeDefinition.getAddress());

        // Send node status to master
        sendNodeState(nodeDefinition.getAddress(), address, nodeDefinition.getAdminPassword());

        // Init cluster if needed;
        initClusterIfNeeded(nodeDefinition.getMasterAddress());
    }

    /**
     * Generate the cluster definition from the public one and validate it
     */
    public void validateClusterDefinition(PublicClusterDefinition publicClusterDefinition) {
        // Converts and validates without storing anything. createCluster repeats the conversion
        // and stores the result only through validateCluster.
        ClusterDefinition clusterDef = generateClusterDefinition(publicClusterDefinition);
        validateClusterDefinition(clusterDef);
    }

    /**
     * A null public definition fails here, so the ClusterDefinition constructor always receives an
     * object.
     */
    private ClusterDefinition generateClusterDefinition(PublicClusterDefinition publicClusterDefinition) {
        if(null == publicClusterDefinition) {
            throw new CasaException("Empty Cluster Configuration.");
        }

        return new ClusterDefinition(publicClusterDefinition);
    }

    /**
     * Validate config file in chain
     */
    public void validateClusterDefinition(ClusterDefinition clusterDef) {

        // The CA pair string returned by the precheck is discarded on this validation-only path.
        // validateCluster is the path that keeps it.
        precheckClusterDefinition(clusterDef);

        clusterDefinitionChainValidator.validate(clusterDef);
    }

    /**
     * Rejects a definition while a configuration is in progress, which means any entry in
     * ipToStateMap. CA together with a replica is refused. Returns the CA pairs as a JSON string
     * when CA is requested, otherwise null.
     */
    private String precheckClusterDefinition(ClusterDefinition clusterDef) {

        // Check cluster state (If already configured)
        if (!ipToStateMap.isEmpty()) {
            logger.warn("The cluster has been starting configured earlier.");
            // The status URL in the message points at the master named by the incoming definition,
            // not at this node.
            String responseUrl = webappInfo.formUrl(clusterDef.getMaster().getAddress(), "/cluster/status");
            throwCasaException("The cluster configuration is already started. To check the status use this: " + responseUrl);
        }

        // If CA needed check it and generate it accordingly
        if (clusterDef.getEnableCa()) {
            if (null != clusterDef.getReplica()) {
                throwCasaException("Unable to configure CA and HA Cluster in a same time.");
            }

            return parseCAPairs(clusterDef);
        }

        return null;
    }

    /**
     * Validate node's data
     */
    public void validateNodeDefinition(SingleNodeDefinition singleNodeDefinition, String localAddress)
            throws CasaException {
        if (null == singleNodeDefinition) {
            throwCasaException("Node definition is null. Unable to configure.");
        }

        if (null == singleNodeDefinition.getMaster()) {
            throwCasaException("Master credentials is null. Unable to configure.");
        }

        if (null == singleNodeDefinition.getMaster().getMasterAddress()) {
            throwCasaException("Master admin password is null. Unable to configure.");
        }

        // Rejects an address already tracked in the local map, compared as exact string keys.
        if (ipToStateMap.containsKey(localAddress)) {
            throwCasaException(localAddress + "address is already used for another node in this cluster.");
        }

        // Built only for validation. The credentials validator sees it before the master address
        // is copied onto it, and the FIPS validator sees it after.
        NodeDefinition nodeDefinition = new NodeDefinition(singleNodeDefinition, localAddress);

        // Validate node and master data
        masterCredentialsValidator.validate(singleNodeDefinition.getMaster(), nodeDefinition);

        nodeDefinition.setMasterAddress(singleNodeDefinition.getMaster().getMasterAddress());

        // Validate FIPS environment
        fipsChainValidator.validate(nodeDefinition);

    }

    /**
     *
     * Removes the nodes paired with the provided data nodes (taking the cluster offline if the admin node is among
     * them), then adds the new data nodes. Call it twice, once with dry-run=true query parameter then if the first
     * call succeeds call the second time with dry-run=false
     */
    public List<Object> replaceNodesFromCluster(NodesDefinition nodesDefinition, HttpServletResponse response) {
        // Validate and send validate responses
        if (nodesDefinition.getDryRun()) {
            // Dry run: validation only. Any invalid node surfaces as an exception, so reaching the
            // status means every check passed. The response is 200 with no body.
            validateReplaceNodes(nodesDefinition);
            // If one of the nodes is not valid it will throw exception till this place
            response.setStatus(HttpServletResponse.SC_OK);
            return null;
        } else {
            // Password fields are masked by scrubJSONDoc before the definition is logged.
            logger.info("Replacing with data nodes: {}", StrFunction.scrubJSONDoc(StrFunction.toJson(nodesDefinition), "password"));
            // If dry-run flag is false validate and then replace nodes
            response.setStatus(HttpServletResponse.SC_ACCEPTED);

            return replaceNodes(nodesDefinition);
        }
    }

    /**
     * Validates on the receiving node, then forwards to the admin slice when that slice is not
     * local. The admin runs the whole method again, validation included, and its returned links go
     * back unchanged. On the admin the replacement runs asynchronously and the caller gets links
     * to poll.
     */
    public List<Object> replaceNodes(NodesDefinition nodesDefinition) {

        validateReplaceNodes(nodesDefinition);

        // Send the definition to Admin slice
        String masterIp = membershipHelper.findAdminSlicePublicIp();

        if (!systemFunction.isLocalSystem(masterIp)) {

            String url = webappInfo.formUrl(masterIp, "/cluster/replace/nodes");
            logger.info(REPLACE_NODES_WORKFLOW + "Forward to master node: " + masterIp);

            return secureRestTemplate.postForObject(url, nodesDefinition, List.class);
        }

        if (noNewNodesConfigured(nodesDefinition)) {
            logger.info(REPLACE_NODES_WORKFLOW + "No Nodes configured. Nothing to do.");
            return null;
        }

        // Reset before the background work starts, so a status poll right after this call does not
        // report a previous INITIALIZED.
        clusterState = ClusterState.WAITING_TO_INITIALIZE;

        executor.execute(new Runnable() {

            public void run() {
                ClusterDefinitionService.this.runReplaceNodes(nodesDefinition);
            }
        });

        // The two links are the per-node status and the cluster info endpoints on this node.
        List<Object> response = new ArrayList<Object>();
        response.add(new Link(webappInfo.formUrl("/cluster/status"), "nodeAdditionStatus"));
        response.add(new Link(webappInfo.formUrl("/cluster/info"), "clusterStatus"));

        return response;

    }

    public void validateReplaceNodes(NodesDefinition nodesDefinition) {

        logger.info(REPLACE_NODES_WORKFLOW + "Validate Cluster State.");
        // Fails when the cluster is not in a state that allows adding nodes. The replace flow uses
        // the ADD_NODES operation for this check.
        operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.ADD_NODES);

        logger.info(REPLACE_NODES_WORKFLOW + "Validate Replaced Nodes Definition.");
        validateReplaceNodesDefinition(nodesDefinition);
    }

    /**
     * Order matters. Pairs to remove are computed first. The cluster goes offline before removal
     * only when an admin or replica slice is among them; otherwise finalizeAfterInit makes the
     * initialization callback update the cluster config. addNodes then validates again against the
     * reduced membership and deploys the new nodes.
     */
    private void runReplaceNodes(NodesDefinition nodesDefinition) {

        // Get nodes to remove, and if a removed node is admin or replica,
        // handle accordingly
        logger.info(REPLACE_NODES_WORKFLOW + "Get nodes to be remove.");
        ArrayList<String> dataNodesToRemove = new ArrayList<String>();
        boolean removingAdmin = getRemovableDataNodes(nodesDefinition, dataNodesToRemove);

        if (removingAdmin) {
            logger.info(REPLACE_NODES_WORKFLOW + "Take cluster offline due to removable admin node.");
            takeClusterOfflineAdminReplacement();
        } else {
            logger.info(REPLACE_NODES_WORKFLOW + "FinalizeAfterInit set true.");
            finalizeAfterInit = true;
        }

        // Remove Nodes
        logger.info(REPLACE_NODES_WORKFLOW + "Remove Nodes: " + dataNodesToRemove);
        removeNodes(dataNodesToRemove);

        // Add Nodes
        logger.info(REPLACE_NODES_WORKFLOW + "Add Nodes");
        addNodes(nodesDefinition);

    }

    /**
     * First asks for the offline transition without force. Any exception leads to one retry with
     * force set to true; a failure of that retry propagates to runReplaceNodes.
     */
    private void takeClusterOfflineAdminReplacement() {
        try {
            logger.info(REPLACE_NODES_WORKFLOW + "take Cluster Offline");
            String reason = "Take cluster Offline to replace node(s)";
            continuousAvailabilityService.takeFullClusterOffline(null, false, true, reason, false);

        } catch (Exception e) {
            logger.warn("Failed to take cluster offline: " + e.getMessage());
            logger.info(REPLACE_NODES_WORKFLOW + "Take cluster offline with force=true");
            String reason = "Take cluster Offline to replace node(s)";
            continuousAvailabilityService.takeFullClusterOffline(null, true, true, reason, false);
        }
    }

    /**
     * For each new data node, looks up the existing slice at its pair address and removes that
     * slice's current partner. Example: new N paired with existing P, with P paired to Q, queues
     * Q's slice id. Slices without a partner add nothing. Fills the caller's list and returns true
     * when any queued slice is admin or replica.
     */
    private boolean getRemovableDataNodes(NodesDefinition nodesDefinition, ArrayList<String> dataNodesToRemove) {

        List<NodeDefinition> dataNodes = nodesDefinition.getData();
        if (null == dataNodes || dataNodes.isEmpty()) {
            logger.info(REPLACE_NODES_WORKFLOW + "There is no Data node to remove.");
            return false;
        }

        boolean removingAdmin = false;
        // Get associated nodes for removal from pair nodes
        for (NodeDefinition node : dataNodes) {
            Slice slice = casaClusterManager.getSlice(node.getPairAddress());
            Slice sliceToRemove = casaClusterManager.getSlice(slice.getPairSliceIdentifier());

            if (null == sliceToRemove) {
                continue;
            }

            // If the removable node is replica or master we need to do
            // replacements
            if (membershipHelper.isAdminOrReplicaSlice(sliceToRemove.getIpAddress())) {
                // When an admin or replica slice is replaced, HA must be re-enabled later. The new
                // node's address becomes the replica address, and if several qualify the last one
                // wins.
                removingAdmin = true;
                setReEnableHA(true);
                setReplicaAddress(node.getAddress());
            }

            // Add node to the removables list
            dataNodesToRemove.add(sliceToRemove.getSliceIdentifier());
        }

        return removingAdmin;
    }

    private void removeNodes(ArrayList<String> slicesToRemove) {
        logger.info(REPLACE_NODES_WORKFLOW + "Removing nodes: " + slicesToRemove);
        // Removes the slices by identifier through the cluster service. The completion log below
        // is reached only if this call returns without throwing.
        clusterService.removeSlicesFromCluster(slicesToRemove, false, false, null, true, false);

        logger.info(REPLACE_NODES_WORKFLOW + "Removed nodes finished successfully: " + slicesToRemove);

    }

    /**
     * addNodesToCluster: Call api/cluster/add/nodes; undergoes validation;
     */
    public List<Object> addNodesToCluster(NodesDefinition nodesDefinition, HttpServletResponse response) {
        // Same dry-run split as replaceNodesFromCluster: validation with 200 and a null body, or a
        // real addition with 202 and the links that addNodes returns.
        if (nodesDefinition.getDryRun()) {
            validateAddNodes(nodesDefinition);
            response.setStatus(HttpServletResponse.SC_OK);
            return null;
        } else {
            logger.info("Creating data node with definition: {}", StrFunction.scrubJSONDoc(StrFunction.toJson(nodesDefinition), "password"));
            response.setStatus(HttpServletResponse.SC_ACCEPTED);
            return addNodes(nodesDefinition);
        }
    }

    /**
     *
     * Performs Cluster state validation then forwards the request to Master node Then incorporates Validation
     *
     * @param nodesDefinition
     */
    public List<Object> addNodes(NodesDefinition nodesDefinition) {

        // this is where we do pre-addition validation:
        addedPairs = validateAddNodes(nodesDefinition); // it will throw exceptions in case of invalid definition of nodes

        // Send the definition to Admin slice
        String masterIp = membershipHelper.findAdminSlicePublicIp();
        // The validated CA pairs are stored in addedPairs before forwarding. A non-admin node
        // sends the definition to the admin slice, which validates and stores them again on its
        // side.
        if (!systemFunction.isLocalSystem(masterIp)) {

            String url = webappInfo.formUrl(masterIp, "/cluster/add/nodes");
            logger.info(ADD_NODES_WORKFLOW + "Forwarding to Admin Node: " + masterIp);

            return secureRestTemplate.postForObject(url, nodesDefinition, List.class);
        }

        // A definition with master, data, witness and remote collectors all null is accepted and
        // does nothing. Empty lists do not count as absent.
        if (noNewNodesConfigured(nodesDefinition)) {
            logger.info(ADD_NODES_WORKFLOW + "No Nodes configured. Nothing to do.");
            return null;
        }

        // addedPairs is non-null only when CA is enabled, and that is the only case where this
        // flag is set, so configureCA never runs on a null list.
        Cluster cluster = casaClusterManager.getCluster();
        if (cluster.getCaState().equals(ContinuousAvailabilityState.ENABLED)) {
            logger.info(ADD_NODES_WORKFLOW + "Set flag to configure CA.");
            setConfigureCABeforeInit(true);
        }

        // Set the using Local data flag
        setUseLocalData(true);

        // We need to initialize cluster after setting nodes to configure
        setNeedToInitCluster(true);

        // Fill nodes in NodeInfo map
        fillNodeInfoMap(nodesDefinition);
        // The map is rebuilt first, existing slices as CONFIGURED and new ones as
        // WAITING_TO_CONFIGURE, then the state is reset. configureNode marks entries CONFIGURING
        // and throws for an address missing from the map, so this order is needed.
        clusterState = ClusterState.WAITING_TO_INITIALIZE;

        // Run the configuration process as the flags had been set
        new Thread(new Runnable() {

            // Runs on a plain thread so the request returns at once. Each call registers one
            // callback per node. The last callback to arrive drains the registry and triggers
            // initialization through the master address carried by the node definitions.
            public void run() {
                configureDataNodes(nodesDefinition.getData(), nodesDefinition.getMaster());
                configureRCNodes(nodesDefinition.getRemoteCollector(), nodesDefinition.getMaster());
                configureWitnessNode(nodesDefinition.getWitness(), nodesDefinition.getMaster());

            }
        }).start();

        // The add flow returns only the status link, unlike the replace flow, which also returns
        // the cluster info link.
        List<Object> response = new ArrayList<Object>();
        response.add(new Link(webappInfo.formUrl("/cluster/status"), "status"));
        return response;
    }

    /**
     * Validate Cluster state and incorporate the validation in cluster definition process
     *
     * @param nodesDefinition
     */
    public List<CAPair> validateAddNodes(NodesDefinition nodesDefinition) {

        // Checks that the cluster allows adding nodes, then validates the definition. The returned
        // CA pairs are null when CA is not enabled.
        logger.info(ADD_NODES_WORKFLOW + "Validate Cluster State");
        operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.ADD_NODES);

        logger.info(ADD_NODES_WORKFLOW + "Validate Nodes Definition.");
        return validateNodesDefinition(nodesDefinition);
    }

    /**
     * True only when the admin's CA document shows both regions ONLINE or both OFFLINE. A missing
     * document or a mixed or other combination gives false.
     */
    public boolean areBothRegionsOnlineOrOffline() {
        CaDoc doc = continuousAvailabilityService.getLatestCaDocFromAdmin();
        if (null == doc) {
            return false;
        }

        logger.info("CA doc is : " + doc.toString());
        RegionState aState = doc.getRegionState(CaRegion.REGION_A);
        RegionState bState = doc.getRegionState(CaRegion.REGION_B);

        if ((RegionState.ONLINE.equals(aState) && RegionState.ONLINE.equals(bState))
                || (RegionState.OFFLINE.equals(aState) && RegionState.OFFLINE.equals(bState))) {
            return true;
        }

        return false;
    }

    /**
     * Validate in chain nodes definition
     *
     * @param nodesDefinition
     */
    public List<CAPair> validateNodesDefinition(NodesDefinition nodesDefinition) {

        // Address and credential checks run for every cluster. Pairs are collected only when CA is
        // enabled; otherwise the result is null.
        validateNewNodesDefinition(nodesDefinition);

        Cluster cluster = casaClusterManager.getCluster();
        if (cluster.getCaState().equals(ContinuousAvailabilityState.ENABLED)) {
            return collectCAPairs(nodesDefinition);
        }

        return null;
    }

    public void validateReplaceNodesDefinition(NodesDefinition nodesDefinition) {

        // Shared address and credential checks come first. The pairing rules below apply only to
        // CA-enabled clusters with at least one new data node.
        validateNewNodesDefinition(nodesDefinition);

        Cluster cluster = casaClusterManager.getCluster();

        // we only support Replace operations if CA is enabled:
        // check CA state
        if (!cluster.getCaState().equals(ContinuousAvailabilityState.ENABLED)) {
            logger.info("CA is not enabled. nothing else to validate.");
            return;
        }

        if (null == nodesDefinition.getData() || 0 == nodesDefinition.getData().size()) {
            return;
        }

        // Check slices state
        Map<String, Slice> slices = casaClusterManager.getCluster().getSlices();
        continuousAvailabilityService.validateSlices(slices);

        Set<String> dataNodesToRemove = new HashSet<String>();
        // validate new paired data nodes definition
        // for all data nodes in the new nodesDefinition:
        Set<String> pairNodes = new HashSet<String>();
        // Each new data node needs a pair address and a region. The pair must be an existing slice
        // in the other region, and no two new nodes may name the same pair slice.
        for (NodeDefinition node : nodesDefinition.getData()) {
            if (null == node.getPairAddress() || null == node.getRegion()) {
                throwCasaException("Unable to add new data node(" + node.getAddress()
                                   + ") in CA enabled cluster without specified pair node and region.");
            }

            Slice pairSlice = casaClusterManager.getSlice(node.getPairAddress());
            if (null == pairSlice) {
                throwCasaException("Unable to add new data node(" + node.getAddress()
                                   + ") in CA enabled cluster with invalid pair node.");
            } else if (
                       node.getRegion().equals(pairSlice.getRegion())) {
                throwCasaException("Unable to add new data node(" + node.getAddress()
                                   + ") in CA enabled cluster with the same region as in specified pair node.");
            }

            // Check for duplications
            if (pairNodes.contains(pairSlice.getSliceIdentifier())) {
                throwCasaException("Unable to add new data node(" + node.getAddress()
                                   + ") in CA enabled cluster with already used pairNode for the another new Data node.");
            }

            pairNodes.add(pairSlice.getSliceIdentifier());

            // The slice to be replaced is the current partner of the named pair. A pair without a
            // partner only logs a warning and queues nothing.
            Slice sliceToRemove = casaClusterManager.getSlice(pairSlice.getPairSliceIdentifier());

            if (null == sliceToRemove) {
                logger.warn("Node To Remove is null.");
                continue;
            }

            // verify that the node to be removed is not the master node
            if (membershipHelper.isAdminSlice(sliceToRemove.getIpAddress())) {
                throw new CasaException("Unable to remove/replace Master Node.");
            }
            dataNodesToRemove.add(sliceToRemove.getSliceIdentifier());

        }

        //check for new nodes being configured as pairNodes and as nodes being removed in the same time
        pairNodes.retainAll(dataNodesToRemove);
        if (!pairNodes.isEmpty()) {
            throwCasaException(
                               "Unable to replace nodes. The same node(s) is(are) being configured as node(s) to be removed and as a existing pair(s) in the same time, uuid(s): "
                                               + pairNodes.toString());
        }

        // ensure all slices not going to be removed are online:
        List<String> addresses = new ArrayList<String>();
        // Every slice that stays in the cluster must answer; slices being removed are left out of
        // the responsiveness check.
        for (Slice slice : membershipHelper.getClusterSlices()) {
            if (!dataNodesToRemove.contains(slice.getSliceIdentifier())) {
                addresses.add(slice.getIpAddress());
            }
        }

        onlineStateService.verifySlicesResponsive(addresses);
    }

    /**
     * Validate new configured nodes definition
     * @param nodesDefinition
     */
    private void validateNewNodesDefinition(NodesDefinition nodesDefinition) {

        // Nothing to validate when no node group is present at all.
        if (noNewNodesConfigured(nodesDefinition)) {
            return;
        }

        // Validate master credentials
        MasterCredentials masterCredentials = nodesDefinition.getMaster();
        // The credentials are checked without a node definition.
        masterCredentialsValidator.validate(masterCredentials, null);

        // Validate old and new data nodes
        String masterAddress = masterCredentials.getMasterAddress();
        // The master address from the credentials is copied onto each data and remote collector
        // definition before the reachability chain runs. The caller's objects are changed in
        // place.
        if (null != nodesDefinition.getData()) {
            validateNodes(nodesDefinition.getData(), masterAddress);
        }

        if (null != nodesDefinition.getRemoteCollector()) {
            validateNodes(nodesDefinition.getRemoteCollector(), masterAddress);
        }

        if (null != nodesDefinition.getWitness()) {
            NodeDefinition witness = nodesDefinition.getWitness();
            witness.setMasterAddress(masterAddress);
            addressReachableChainValidator.validate(witness);

        }
    }

    /**
     * True only when all four groups are null.
     */
    private boolean noNewNodesConfigured(NodesDefinition nodesDefinition) {
        return (nodesDefinition.getMaster() == null && nodesDefinition.getData() == null
                && nodesDefinition.getWitness() == null && nodesDefinition.getRemoteCollector() == null);
    }

    /**
     * Check for CA pairs and create an array
     *
     * @param nodesDefinition
     */
    private List<CAPair> collectCAPairs(NodesDefinition nodesDefinition) {

        // Builds CAPair(regionA, regionB) entries and checks the count. newNodesSize starts at the
        // number of new nodes, drops by 2 for each all-new pair counted from its Region A side and
        // by 1 for each node paired with an existing slice. Example: new A1 (REGION_A) and B1
        // (REGION_B) naming each other give 2-2=0 and one pair. Two new REGION_A nodes naming each
        // other give -2 and fail.
        List<CAPair> newPairs = new ArrayList<CAPair>();
        // Validate new pairs configurations
        List<NodeDefinition> dataNodes = nodesDefinition.getData();
        if (null == dataNodes || dataNodes.isEmpty()) {
            logger.info("Data nodes field is empty. Nothing to collect.");
            return new ArrayList<>();
        }

        int newNodesSize = dataNodes.size();
        for (NodeDefinition dataNode : dataNodes) {
            if (null == dataNode.getRegion() || null == dataNode.getPairAddress()) {
                throwCasaException("Need to specify data node" + dataNode.getAddress()
                                   + " domain and pair Address in CA enabled cluster.");
            }

            Slice pairSlice = membershipHelper.findSlice(dataNode.getPairAddress());
            // Two new pair
            if (null == pairSlice) {
                // Both nodes are new: the pair is added once, from its Region A side
                if (dataNode.getRegion().equals(CaRegion.REGION_A)) {
                    newPairs.add(new CAPair(dataNode.getAddress(), dataNode.getPairAddress()));
                    newNodesSize -= 2;
                }
            } else {
                // An existing slice may take a new partner only if it has none yet.
                if (null != pairSlice.getPairSliceIdentifier()) {
                    throwCasaException("The slice with ip address " + pairSlice.getIpAddress()
                                       + " has already a pair with ip address " + pairSlice.getPairSliceIdentifier());
                }

                // We added only one node
                if (dataNode.getRegion().equals(CaRegion.REGION_A)) {
                    if (pairSlice.getRegion().equals(CaRegion.REGION_A)) {
                        throwCasaException("Specified node " + dataNode.getAddress() + " and pair-Node "
                                + dataNode.getPairAddress() + " are in the same Region");
                    }

                    // The Region A address always comes first in the pair. configureCA relies on
                    // that order when it tags the first slice REGION_A and the second REGION_B.
                    newPairs.add(new CAPair(dataNode.getAddress(), dataNode.getPairAddress()));
                    newNodesSize--;
                } else {
                    if (pairSlice.getRegion().equals(CaRegion.REGION_B)) {
                        throwCasaException("Specified node " + dataNode.getAddress() + " and pair-Node "
                                + dataNode.getPairAddress() + " are in the same Region");
                    }

                    newPairs.add(new CAPair(dataNode.getPairAddress(), dataNode.getAddress()));
                    newNodesSize--;
                }
            }
        }

        if (0 != newNodesSize) {
            throwCasaException("Invalid Configuration of the pairs.");
        }

        return newPairs;
    }

    /**
     * Perform chain validation
     *
     * @param nodesDefinition
     * @param masterAddress
     */
    private void validateNodes(List<NodeDefinition> nodesDefinition, String masterAddress) {
        // Each definition gets the master address before the reachability chain validates it. The
        // caller's list is changed in place.
        for (NodeDefinition nodeDefinition : nodesDefinition) {
            nodeDefinition.setMasterAddress(masterAddress);
            addressReachableChainValidator.validate(nodeDefinition);
        }
    }

    /**
     * Entry point to the created cluster method. First generate cluster Definition then create and validate cluster.
     *
     * @param publicClusterDefinition
     * @param mpf
     */
    public PublicClusterDefinitionResource createCluster(PublicClusterDefinition publicClusterDefinition, MultipartFile mpf) {
        // The returned link uses the master address of the stored clusterDefinition field, which
        // validateCluster set during the call before.
        ClusterDefinition clusterDef = generateClusterDefinition(publicClusterDefinition);
        createCluster(clusterDef, mpf);
        PublicClusterDefinitionResource resource1 = new PublicClusterDefinitionResource(publicClusterDefinition);
        String responseUrl = webappInfo.formUrl(clusterDefinition.getMaster().getAddress(), "/cluster/status");
        resource1.add(new Link(responseUrl));
        return resource1;
    }

    /**
     * Entry point to the create cluster logic
     */
    public ClusterDefinitionResource createCluster(ClusterDefinition clusterDef, MultipartFile mpf) {
        // Order matters. validateCluster stores the definition and the CA request. Names are
        // generated before setNodesStates copies them into the map. The password and configuration
        // flags must be ready before the master request goes out.
        if (null == clusterDef) {
            logger.info("The cluster definition is null.");
            return new ClusterDefinitionResource();
        }

        validateCluster(clusterDef);
        generateNodeNames(clusterDef);
        configurePasswordRequest();
        setClusterConfigs(mpf);

        // Start configuration if validation passes
        configureMasterNode();
        return generateConfigureClusterResponse();
    }

    /**
     * Wraps the stored definition with a link to the cluster status endpoint on the master.
     */
    private ClusterDefinitionResource generateConfigureClusterResponse() {

        ClusterDefinitionResource clusterDefinitionResource = new ClusterDefinitionResource();
        clusterDefinitionResource.setCluster(clusterDefinition);
        String responseUrl = webappInfo.formUrl(clusterDefinition.getMaster().getAddress(), "/cluster/status");
        clusterDefinitionResource.add(new Link(responseUrl));
        return clusterDefinitionResource;
    }

    /**
     * setNodesStates may throw after the init flag and certificate are already set, and in that
     * case useLocalData stays as it was.
     */
    private void setClusterConfigs(MultipartFile mpf) {
        // Set cluster configuration flags
        setNeedToInitCluster(clusterDefinition.getInit());
        setCustomCert(mpf);
        setNodesStates();
        setUseLocalData(true);
    }

    /**
     * Data and remote collector nodes get numbered names. The master and replica get fixed names
     * only when theirs are null or empty, and the witness keeps whatever it has.
     */
    public void generateNodeNames(ClusterDefinition clusterDef) {
        generateNodeNames("GeneratedDataNodeName", clusterDef.getData());
        generateNodeNames("GeneratedRCNodeName", clusterDef.getRemoteCollector());

        NodeDefinition master = clusterDef.getMaster();
        if(null != master && (null == master.getName() || master.getName().isEmpty())) {
            master.setName("GeneratedMasterNodeName");
        }

        NodeDefinition replica = clusterDef.getReplica();
        if(null != replica && (null == replica.getName() || replica.getName().isEmpty())) {
            replica.setName("GeneratedReplicaNodeName");
        }
    }


    /**
     * Unnamed nodes take the first free numeric suffix. Three unnamed nodes become name0, name1,
     * name2. With [unnamed, name0, unnamed] the first gets name1 because name0 is taken, and the
     * last gets name2.
     */
    public void generateNodeNames(String name, List<NodeDefinition> nodes) {
        if(null == nodes) {
            return;
        }

        // if slice name is empty, generate name
        int dni = 0;
        for(NodeDefinition node : nodes) {
            if(null != node.getName() && !node.getName().isEmpty()) {
                continue;
            }

            // dni is not incremented after use. The next call finds the name just assigned and
            // moves past it.
            dni = getNextAvailableID(name, dni,  nodes);
            node.setName(name +  dni);
        }
    }


    /**
     * Returns the smallest id at or above the given one that no node's name equals name+id. A
     * match restarts a full scan with id+1 through recursion, and the value returned is already
     * free across the list.
     */
    public int getNextAvailableID(String name, int id, List<NodeDefinition> nodes) {
        for (NodeDefinition node : nodes) {
            if((name + id).equals(node.getName())) {
                id = getNextAvailableID(name, ++id, nodes);
            }
        }

        return id;
    }

    /**
     * Validate cluster definition in chain
     *
     * @param clusterDef
     */
    public void validateCluster(ClusterDefinition clusterDef) {
        // The CA request is rebuilt or cleared on every validation, so a stale request from an
        // earlier definition is not carried over. The definition is stored only after the chain
        // validator passes.
        String caPairs = precheckClusterDefinition(clusterDef);
        if (null != caPairs) {
            caRequest = new ContinuousAvailabilityRequest();
            caRequest.setPairs(caPairs);

            caRequest.setFaultDomain1DisplayName(clusterDef.getFaultDomain1DisplayName());
            caRequest.setFaultDomain2DisplayName(clusterDef.getFaultDokmain2DisplayName());
        } else {
            caRequest = null;
        }

        clusterDefinitionChainValidator.validate(clusterDef);
        setClusterDefinition(clusterDef);
    }

    /**
     * Both this address and each admin slice go through systemFunction.stripPortAndBracketsIfAny
     * before the exact string comparison.
     */
    boolean isAdminSlice(String ipAddress) {
        ipAddress = systemFunction.stripPortAndBracketsIfAny(ipAddress);
        String[] adminSlices = roleService.getRoleState().getAdminSlices();
        for (String s : adminSlices) {
            s = systemFunction.stripPortAndBracketsIfAny(s);
            if (ipAddress.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse Continues availability information. Get pairs so it could add them in cluster definition process
     *
     * @param clusterDef
     * @return CA pairs.
     */
    private String parseCAPairs(ClusterDefinition clusterDef) {
        // Collects Region A addresses with their pairs. Example: master M (A, pair P), data P (B),
        // D (A, pair E), E (B). Region sets {M,D} and {P,E} have equal size, no overlap, and 3+1=4
        // equals 2+2, so the result is the JSON object {M:P, D:E}. Data nodes that are not
        // REGION_A are counted only through their partner's pair address.
        if (!clusterDef.getEnableCa()) {
            return null;
        }

        List<NodeDefinition> data = clusterDef.getData();
        if (null == data) {
            throwCasaException("Data nodes can't be null.");
        }

        Map<String, String> nodePairs = new HashMap<String, String>();
        NodeDefinition master = clusterDef.getMaster();

        if (!CaRegion.REGION_A.equals(master.getRegion())) {
            throwCasaException("Unable to parse CA pairs: master should be in first domain");
        }

        Set<String> region1Nodes = new LinkedHashSet<>();
        Set<String> region2Nodes = new LinkedHashSet<>();

        String region1address = master.getAddress();
        // A localhost master address is replaced by the pair address of the data node whose own
        // pair resolves to this system, that is, the master's real address as seen from its Region
        // B partner.
        if (systemFunction.isLocalhost(region1address)) {
            // convert to the correct (non localhost) ip
            for (NodeDefinition node : clusterDef.getData()) {
                if (systemFunction.isLocalSystem(node.getPairAddress())) {
                    region1address = node.getPairAddress();
                    break;
                }
            }
        }
        String region2address = master.getPairAddress();

        if (null == region1address || null == region2address) {
            throwCasaException("Unable to parse CA Pairs: address/pairAddress field(s) is/are null.");
        }

        region1Nodes.add(region1address);
        region2Nodes.add(region2address);

        nodePairs.put(region1address, region2address);

        for (NodeDefinition node : clusterDef.getData()) {
            if (!CaRegion.REGION_A.equals(node.getRegion())) {
                continue;
            }

            region1address = node.getAddress();
            region2address = node.getPairAddress();

            if (null == region1address || null == region2address) {
                throwCasaException("Unable to parse CA Pairs: address/pairAddress field(s) is/are null.");
            }

            region1Nodes.add(region1address);
            region2Nodes.add(region2address);

            nodePairs.put(region1address, region2address);
        }

        if (region1Nodes.size() != region2Nodes.size()) {
            throw new CasaException("Region sizes are not equal. Unable to enable CA ");
        }

        Set<String> intersection = new HashSet<>(region1Nodes);
        intersection.retainAll(region2Nodes);

        if (!intersection.isEmpty()) {
            throw new CasaException("Unable to enable CA. There was a duplication of nodes in DCs.");
        }

        // Check if domains of all data nodes are set by the user
        if (data.size() + 1 != (region1Nodes.size() + region2Nodes.size())) {
            throw new CasaException("Need to specify all data nodes domains.");
        }

        return new JSONObject(nodePairs).toString();
    }

    /**
     * Shorthand that also reports ENABLING_HA through clusterState.
     */
    private void enableHighAvailability() {
        enableHighAvailability(true);
    }

    /**
     * configureCA passes false so clusterState stays unchanged during the add flow. updateNodeRole
     * throws if the replica address is not a key of ipToStateMap. The replica address is cleared
     * afterwards, so HA is not enabled again for it.
     */
    private void enableHighAvailability(boolean updateState) {

        if (updateState) {
            clusterState = ClusterState.ENABLING_HA;
        }

        // Enable high availability on new replica node
        applicationConfigurationService.enableHighAvailability(replicaAddress);

        // Refresh the replica node role
        updateNodeRole(replicaAddress);

        setReplicaAddress(null);
    }

    /**
     * Enables CA with the request built by validateCluster, then clears it so a later
     * initialization does not repeat it.
     */
    private void enableContinuousAvailability() {
        clusterState = ClusterState.ENABLING_CA;
        continuousAvailabilityService.enableContinuousAvailability(caRequest, false);
        caRequest = null;
    }

    /**
     * Perform cluster initialization operation
     *
     * @param ipAddress
     *            the IP address of the caller slice. Used to check if called from master node
     */
    public ResourceSupport initCluster(String ipAddress) {

        // Order matters. The state is validated first. prepareForInitCluster registers the
        // completion callback and may enable HA or CA synchronously. The INITIALIZING state then
        // goes to the other nodes before the asynchronous initialization starts. A null ipAddress
        // marks an internal call and yields a null response.
        logger.trace("Initialize cluster");

        // Validate params
        validateClusterStateToInit(ipAddress);

        // Prepare data to perform initialization
        Integer callBackId = prepareForInitCluster();

        // Distribute cluster state
        distributeClusterStateToAllNodes();

        // Start cluster initialization with the registered callback
        clusterService.initializeClusterAsyncWithCallBack(callBackId);

        // return cluster Api
        return generateInitClusterResponse(ipAddress);
    }

    /**
     * Distribute cluster state
     */
    private void distributeClusterStateToAllNodes() {
        // Built from the local map. Every entry whose role string is not MASTER, including entries
        // with no role, receives a JSON PUT on its cluster status endpoint through the secure
        // template.
        logger.info("Distribute Cluster status.");
        ClusterStatusResource clusterStatusResource = getStatusFromLocalMap();
        logger.info("Cluster State: " + clusterStatusResource.toString());

        // Send the cluster state to all nodes except for the master
        for (NodeStatusResource nodeStatusResource : clusterStatusResource.getNodesStates()) {
            if (!NodeRole.MASTER.toString().equals(nodeStatusResource.getNodeRole())) {
                String address = nodeStatusResource.getNodeAddress();
                String url = webappInfo.formUrl(address, "/cluster/status");
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

                logger.info("Updating cluster state in " + address + " node.");
                secureRestTemplate.put(url, new HttpEntity<>(clusterStatusResource, headers));
            }
        }
    }

    /**
     * A caller address, when given, must be an admin slice. The map must be non-empty and every
     * node in it CONFIGURED. Internal calls pass null and skip the admin check.
     */
    private void validateClusterStateToInit(String ipAddress) {

        if (null != ipAddress && !isAdminSlice(ipAddress)) {
            throwCasaException("Can't initialize Cluster from non master slice {" + ipAddress + "}");
        }

        if (ipToStateMap.isEmpty()) {
            throwCasaException("Can't initialize an empty Cluster.");
        }

        for (Map.Entry<String, NodeInfo> nodeStateEntry : ipToStateMap.entrySet()) {
            if (!nodeStateEntry.getValue().getNodeState().equals(NodeState.CONFIGURED)) {
                throwCasaException("Can't initialize the Cluster, as the node {" + nodeStateEntry.getKey()
                        + "} is not CONFIGURED.");
            }
        }
    }

    /**
     * The installation state becomes CONFIGURED and the init flag is cleared before availability
     * is enabled. The completion callback is registered with a null node definition because
     * clusterInitializationCallBack does not use one.
     */
    private Integer prepareForInitCluster() {

        updateClusterInstallationState(InstallationState.CONFIGURED);

        isNeedToInitCluster = false;

        // Enable HA or CA if needed
        activateAvailabilityIfNeeded();

        clusterState = ClusterState.INITIALIZING;
        Integer callBackId = callBackRegistrationMap.registerCallBack(new CallBackInfo(clusterInitializationCallBack,
                null));

        return callBackId;
    }

    /**
     * A pending replica takes precedence over a pending CA request. HA is enabled here only while
     * the cluster document shows no online state or NOT_INITIALIZED; otherwise the replica address
     * is left for the initialization callback.
     */
    private void activateAvailabilityIfNeeded() {
        if (null != replicaAddress) {
            Cluster cluster = casaClusterManager.getCluster();
            if (null == cluster) {
                throwCasaException("Unable to determine cluster state.");
            }

            ClusterOnlineState onlineState = cluster.getOnlineState();
            // Enable High Availability if cluster is NOT INITIALIZED
            if (null == onlineState || ClusterOnlineState.NOT_INITIALIZED == onlineState) {
                enableHighAvailability();
            }
        } else if (null != caRequest) {
            enableContinuousAvailability();
        }
    }

    /**
     * No response body for internal initialization. External callers get a link to the status
     * endpoint on their own address.
     */
    private ResourceSupport generateInitClusterResponse(String ipAddress) {
        if (null == ipAddress) {
            return null;
        }

        ResourceSupport resourceSupport = new ResourceSupport();
        String responseUrl = webappInfo.formUrl(ipAddress, "/cluster/status");
        resourceSupport.add(new Link(responseUrl));
        return resourceSupport;
    }

    /**
     * Check that the node addresses are all of the same IP version.
     */
    private void checkNodesAddresses() {

        // The first address whose family can be read fixes the expected family. A later address of
        // the other family clears the whole map and throws. Addresses that are neither IPv4 nor
        // IPv6 literals are skipped.
        boolean isIPv6Addresses = false;
        boolean isIPv4Addresses = false;

        for (Map.Entry<String, NodeInfo> nodeStateEntry : ipToStateMap.entrySet()) {
            String nodeAddress = nodeStateEntry.getKey();
            if ((IPHelper.isIPv6Address(nodeAddress) && isIPv4Addresses) ||
                    (IPHelper.isIPv4Address(nodeAddress) && isIPv6Addresses)) {
                ipToStateMap.clear();
                throwCasaException(nodeStateEntry.getKey() + " address is not match with Master node address format");
            }

            if (IPHelper.isIPv6Address(nodeAddress)) {
                isIPv6Addresses = true;
            } else if (IPHelper.isIPv4Address(nodeAddress)) {
                isIPv4Addresses = true;
            }
        }
    }

    /**
     * Local map while a configuration is tracked here and not yet INITIALIZED; the cluster
     * document otherwise.
     */
    public ClusterStatusResource getClusterStatus() {

        if (useLocalData && !clusterState.equals(ClusterState.INITIALIZED)) {
            return getStatusFromLocalMap();
        } else {
            return getClusterStatusFromDoc();
        }
    }

    /**
     * Same source choice as getClusterStatus, but only the state string is returned. It is null
     * when the document has no cluster or an installation state that is not mapped.
     */
    public ClusterConfigurationState getClusterConfState() {

        ClusterConfigurationState clusterConfigurationState = new ClusterConfigurationState();

        if (useLocalData && !clusterState.equals(ClusterState.INITIALIZED)) {
            clusterConfigurationState.setClusterState(clusterState.toString());
        } else {
            Cluster cluster = casaClusterManager.getCluster();
            clusterConfigurationState.setClusterState(determineClusterStateFromDoc(cluster));
        }

        return clusterConfigurationState;
    }


    /**
     * Get data from cluster when cluster is initialized
     */
    private ClusterStatusResource getClusterStatusFromDoc() {
        // With no cluster document both state and nodes are null and the resource is returned as
        // is. Otherwise each node's role is looked up through determineNodeRole from its address.
        Cluster cluster = casaClusterManager.getCluster();
        ClusterStatusResource clusterStatusResource = new ClusterStatusResource();
        clusterStatusResource.setClusterState(determineClusterStateFromDoc(cluster));
        clusterStatusResource.setNodesStates(determineNodeStatesFromDoc(cluster));

        if (null == clusterStatusResource.getNodesStates()) {
            return clusterStatusResource;
        }

        // Set node roles
        for (NodeStatusResource nodeStatusResource : clusterStatusResource.getNodesStates()) {
            nodeStatusResource.setNodeRole(determineNodeRole(nodeStatusResource.getNodeAddress()).toString());
        }

        return clusterStatusResource;
    }

    /**
     * One entry per slice, built from the slice and its map key. The array order follows the slice
     * map's iteration order.
     */
    private NodeStatusResource[] determineNodeStatesFromDoc(Cluster cluster) {
        if (null == cluster) {
            return null;
        }

        NodeStatusResource[] nodesStates = new NodeStatusResource[cluster.getSlices().size()];
        int i = 0;
        for (Map.Entry<String, Slice> entry : cluster.getSlices().entrySet()) {
            nodesStates[i++] = new NodeStatusResource(entry.getValue(), entry.getKey());
        }

        return nodesStates;
    }

    /**
     * An INITIALIZING initialization state takes priority. Otherwise the installation state maps
     * as follows: null, NEW and CONFIGURING give WAITING_TO_INITIALIZE, EXPANDING gives
     * INITIALIZING, and DONE gives INITIALIZED. Any other value gives null.
     */
    private String determineClusterStateFromDoc(Cluster cluster) {
        if (null == cluster) {
            return null;
        }

        // Determine initialization state
        InitializationState initializationState = cluster.getInitializationState();
        if (InitializationState.INITIALIZING.equals(initializationState)) {
            return ClusterState.INITIALIZING.toString();
        }

        // Determine installation state
        InstallationState installationState = cluster.getInstallationState();
        if (null == installationState) {
            return ClusterState.WAITING_TO_INITIALIZE.toString();
        }

        switch (installationState) {
        case NEW:
            return ClusterState.WAITING_TO_INITIALIZE.toString();
        case CONFIGURING:
            return ClusterState.WAITING_TO_INITIALIZE.toString();
        case EXPANDING:
            return ClusterState.INITIALIZING.toString();
        case DONE:
            return ClusterState.INITIALIZED.toString();
        default:
            return null;
        }
    }

    /**
     * Build nodes and cluster info from the local node info map
     */
    private ClusterStatusResource getStatusFromLocalMap() {
        // Copies each map entry into a node status array sized to the map, then attaches
        // clusterState, which must not be null.
        int i = 0;
        ClusterStatusResource clusterStatusResource = new ClusterStatusResource();

        NodeStatusResource[] nodesStates = new NodeStatusResource[ipToStateMap.size()];
        for (Map.Entry<String, NodeInfo> nodeState : ipToStateMap.entrySet()) {
            if (null != nodeState && null != nodeState.getValue() && null != nodeState.getKey()) {
                nodesStates[i++] = new NodeStatusResource(nodeState.getKey(), nodeState.getValue());
            }
        }
        clusterStatusResource.setNodesStates(nodesStates);

        if (null == clusterState) {
            throwCasaException("Cluster state is null. Unable to load cluster status.");
        }

        clusterStatusResource.setClusterState(clusterState.toString());

        return clusterStatusResource;
    }

    /**
     * Set cluster status to local nodeInfo map
     *
     * @param clusterStatus
     */
    public void setClusterStatus(ClusterStatusResource clusterStatus) {
        // A null nodes array updates only the state and keeps the current map. Otherwise the map
        // is replaced by a new instance built from the resource. A repeated address clears it and
        // throws. Null node states and roles are stored as null, and names that are not null must
        // match the enum constants.
        if (null == clusterStatus) {
            throwCasaException("Cluster status is null. Unable to set cluster status.");
        }

        // Set cluster state
        setClusterConfigurationStatus(ClusterState.valueOf(clusterStatus.getClusterState()));

        // set nodes states
        if (null == clusterStatus.getNodesStates()) {
            return;
        }

        ipToStateMap = new ConcurrentHashMap<>();
        for (NodeStatusResource nodeStatusResource : clusterStatus.getNodesStates()) {
            String address = nodeStatusResource.getNodeAddress();

            if (ipToStateMap.containsKey(address)) {
                ipToStateMap.clear();
                throwCasaException(address + " address is already used for another node in this cluster");
            }

            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.setNodeName(nodeStatusResource.getNodeName());

            NodeState nodeState = (null != nodeStatusResource.getNodeState()) ? NodeState.valueOf(nodeStatusResource
                    .getNodeState()) : null;
            nodeInfo.setNodeState(nodeState);

            nodeInfo.setNodeUuid(nodeStatusResource.getNodeUuid());

            NodeRole nodeRole = (null != nodeStatusResource.getNodeRole()) ? NodeRole.valueOf(nodeStatusResource
                    .getNodeRole()) : null;

            nodeInfo.setNodeRole(nodeRole);
            ipToStateMap.put(address, nodeInfo);
        }

        // Status received from elsewhere is served from the local map from now on.
        setUseLocalData(true);
    }

    /**
     * Rejects null so status reads can always call toString on the state.
     */
    public void setClusterConfigurationStatus(ClusterState cState) {
        if (null == cState) {
            throwCasaException("Cluster state is null. Unable to set cluster status.");
        }

        clusterState = cState;
    }

    /**
     * Set initial node information for the nodes of the cluster definition
     */
    private void setNodesStates() {
        // The master must have an address. A localhost master address is replaced in the stored
        // definition with this system's detected address, so later URLs and map keys use the
        // reachable address.
        if (null == clusterDefinition.getMaster()) {
            throwCasaException("Master node definition is null. Unable to set nodes states.");
        }

        if (null == clusterDefinition.getMaster().getAddress()) {
            throwCasaException("Master node address is null. Unable to set nodes states.");
        }

        if (systemFunction.isLocalhost(clusterDefinition.getMaster().getAddress())) {
            // convert to the correct (non localhost) ip
            String localIp = systemFunction.determineLocalIpAddress();
            if (null == localIp) {
                throwCasaException("Unable to determine local address.");
            }
            clusterDefinition.getMaster().setAddress(localIp);
        }

        // Set master node state
        addInitialValueIntoMap(clusterDefinition.getMaster(), NodeState.WAITING_TO_CONFIGURE);

        // Set replica node state
        if (null != clusterDefinition.getReplica()) {
            if (null == clusterDefinition.getReplica().getAddress()) {
                throwCasaException("Replica node address is null. Unable to set nodes states.");
            }

            addInitialValueIntoMap(clusterDefinition.getReplica(), NodeState.WAITING_TO_CONFIGURE);
        }

        // Set witness node state
        if (null != clusterDefinition.getWitness()) {
            if (null == clusterDefinition.getWitness().getAddress()) {
                throwCasaException("Witness node address is null. Unable to set nodes states.");
            }
            addInitialValueIntoMap(clusterDefinition.getWitness(), NodeState.WAITING_TO_CONFIGURE);
        }

        // Set data nodes state
        List<NodeDefinition> dataNodes = clusterDefinition.getData();
        if (null != dataNodes) {
            for (NodeDefinition nodeDefinition : dataNodes) {
                if (null == nodeDefinition) {
                    continue;
                }

                if (null == nodeDefinition.getAddress()) {
                    throwCasaException("Data node address is null. Unable to set nodes states.");
                }

                addInitialValueIntoMap(nodeDefinition, NodeState.WAITING_TO_CONFIGURE);
            }
        }

        // Set RC nodes state
        List<NodeDefinition> rcNodes = clusterDefinition.getRemoteCollector();
        if (null != rcNodes) {
            for (NodeDefinition nodeDefinition : rcNodes) {
                if (null == nodeDefinition) {
                    continue;
                }

                if (null == nodeDefinition.getAddress()) {
                    throwCasaException("RC node address is null. Unable to set nodes states.");
                }

                addInitialValueIntoMap(nodeDefinition, NodeState.WAITING_TO_CONFIGURE);
            }
        }
    }

    /**
     * A duplicate address clears the whole map before throwing. A partly filled map would
     * otherwise make precheckClusterDefinition reject the next attempt as already started.
     */
    private void addInitialValueIntoMap(NodeDefinition nodeDefinition, NodeState nodeState) {
        String address = nodeDefinition.getAddress();
        if (ipToStateMap.containsKey(address)) {
            ipToStateMap.clear();
            throwCasaException(address + " address is already used for another node in this cluster");
        }

        NodeInfo nodeInfo = new NodeInfo();
        nodeInfo.setNodeName(nodeDefinition.getName());
        nodeInfo.setNodeState(nodeState);
        ipToStateMap.put(address, nodeInfo);
    }

    /**
     * Set current nodes information from current cluster doc.
     *
     * @param nodesDefinition
     *            definition of the new nodes as part of add/replace operations (can be null)
     */
    @SuppressWarnings("unchecked")
    private void fillNodeInfoMap(NodesDefinition nodesDefinition) {
        // Always starts a new map. Every slice in the cluster document is entered as CONFIGURED
        // with its name, uuid and role. A null definition stops there, which is how
        // setSingleNodeStatus seeds an empty map. A new node whose address matches an existing
        // slice trips the duplicate check.
        ipToStateMap = new ConcurrentHashMap<>();

        Cluster cluster = casaClusterManager.getCluster();
        for (Slice slice : cluster.getSlices().values()) {
            String address = slice.getIpAddress();
            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.setNodeName(slice.getSliceName());
            nodeInfo.setNodeState(NodeState.CONFIGURED);
            nodeInfo.setNodeUuid(slice.getSliceIdentifier());
            nodeInfo.setNodeRole(determineNodeRole(address));
            ipToStateMap.put(address, nodeInfo);
        }

        if (null == nodesDefinition) {
            return;
        }

        if (null != nodesDefinition.getData()) {
            for (NodeDefinition nodeDefinition : nodesDefinition.getData()) {
                addInitialValueIntoMap(nodeDefinition, NodeState.WAITING_TO_CONFIGURE);
            }
        }
        if (null != nodesDefinition.getRemoteCollector()) {
            for (NodeDefinition nodeDefinition : nodesDefinition.getRemoteCollector()) {
                addInitialValueIntoMap(nodeDefinition, NodeState.WAITING_TO_CONFIGURE);
            }
        }

        NodeDefinition witness = nodesDefinition.getWitness();
        if (null != witness) {
            addInitialValueIntoMap(witness, NodeState.WAITING_TO_CONFIGURE);
        }

    }

    /**
     * Update node status in the local map
     *
     * @param address
     * @param nodeState
     */
    public void updateNodeState(String address, NodeState nodeState) {
        // The address must already be a key. The entry is changed in place and put back under the
        // same key.
        if (!ipToStateMap.containsKey(address)) {
            throwCasaException(address + " address is invalid. Can't change node state.");
        }

        NodeInfo nodeInfo = ipToStateMap.get(address);

        if (null == nodeInfo) {
            throwCasaException(address + " node info is null.");
        }

        nodeInfo.setNodeState(nodeState);
        ipToStateMap.put(address, nodeInfo);
    }

    /**
     * Same key rule as updateNodeState. The uuid comes from the membership helper, so it is known
     * only after the node has joined.
     */
    private void updateNodeUuid(String address) {
        if (!ipToStateMap.containsKey(address)) {
            throwCasaException(address + " address is invalid. Can't change node state.");
        }

        NodeInfo nodeInfo = ipToStateMap.get(address);

        if (null == nodeInfo) {
            throwCasaException(address + " node info is null.");
        }

        nodeInfo.setNodeUuid(membershipHelper.getNodeUuid(address));
        ipToStateMap.put(address, nodeInfo);
    }

    /**
     * Same key rule as updateNodeState. The role is recomputed from the role service through
     * determineNodeRole.
     */
    private void updateNodeRole(String address) {
        if (!ipToStateMap.containsKey(address)) {
            throwCasaException(address + " address is invalid. Can't change node state.");
        }

        NodeInfo nodeInfo = ipToStateMap.get(address);

        if (null == nodeInfo) {
            throwCasaException(address + " node info is null.");
        }

        nodeInfo.setNodeRole(determineNodeRole(address));
        ipToStateMap.put(address, nodeInfo);
    }

    /**
     * Precedence: WITNESS, then ONE_WAY_REMOTE_COLLECTOR, then REMOTE_COLLECTOR. Without ADMIN the
     * node is DATA. With ADMIN it is MASTER on the admin slice and REPLICA elsewhere. For example,
     * roles {ADMIN, DATA} give MASTER on the admin slice and REPLICA on any other.
     */
    public NodeRole determineNodeRole(String address) {

        if (null == address) {
            return null;
        }

        // Roles come from the role service cache first, keyed by the member uuid found for the
        // address.
        EnumSet<Role> role = roleService.retrieveRolesCachedFirst(casaClusterManager.getMemberUuidFromIp(address));

        if (role.contains(Role.WITNESS)) {
            return NodeRole.WITNESS;
        }

        if (role.contains(Role.ONE_WAY_REMOTE_COLLECTOR)) {
            return NodeRole.ONE_WAY_REMOTE_COLLECTOR;
        }

        if (role.contains(Role.REMOTE_COLLECTOR)) {
            return NodeRole.REMOTE_COLLECTOR;
        }

        if (!role.contains(Role.ADMIN)) {
            return NodeRole.DATA;
        }

        // role contains Role.ADMIN
        if (membershipHelper.isAdminSlice(address)) {
            return NodeRole.MASTER;
        }

        return NodeRole.REPLICA;
    }

    /**
     * Method that called when master configured
     *
     * @param masterDefinition
     * @param callBackId
     * @param localAddress
     */
    public synchronized MasterDefinitionResource createMasterNode(MasterDefinition masterDefinition, Integer callBackId, String localAddress) {
        // NTP servers are applied in both modes. With no callback id this node sets itself up as
        // master: it validates, sets flags, tracks itself as CONFIGURING, registers
        // nodeDeploymentCallBack and changes the admin password. With an id the coordinator
        // already holds the callback and this node only deploys.
        validateMasterNodeDefinition(masterDefinition, localAddress);

        // Generate master definition
        ClusterDefinition clusterDef = new ClusterDefinition(masterDefinition, localAddress);

        // Set ntp servers
        configureNtpService(masterDefinition.getNtpServers());

        if (null == callBackId) {
            //Validate cluster definition
            validateClusterDefinition(clusterDef);

            setMasterConfigurations(clusterDef);

            // Prepare for master deployment
            addInitialValueIntoMap(new NodeDefinition(masterDefinition, localAddress), NodeState.CONFIGURING);
            callBackId = callBackRegistrationMap.registerCallBack(new CallBackInfo(nodeDeploymentCallBack,
                    clusterDef.getMaster()));

            securityService.changeInitialAdminPassword(masterDefinition.getAdminPassword());
        }

        // Start the deployment
        RoleRequest[] roleRequests = createRoleRequests(clusterDef.getMaster());
        // Adds ADMIN to the role collection of the single request built by createRoleRequests,
        // which already holds DATA and UI.
        roleRequests[0].getSlice_roles().add(Role.ADMIN);
        roleService.deploySliceRole(roleRequests, null, executor, callBackId, localAddress);

        // Generate and return the Master definition API resource
        MasterDefinitionResource masterDefinitionResource = new MasterDefinitionResource()
                .setMasterDefinition(masterDefinition);
        String responseUrl = webappInfo.formUrl(clusterDef.getMaster().getAddress(), "/node/status");
        masterDefinitionResource.add(new Link(responseUrl));

        return masterDefinitionResource;
    }

    /**
     * Local data and the init flag are set first. The state reset applies only when initialization
     * was requested.
     */
    private void setMasterConfigurations(ClusterDefinition clusterDefinition) {
        // Set the using Local data flag and update standard nodes data
        setUseLocalData(true);

        // Set if need to initialize cluster
        setNeedToInitCluster(clusterDefinition.getInit());

        // Set master cluster state
        if (isNeedToInitCluster) {
            clusterState = ClusterState.WAITING_TO_INITIALIZE;
        }

        // Any master address that is not an IPv4 literal is recorded as IPv6.
        masterAddressFormat = IPHelper.isIPv4Address(clusterDefinition.getMaster().getMasterAddress()) ?
                AddressFormat.IPv4 : AddressFormat.IPv6;
    }

    /**
     * Rejects a missing definition or password before any cluster state is touched.
     */
    private void validateMasterNodeDefinition(MasterDefinition masterDefinition, String localAddress) {
        if (null == masterDefinition) {
            throwCasaException("Master node definition is null. Unable to configure.");
        }

        if (null == masterDefinition.getAdminPassword()) {
            throwCasaException("Master admin password is null. Unable to configure.");
        }
    }

    /**
     * Method that called when Data node configured
     *
     * @param singleNodeDefinition
     * @param callBackId
     * @param localAddress
     */
    public synchronized SingleNodeDefinitionResource createDataNode(SingleNodeDefinition singleNodeDefinition,
            Integer callBackId, String localAddress) {

        // Validation runs before setConfigurations, so nothing is sent to the master for an
        // invalid definition. Data nodes get the DATA and UI roles from createRoleRequests.
        validateNodeDefinition(singleNodeDefinition, localAddress);

        setConfigurations(singleNodeDefinition, localAddress, callBackId);

        // Prepare the datanode definition and RoleRequest
        NodeDefinition nodeDefinition = new NodeDefinition(singleNodeDefinition, localAddress);
        RoleRequest[] roleRequests = createRoleRequests(nodeDefinition);

        return deployNode(nodeDefinition, roleRequests, callBackId);
    }

    /**
     * Force skips the consistency check. Halt selects the shutdown power-off flag, otherwise
     * reboot. The command runs on the executor, so the request returns before the node goes down.
     */
    public void nodeOSRestart(Boolean halt, Boolean force) {
        if (!force) {
            operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.NODE_OS_RESTART);
        }

        String arg;
        if (halt) {
            arg = "-P";
        } else {
            arg = "-r";
        }

        final GeneralCommand reboot = generalCommandFactory.createSudoGeneralCommand("/sbin/shutdown", arg, "now");
        executor.execute(new Runnable() {
            public void run() {
                reboot.execute();
            }
        });
    }


    /**
     * Method that called when Remote Collector node configured
     *
     * @param singleNodeDefinition
     * @param callBackId
     * @param localAddress
     */
    public synchronized SingleNodeDefinitionResource createRemoteCollector(SingleNodeDefinition singleNodeDefinition,
            Integer callBackId, String localAddress) {

        // Same flow as createDataNode, but the role set is replaced with REMOTE_COLLECTOR only.
        validateNodeDefinition(singleNodeDefinition, localAddress);
        setConfigurations(singleNodeDefinition, localAddress, callBackId);

        // Prepare the node definition and RoleRequest
        NodeDefinition nodeDefinition = new NodeDefinition(singleNodeDefinition, localAddress);
        RoleRequest roleRequest = createRoleRequest(nodeDefinition);
        Collection<Role> roles = new HashSet<Role>();
        roles.add(Role.REMOTE_COLLECTOR);
        roleRequest.setSlice_roles(roles);

        return deployNode(nodeDefinition, new RoleRequest[] { roleRequest }, callBackId);
    }

    /**
     * Method that called when Witness node configured
     *
     * @param singleNodeDefinition
     * @param callBackId
     * @param localAddress
     */
    public synchronized SingleNodeDefinitionResource createWitnessNode(SingleNodeDefinition singleNodeDefinition,
            Integer callBackId, String localAddress) {

        // Same flow as createDataNode, but the role set is replaced with WITNESS only.
        validateNodeDefinition(singleNodeDefinition, localAddress);
        setConfigurations(singleNodeDefinition, localAddress, callBackId);

        // Prepare the node definition and RoleRequest
        NodeDefinition nodeDefinition = new NodeDefinition(singleNodeDefinition, localAddress);
        RoleRequest roleRequest = createRoleRequest(nodeDefinition);
        Collection<Role> roles = new HashSet<Role>();
        roles.add(Role.WITNESS);
        roleRequest.setSlice_roles(roles);

        SingleNodeDefinitionResource newWitnessNode = deployNode(nodeDefinition, new RoleRequest[] { roleRequest }, callBackId);

        return newWitnessNode;
    }

    /**
     * The admin password is changed first. With no callback id the node tracks itself, registers
     * singleNodeDeploymentCallBack, and tells the master both the CONFIGURING installation state
     * and its node state. The address passed with the id is the master when the id came with the
     * request, and this node's own address when the id was just registered here.
     */
    private SingleNodeDefinitionResource deployNode(NodeDefinition nodeDefinition, RoleRequest[] roleRequests,
                                                    Integer callBackId) {
        // Deploy the node
        securityService.changeInitialAdminPassword(nodeDefinition.getAdminPassword());
        String address = nodeDefinition.getMasterAddress();

        if (null == callBackId) {
            // Prepare for Node deployment
            addInitialValueIntoMap(nodeDefinition, NodeState.CONFIGURING);
            callBackId = callBackRegistrationMap.registerCallBack(new CallBackInfo(singleNodeDeploymentCallBack,
                    nodeDefinition));
            address = nodeDefinition.getAddress();

            MasterCredentials master = new MasterCredentials().setMasterAddress(nodeDefinition.getMasterAddress())
                    .setAdminPassword(nodeDefinition.getAdminPassword());

            // Notify the master
            sendClusterInstallationStateToMaster(master, InstallationState.CONFIGURING);

            // Notify the master
            sendNodeState(nodeDefinition.getAddress(), nodeDefinition.getMasterAddress(),
                    nodeDefinition.getAdminPassword());
        }

        // Start deployment
        roleService.deploySliceRole(roleRequests, null, executor, callBackId, address);

        SingleNodeDefinitionResource singleNodeDefinitionResource = new SingleNodeDefinitionResource()
                .setNodeDefinitionResource(nodeDefinition);
        String responseUrl = webappInfo.formUrl(nodeDefinition.getAddress(), "/node/status");

        singleNodeDefinitionResource.add(new Link(responseUrl));
        return singleNodeDefinitionResource;
    }

    /**
     * Only self-started set-ups (no callback id) read the init flag and notify the master. A
     * replica also sends its own address to the master.
     */
    private void setConfigurations(SingleNodeDefinition singleNodeDefinition, String localAddress, Integer callBackId) {
        // Set the using Local data flag and update standard nodes data
        setUseLocalData(true);

        if (null == callBackId) {
            // Set if need to initialize cluster
            setNeedToInitCluster(singleNodeDefinition.getInit());
            // To Send status to master
            sendClusterStateToMaster(singleNodeDefinition.getMaster(), ClusterState.WAITING_TO_INITIALIZE);

            // Send the new replica information to master
            if (singleNodeDefinition.isReplicaNode()) {
                sendReplicaAddress(singleNodeDefinition.getMaster(), localAddress);
            }
        }
    }

    /**
     * Basic-authenticated JSON PUT of the installation state to the master's cluster endpoint,
     * sent through the non-secure template.
     */
    private void sendClusterInstallationStateToMaster(MasterCredentials master, InstallationState installationState) {
        if (null == installationState) {
            throwCasaException("Installation state is null. There is nothing send to master node.");
        }

        HttpHeaders headers = getClusterAuthorisedHeaders(master);
        String updateStatusUrl = webappInfo.formUrl(master.getMasterAddress(), "/cluster/installationstate");
        nonSecureRestTemplate.put(updateStatusUrl, new HttpEntity<>(installationState, headers));
    }

    /**
     * Create Role request for data node.
     *
     * @param nodeDefinition
     */
    private RoleRequest[] createRoleRequests(NodeDefinition nodeDefinition) {
        // DATA and UI go in a mutable HashSet, which lets createMasterNode add ADMIN to the same
        // request.
        RoleRequest roleRequest = createRoleRequest(nodeDefinition);
        Collection<Role> roles = new HashSet<Role>();
        roles.add(Role.DATA);
        roles.add(Role.UI);
        roleRequest.setSlice_roles(roles);
        return new RoleRequest[] { roleRequest };
    }

    /**
     * Create role Request
     *
     * @param nodeDefinition
     */
    private RoleRequest createRoleRequest(NodeDefinition nodeDefinition) {
        // Every request is built for the admin user with HA off, and carries the master address
        // and thumbprint from the node definition.
        RoleRequest roleRequest = new RoleRequest();
        roleRequest.setAdmin_slice(nodeDefinition.getMasterAddress());
        roleRequest.setSlice_address(nodeDefinition.getAddress());
        roleRequest.setIs_ha_enabled(false);
        roleRequest.setMasterThumbprint(nodeDefinition.getThumbprint());
        roleRequest.setUserId("admin");
        roleRequest.setPassword(nodeDefinition.getAdminPassword());
        return roleRequest;
    }

    /**
     * 1. Fill Http header details 2. Change Initial password 3. Register node deployment call back 4. Start the
     * deployment 5. Setup nodes info
     */
    private void configureMasterNode() {
        // The callback is registered before the PUT so that the master's report finds it. The
        // master receives the id in its URL, calls createMasterNode with it, and deploys without
        // registering anything locally. The master entry is marked CONFIGURING once the request
        // has been sent.
        MasterDefinition masterDefinition = new MasterDefinition(clusterDefinition);

        // Fill the headers details
        HttpHeaders headers = configureHttpHeaders();

        if (null == masterDefinition.getAdminPassword()) {
            throwCasaException("Admin password is null. Unable to configure.");
        }

        // Change admin password
        securityService.changeInitialAdminPassword(masterDefinition.getAdminPassword());

        // Register callBack
        Integer callBackId = callBackRegistrationMap.registerCallBack(new CallBackInfo(masterNodeDeploymentCallBack,
                clusterDefinition.getMaster()));

        // Start the master node deployment
        String sliceDeploymentUrl = webappInfo.formUrl(clusterDefinition.getMaster().getAddress(),
                "/node/master/{rid}".replace("{rid}", callBackId.toString()));
        nonSecureRestTemplate.put(sliceDeploymentUrl, new HttpEntity<>(masterDefinition, headers));

        // Change status to configuring
        updateNodeState(clusterDefinition.getMaster().getAddress(), NodeState.CONFIGURING);
    }

    /**
     * JSON content and accept headers without credentials, used for the initial master request.
     */
    private HttpHeaders configureHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return headers;
    }

    /**
     * Credentials are left null, so configureNode derives them from the stored clusterDefinition.
     */
    public void configureDataNodes(List<NodeDefinition> dataNodes) {
        configureDataNodes(dataNodes, null);
    }

    /**
     * A null list is a no-op and null entries are skipped. Each node uses the data endpoint and
     * registers its own callback.
     */
    public void configureDataNodes(List<NodeDefinition> dataNodes, MasterCredentials masterCredentials) {
        if (null == dataNodes) {
            return;
        }

        for (NodeDefinition nodeDefinition : dataNodes) {
            if (null == nodeDefinition) {
                continue;
            }
            configureNode(nodeDefinition, "/node/data/{rid}", masterCredentials);
        }
    }

    /**
     * configure witness node call Node Wintness Deployment API
     *
     * @param witnessNode
     */
    public void configureWitnessNode(NodeDefinition witnessNode) {
        // Credentials are left null, so configureNode derives them from the stored
        // clusterDefinition.
        configureWitnessNode(witnessNode, null);
    }

    /**
     * A null witness is a no-op. Otherwise it is sent to the witness endpoint.
     */
    public void configureWitnessNode(NodeDefinition witnessNode, MasterCredentials masterCredentials) {
        if (null == witnessNode) {
            return;
        }

        configureNode(witnessNode, "/node/witness/{rid}", masterCredentials);
    }

    /**
     * Credentials are left null, so configureNode derives them from the stored clusterDefinition.
     */
    public void configureRCNodes(List<NodeDefinition> rcNodes) {
        configureRCNodes(rcNodes, null);
    }

    /**
     * A null list is a no-op and null entries are skipped. Each node goes to the remote collector
     * endpoint.
     */
    public void configureRCNodes(List<NodeDefinition> rcNodes, MasterCredentials masterCredentials) {
        if (null == rcNodes) {
            return;
        }

        for (NodeDefinition nodeDefinition : rcNodes) {
            if (null == nodeDefinition) {
                continue;
            }

            configureNode(nodeDefinition, "/node/remotecollector/{rid}", masterCredentials);
        }
    }

    /**
     * The replica is deployed like a data node. Its address is then recorded, so availability
     * handling before or during initialization enables HA on it.
     */
    public void configureReplicaNode(NodeDefinition replicaNode) {
        if (null == replicaNode) {
            return;
        }

        configureNode(replicaNode, "/node/data/{rid}", null);
        setReplicaAddress(replicaNode.getAddress());
    }

    /**
     * Config node in cluster
     *
     * @param nodeDefinition
     */
    private void configureNode(NodeDefinition nodeDefinition, String nodeConfigurationUrl, MasterCredentials masterCredentials) {

        // Without explicit credentials the request is built from the node name and the stored
        // clusterDefinition. With them, only name and credentials are sent. The resolved admin
        // password is copied onto the node definition, where sendNodeState reads it in the
        // callback. The callback is registered before the PUT, and the map entry must already
        // exist for the final update.
        if (null == nodeConfigurationUrl) {
            throwCasaException("Node configuration url is null.");
        }

        if (null == nodeDefinition) {
            throwCasaException("Node definition is null.");
        }

        // single node def
        SingleNodeDefinition dataNodeDefinition;
        if (null == masterCredentials) {
            dataNodeDefinition = new SingleNodeDefinition(
                    nodeDefinition.getName(),
                    clusterDefinition);
        } else {
            dataNodeDefinition = new SingleNodeDefinition();
            dataNodeDefinition.setMaster(masterCredentials);
            dataNodeDefinition.setName(nodeDefinition.getName());
        }

        // headers
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

        // update the admin password
        nodeDefinition.setAdminPassword(dataNodeDefinition.getMaster().getAdminPassword());

        // Register the node deployment call back
        Integer callBackId = callBackRegistrationMap.registerCallBack(new CallBackInfo(nodeDeploymentCallBack,
                nodeDefinition));

        // make the call
        String sliceDeploymentUrl = webappInfo.formUrl(nodeDefinition.getAddress(),
                nodeConfigurationUrl.replace("{rid}", callBackId.toString()));
        nonSecureRestTemplate.put(sliceDeploymentUrl, new HttpEntity<>(dataNodeDefinition, headers));

        // Change status to configuring
        updateNodeState(nodeDefinition.getAddress(), NodeState.CONFIGURING);
    }

    /**
     * The local entry is used when local data is active, the cluster is not INITIALIZED and the
     * map has this address. Otherwise the slice comes from membership, with its role computed. An
     * unknown address gives null.
     */
    public NodeStatusResource getSingleNodeStatus(String address) {
        if (useLocalData && !clusterState.equals(ClusterState.INITIALIZED) && null != ipToStateMap && !ipToStateMap.isEmpty()) {

            NodeInfo nodeInfo = ipToStateMap.get(address);
            if (null != nodeInfo) {
                return new NodeStatusResource(nodeInfo.getNodeName(), address, nodeInfo.getNodeState(),
                        nodeInfo.getNodeUuid(), nodeInfo.getNodeRole());
            }
        }

        Slice slice = membershipHelper.findSlice(address);

        if (null == slice) {
            return null;
        }

        NodeStatusResource node = new NodeStatusResource(slice, slice.getSliceIdentifier());
        node.setNodeRole(determineNodeRole(address).toString());

        return node;
    }

    /**
     * Update Node's information in the local map
     *
     * @param singleNodeStatus
     */
    public void setSingleNodeStatus(NodeStatusResource singleNodeStatus) {
        // An empty map is first seeded from the cluster document, so existing slices appear
        // alongside the reported node. The reported state must name a NodeState constant, while a
        // null role is stored as null.
        if (ipToStateMap.isEmpty()) {
            fillNodeInfoMap(null);
        }

        setUseLocalData(true);

        String address = singleNodeStatus.getNodeAddress();

        NodeInfo nodeInfo;
        if (ipToStateMap.containsKey(address)) {
            nodeInfo = ipToStateMap.get(address);
            if (null == nodeInfo) {
                throwCasaException(address + " node info is null.");
            }
        } else {
            nodeInfo = new NodeInfo();
        }

        nodeInfo.setNodeName(singleNodeStatus.getNodeName());
        nodeInfo.setNodeState(NodeState.valueOf(singleNodeStatus.getNodeState()));

        //NodeRole is null is possible thing
        if (null == singleNodeStatus.getNodeRole()) {
            nodeInfo.setNodeRole(null);
        } else {
            nodeInfo.setNodeRole(NodeRole.valueOf(singleNodeStatus.getNodeRole()));
        }

        nodeInfo.setNodeUuid(singleNodeStatus.getNodeUuid());
        ipToStateMap.put(address, nodeInfo);
    }

    /**
     * called by all nodes when finished their local configuration, in order to continue the global deployment
     *
     * @param rid
     *            Id of the global deployment (same one was returned by Node config API)
     */
    public synchronized String handleCallBacks(int rid) {

        // Synchronized, so callbacks run one at a time. The entry is removed before the function
        // runs, so a repeated id is reported as already handled, and an exception from the
        // callback leaves the id consumed.
        CallBackInfo responseInfo = callBackRegistrationMap.findCallBackInfoById(rid);
        if (null == responseInfo) {
            return "The response had been called earlier";
        }

        // Handle the response
        responseInfo.handleResponse();
        return "CallBack has been handled successfully";
    }

    /**
     * Set node Name
     */
    private void setNodeName(NodeDefinition nodeDefinition) {

        // The name goes both into the slice info of the cluster service and into the node's host
        // name.
        SliceInfoRequest request = new SliceInfoRequest().setSliceName(nodeDefinition.getName());
        clusterService.updateSliceInfo(request, nodeDefinition.getAddress());
        hostnameService.setHostname(nodeDefinition.getAddress(), nodeDefinition.getName());
    }

    /**
     * A definition without an admin password fails before anything is deployed.
     */
    private void configurePasswordRequest() {
        if (null == clusterDefinition.getAdminPassword()) {
            throwCasaException("Admin password is null. Unable to configure.");
        }
        passwordReq.setNewPassword(clusterDefinition.getAdminPassword());
    }

    /**
     * Get the thumbprint of the node's server certificate
     *
     * @param localAddress
     */
    public String getNodeThumbprint(String localAddress) {
        // The certificate is read from this node's HTTPS port (casa.urlPort, 443 on the appliance),
        // and the thumbprint of the first entry in the returned chain is used.
        int port = webappInfo.getGlobalPort();
        // An empty or missing chain throws. A null first entry falls through to the second throw,
        // so the final return is never reached.
        List<CertificateDescription> trustedCerts = securityService.getServerCertChain(localAddress, port);
        if (trustedCerts == null || trustedCerts.isEmpty()) {
            throwCasaException("Can't get Thumbprint. Invalid Certificate Description file.");
        } else {
            CertificateDescription trustedCert = trustedCerts.get(0);
            if (null != trustedCert) {
                return trustedCert.getThumbprint();
            }
        }

        throwCasaException("Can't get Thumbprint. Invalid Certificate Description file.");
        return null;
    }

    /**
     * A missing file gives null. A file that Jackson cannot read as a ClusterWatermark raises
     * IllegalArgumentException wrapping the IOException.
     */
    public ClusterWatermark getWatermark() {
        File watermarkFile = new File(watermarkFilePath);
        if (!watermarkFile.exists()) {
            return null;
        }

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ClusterWatermark clusterWatermark = objectMapper.readValue(watermarkFile, ClusterWatermark.class);
            return clusterWatermark;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The admin slice answers from its own file. Other nodes fetch the admin's watermark, delete
     * their copy when the admin has none, and rewrite it when it is missing or differs from the
     * parsed local one. Any error while syncing is wrapped in a CasaException.
     */
    public ClusterWatermark getClusterWatermark() {
        String master = membershipHelper.findAdminSlice();

        if (!systemFunction.isLocalSystem(master)) {
            String fwdSliceWatermarkUrl = webappInfo.formUrl(master, "/watermark");
            ClusterWatermark clusterWatermark = secureRestTemplate.getForObject(fwdSliceWatermarkUrl,
                    ClusterWatermark.class);

            try {
                File watermarkFile = new File(watermarkFilePath);
                if (clusterWatermark == null) {
                    // No watermark on the admin slice: remove the local copy too
                    if (watermarkFile.exists()) {
                        deleteNodeWatermark();
                    }
                } else {
                    // Sync the local watermark file with the admin slice
                    if (!watermarkFile.exists() || !clusterWatermark.equals(getWatermark())) {
                        postNodeWatermark(clusterWatermark);
                    }
                }
                return clusterWatermark;
            } catch (Exception e) {
                throw new CasaException(e, "Failed to recover the watermark info on the local node.");
            }
        } else {
            return getWatermark();
        }
    }

    /**
     * Allowed only on the admin slice. With no local watermark nothing is sent; otherwise it is
     * posted to the new node's watermark endpoint.
     */
    public void updateWatermarkOnNewNode(String address) {
        if (!membershipHelper.isAdminSlice()) {
            throw new CasaException("Add request but not a master slice");
        }

        ClusterWatermark watermark = getWatermark();

        if (watermark == null) {
            return;
        }

        String updateSliceWatermarkUrl = webappInfo.formUrl(address, "/node/watermark");
        secureRestTemplate.postForObject(updateSliceWatermarkUrl, watermark, ClusterWatermark.class);
    }

    /**
     * Non-admin nodes forward to the admin. The admin posts the JSON to every cluster member, and
     * any response other than 201 Created puts that member's address in the thrown error.
     */
    public void postClusterWatermark(ClusterWatermark request) {
        String master = membershipHelper.findAdminSlice();
        if (!systemFunction.isLocalSystem(master)) {
            String fwdSliceWatermarkUrl = webappInfo.formUrl(master, "/watermark");
            secureRestTemplate.postForObject(fwdSliceWatermarkUrl, request, ClusterWatermark.class);
            return;
        } else {
            Set<String> clusterMembers = casaClusterManager.getClusterMembers();

            String[] nodes = clusterMembers.toArray(new String[clusterMembers.size()]);
            HttpMapFunction f = new HttpMapFunction(nodes, RequestMethod.POST, "/node/watermark",
                    MediaType.APPLICATION_JSON, StrFunction.toJson(request), webappInfo, timeoutForGetRequest, secureRestTemplate);

            HttpMapResponse[] responses = f.execute();

            ArrayList<String> failedSlices = new ArrayList<String>();
            for (HttpMapResponse resp : responses) {
                int responseCode = resp.getHttpCode();
                if (HttpStatus.CREATED.value() != responseCode) {
                    failedSlices.add(resp.getSliceAddress());
                }
            }

            if (!failedSlices.isEmpty()) {
                throw new CasaException("Failed to post the watermark, ip addresses: " + failedSlices);
            }
        }
    }

    /**
     * Overwrites the file with the request's toString output in the platform default charset.
     * getWatermark parses the same file as JSON, so that output must be JSON for the round trip to
     * work.
     */
    public void postNodeWatermark(@RequestBody ClusterWatermark request) throws IOException {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(watermarkFilePath);
            byte[] watermarkAsStrArr = request.toString().getBytes();
            fout.write(watermarkAsStrArr);
            fout.close();
        } catch (Exception e) {
            throw new CasaException(e, "Couldn't post watermark on the local node.");
        }
    }

    /**
     * Same forwarding and fan-out as postClusterWatermark, but the expected answer from each
     * member is 204 No Content.
     */
    public void deleteClusterWatermark() {
        String master = membershipHelper.findAdminSlice();
        if (!systemFunction.isLocalSystem(master)) {
            String fwdSliceWatermarkUrl = webappInfo.formUrl(master, "/watermark");
            secureRestTemplate.delete(fwdSliceWatermarkUrl);
            return;
        } else {
            Set<String> clusterMembers = casaClusterManager.getClusterMembers();

            String[] nodes = clusterMembers.toArray(new String[clusterMembers.size()]);
            HttpMapFunction f = new HttpMapFunction(nodes, RequestMethod.DELETE, "/node/watermark",
                    null, null, webappInfo, timeoutForGetRequest, secureRestTemplate);

            HttpMapResponse[] responses = f.execute();

            ArrayList<String> failedSlices = new ArrayList<String>();
            for (HttpMapResponse resp : responses) {
                int responseCode = resp.getHttpCode();
                if (HttpStatus.NO_CONTENT.value() != responseCode) {
                    failedSlices.add(resp.getSliceAddress());
                }
            }

            if (!failedSlices.isEmpty()) {
                throw new CasaException("Failed to delete the watermark, ip addresses: " + failedSlices);
            }
        }
    }

    /**
     * A missing file is treated as already deleted.
     */
    public void deleteNodeWatermark() {
        File watermarkFile = new File(watermarkFilePath);
        if (!watermarkFile.exists()) {
            return;
        }

        try {
            watermarkFile.delete();
        } catch (Exception e) {
            throw new CasaException(e, "Couldn't delete the watermark file.");
        }
    }

    /**
     * GetNodes thumbprint
     */
    public ArrayList<ThumbprintResource> getNodesThumbprints(Set<String> addresses) {
        // A null set gives an empty list. Each address gets exactly one entry: a 200 body with its
        // quote characters turned into spaces and then trimmed, so "AB:CD" loses its quotes, or
        // null for any other status.
        ArrayList<ThumbprintResource> ipToThumbprint = new ArrayList<>();
        if (null == addresses) {
            return ipToThumbprint;
        }

        HttpMapFunction f = new HttpMapFunction(addresses.toArray(new String[addresses.size()]), RequestMethod.GET,
                "/node/thumbprint", null, null, webappInfo, timeoutForGetRequest, nonSecureRestTemplate);

        HttpMapResponse[] responses = f.execute();
        for (HttpMapResponse resp : responses) {
            if (resp.getHttpCode() == HttpStatus.OK.value()) {
                String data = resp.getDocument().replace('"', ' ').trim();
                ipToThumbprint.add(new ThumbprintResource(resp.getSliceAddress(), data));
            } else {
                ipToThumbprint.add(new ThumbprintResource(resp.getSliceAddress(), null));
            }
        }

        return ipToThumbprint;
    }

    /**
     * No servers means the existing NTP configuration is left alone. Otherwise every address goes
     * into one document applied cluster-wide.
     */
    private void configureNtpService(List<String> ntpServers) {
        // Check if we have any ntp servers are provided
        if (null == ntpServers || 0 == ntpServers.size()) {
            return;
        }

        NtpConfigDocument ntpConfigDocument = new NtpConfigDocument();
        for (String timeServer : ntpServers) {
            ntpConfigDocument.addTimeServer(new NtpConfigDocument.TimeServer().setAddress(timeServer));
        }

        ntpClusterService.update(ntpConfigDocument, true);
    }

    /**
     * @param clusterDefinition
     *            the clusterDefinition to set
     */
    public void setClusterDefinition(ClusterDefinition clusterDefinition) {
        this.clusterDefinition = clusterDefinition;
    }

    /**
     * Acts only once the registry is empty, that is, in the last pending callback. On the add
     * flow, CA pairs are written before initialization. A null master address initializes here;
     * otherwise the master is asked through its init endpoint.
     */
    private void initClusterIfNeeded(String masterAddress) {
        if (callBackRegistrationMap.isMapEmpty()) {
            logger.info("Callback registration map is empty.");

            if (isNeedToInitCluster) {
                logger.info("Need to init cluster");

                //configure continuous availability
                if (configureCABeforeInit) {
                    logger.info("Need to configure CA.");
                    configureCA();
                    setConfigureCABeforeInit(false);
                    addedPairs.clear();
                }

                if (null == masterAddress) {
                    logger.info("Start cluster initialization.");
                    initCluster(null);
                } else {
                    logger.info("Forward cluster initialization.");
                    String initClusterUrl = webappInfo.formUrl(masterAddress, "/cluster/init");
                    secureRestTemplate.postForLocation(initClusterUrl, void.class);
                }
            }

        } else {
            logger.info("Callback registration map is not empty");
        }
    }

    /**
     * Add the new CA pairs to the cluster doc
     */
    private void configureCA() {
        // An empty pair list is a no-op. Inside the retried update, both addresses must resolve to
        // uuids; the first slice is tagged REGION_A and the second REGION_B, each holds the
        // other's id, and the whole document is written cluster-wide. HA is then re-enabled
        // without changing clusterState when a replaced admin or replica left a replica address.
        if (addedPairs.size() == 0) {
            return;
        }
        // Update the cluster doc
        failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable() {

            @SuppressWarnings("unchecked")
            @Override
            public Object execute() {

                Cluster cluster = casaClusterManager.getCluster();

                for (CAPair caPair : addedPairs) {
                    String a_uuid = membershipHelper.getNodeUuid(caPair.getFirst());
                    if (null == a_uuid) {
                        throwCasaException("Invalid slice address: " + caPair.getFirst()
                                + " couldn't find in Cluster doc.");
                    }

                    String b_uuid = membershipHelper.getNodeUuid(caPair.getSecond());
                    if (null == b_uuid) {
                        throwCasaException("Invalid slice address: " + caPair.getSecond()
                                + " couldn't find in Cluster doc.");
                    }

                    // Pair added slice A and B
                    Slice slice_ra = cluster.getSlice(a_uuid);
                    slice_ra.setRegion(CaRegion.REGION_A);
                    slice_ra.setPairSliceIdentifier(b_uuid);

                    Slice slice_rb = cluster.getSlice(b_uuid);
                    slice_rb.setRegion(CaRegion.REGION_B);
                    slice_rb.setPairSliceIdentifier(a_uuid);
                }

                casaClusterManager.updateClusterWide(cluster);
                return null;
            }
        }, "Failed to update CA info.");


        // Re-enable HA on the new replica if an admin or replica node was replaced
        if (isReEnableHA() && (null != getReplicaAddress())) {
            enableHighAvailability(false);
            setReEnableHA(false);
        }
    }

    /**
     * Update node name if not null and send it into slice
     *
     * @param nodeDefinition
     */
    private void setNodeNamesIfNeeded(NodeDefinition nodeDefinition) {
        // Names are applied only when the last callback arrives. With three nodes, the first two
        // callbacks queue their definitions and the third names all three.
        if (callBackRegistrationMap.isMapEmpty()) {
            for (NodeDefinition node : nodesWaitingToUpdateInfo) {
                setNodeName(node);
            }

            setNodeName(nodeDefinition);
            nodesWaitingToUpdateInfo = new ArrayList<NodeDefinition>();
        } else {
            nodesWaitingToUpdateInfo.add(nodeDefinition);
        }
    }

    /**
     * Uses the newest bundle's timestamp. In progress gives 202; success gives 200 and streams the
     * file. Any other status leaves the response status untouched.
     */
    public void getGeneratedSupportBundle(String localAddress, HttpServletResponse response) throws IOException {
        String sliceId = casaClusterManager.getLocalSlice().getSliceIdentifier();

        String timeStamp = getLatestTimeStamp();
        SBStatus status = supportBundleService.retrieveStatusForSlice(sliceId, timeStamp);

        if (status.getStatus().equals("STATUS_PROGRESS")) {
            response.setStatus(HttpServletResponse.SC_ACCEPTED);
        } else if(status.getStatus().equals("STATUS_SUCCESS")) {
            response.setStatus(HttpServletResponse.SC_OK);
            downloadGeneratedSupportBundle(sliceId, timeStamp, response);
        }
    }

    /**
     * No bundle at all raises the in-progress error with status 404. Otherwise the newest bundle's
     * timestamp is returned as a string.
     */
    private String getLatestTimeStamp() {

        SBInfo[] sbInfos = supportBundleService.findForSlice();
        if (0 == sbInfos.length) {
            throw new CasaLocalizableException(ErrorKey.SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS)
                    .setHttpStatusCode(HttpStatus.NOT_FOUND.value());
        }

        SBInfo currentSB = getLatestSupportBundle(sbInfos);
        return String.valueOf(currentSB.getTimestamp());
    }

    /**
     * Any active member still generating the newest bundle aborts with 404. Members whose status
     * cannot be read are skipped. Headers are set before the zip of all member bundles is
     * streamed.
     */
    public void getClusterGeneratedSupportBundle(HttpServletResponse response) throws IOException {

        String timeStamp = getLatestTimeStamp();

        // Check for progress
        for(Slice s : casaClusterManager.getActiveClusterMemberNodes()) {

            SBStatus status;
            try {
                status = supportBundleService.retrieveStatusForSlice(s.getSliceIdentifier(), timeStamp);
            } catch (RuntimeException e) {
                logger.warn("Unable to get support bundle from node: " + s.getIpAddress() + ", timestamp: " + timeStamp);
                continue;
            }
            if (status.getStatus().equals("STATUS_PROGRESS")) {
                throw new CasaLocalizableException(ErrorKey.SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS)
                        .setHttpStatusCode(HttpStatus.NOT_FOUND.value());
            }
        }


        // Download the support bundles of the whole cluster
        response.setHeader("Content-Disposition",
                "attachment;filename=" + supportBundleService.formDownloadFileName("cluster", timeStamp));
        response.setContentType("application/zip");

        supportBundleService.retrieveAllSupportBundlesForCluster(timeStamp, response.getOutputStream());
        response.flushBuffer();
    }

    /**
     * The file name is built from the slice uuid and timestamp. The zip headers are set before the
     * body is written, and IO errors are logged and rethrown.
     */
    private void downloadGeneratedSupportBundle(String uuid, String timestamp, HttpServletResponse response)
            throws IOException {
        // Download the local file with the given timestamp
        String filename = supportBundleService.formDownloadFileName(uuid, "slice", timestamp);
        response.setHeader("Content-Disposition", "attachment;filename=" + filename);
        response.setContentType("application/zip");

        try {
            supportBundleService.downloadSliceLevelFile(uuid, timestamp, response.getOutputStream());
            response.flushBuffer();
            response.setStatus(HttpServletResponse.SC_OK);
        } catch (IOException e) {
            logger.info("Error accessing HTTP response");
            throw e;
        }
    }

    /**
     * The array must not be empty. Keeps the largest timestamp; on a tie the earlier entry stays.
     */
    private SBInfo getLatestSupportBundle(SBInfo[] sbInfos) {
        SBInfo currentSB = sbInfos[0];
        for (SBInfo sb : sbInfos) {
            if (sb.getTimestamp() > currentSB.getTimestamp()) {
                currentSB = sb;
            }
        }

        return currentSB;
    }

    /**
     * With no bundles a new one is generated at once. If the newest is still in progress the
     * request fails with 409; otherwise a new LIGHT bundle is created.
     */
    public void getDiagnoseNode() {

        String sliceId = casaClusterManager.getLocalSlice().getSliceIdentifier();

        // First check
        SBInfo[] sbInfos = supportBundleService.findForSlice();
        if (0 == sbInfos.length) {
            generateSupportBundle();
            return;
        }

        // check if the latest support bundle is still running
        SBInfo currentSB = getLatestSupportBundle(sbInfos);
        SBStatus status = supportBundleService.retrieveStatusForSlice(sliceId, String.valueOf(currentSB.getTimestamp()));
        if (status.getStatus().equals("STATUS_PROGRESS")) {
            throw new CasaLocalizableException(ErrorKey.SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS)
                    .setHttpStatusCode(HttpStatus.CONFLICT.value());
        }

        // Generate of fail
        generateSupportBundle();
    }

    /**
     * Requests a LIGHT cluster bundle stamped with the current time in milliseconds.
     */
    public void getDiagnoseCluster() {
        CreateSpec createSpec = new CreateSpec();
        createSpec.setSize(CreateSpec.Sizes.LIGHT);
        createSpec.setTimestamp((new Date()).getTime());
        supportBundleService.postForCluster(createSpec);
    }

    /**
     * LIGHT size
     * current timestamp
     */
    private void generateSupportBundle() {
        // A bundle that already exists maps to 412 and one already in progress to 409. Other
        // localizable errors are rethrown as they are.
        CreateSpec createSpec = new CreateSpec();
        createSpec.setSize(CreateSpec.Sizes.LIGHT);
        createSpec.setTimestamp((new Date()).getTime());

        try {
            supportBundleService.createSupportBundle(createSpec);
        } catch (CasaLocalizableException e) {
            switch (e.getErrorKey()) {
            case SYSADMIN_SUPPORT_BUNDLE_ALREADY_EXISTS:
                throw e.setHttpStatusCode(HttpStatus.PRECONDITION_FAILED.value());
            case SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS:
                throw e.setHttpStatusCode(HttpStatus.CONFLICT.value());
            default:
                throw e;
            }
        }
    }

    /**
     * Sends only the cluster state, without nodes, as a basic-authenticated JSON PUT to the
     * master's cluster status endpoint.
     */
    private void sendClusterStateToMaster(MasterCredentials master, ClusterState cState) {
        if (null == cState) {
            throwCasaException("Cluster state is null. There is nothing to send to master.");
        }

        if (null == master) {
            throwCasaException("Master node credentials are null. Can not send cluster state");
        }

        ClusterStatusResource clusterStatusResource = new ClusterStatusResource();
        clusterStatusResource.setClusterState(cState.toString());

        HttpHeaders headers = getClusterAuthorisedHeaders(master);
        String updateStatusUrl = webappInfo.formUrl(master.getMasterAddress(), "/cluster/status");

        nonSecureRestTemplate.put(updateStatusUrl, new HttpEntity<>(clusterStatusResource, headers));
    }

    /**
     * The replica address goes as the request body of a basic-authenticated PUT to the master.
     */
    private void sendReplicaAddress(MasterCredentials master, String replicaAddress) {

        if (null == replicaAddress) {
            throwCasaException("Replica address is null. There is nothing to send to master.");
        }

        if (null == master) {
            throwCasaException("Master node credentials are null. Can not send replica address.");
        }

        HttpHeaders headers = getClusterAuthorisedHeaders(master);
        String updateStatusUrl = webappInfo.formUrl(master.getMasterAddress(), "/cluster/replicaAddress");

        nonSecureRestTemplate.put(updateStatusUrl, new HttpEntity<>(replicaAddress, headers));
    }

    /**
     * Basic auth for the admin user: admin:password is Base64-encoded with Commons Codec from
     * platform-default bytes, and JSON content and accept types are added.
     */
    private HttpHeaders getClusterAuthorisedHeaders(MasterCredentials master) {
        String plainCreds = "admin:" + master.getAdminPassword();
        byte[] plainCredsBytes = plainCreds.getBytes();
        byte[] base64CredsBytes = Base64.encodeBase64(plainCredsBytes);
        String base64Creds = new String(base64CredsBytes);

        // create headers
        HttpHeaders headers = new HttpHeaders();
        headers.add("Authorization", "Basic " + base64Creds);
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return headers;
    }

    /**
     * Same JSON headers as the overload above, without an Authorization header.
     */
    private HttpHeaders getClusterAuthorisedHeaders() {
        // create headers
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return headers;
    }

    /**
     * The node must be in the local map with a non-null state. Its name, address, state, uuid and
     * role are PUT with basic auth to the receiver's node status endpoint.
     */
    private void sendNodeState(String nodeAddress, String receiverAddress, String adminPassword) {
        NodeInfo nodeInfo = ipToStateMap.get(nodeAddress);

        if (null == nodeInfo) {
            throwCasaException("Node info is null.");
        }

        NodeStatusResource nodeStatusResource = new NodeStatusResource();
        nodeStatusResource.setNodeName(nodeInfo.getNodeName());
        nodeStatusResource.setNodeAddress(nodeAddress);

        if (null == nodeInfo.getNodeState()) {
            throwCasaException("Node state is null.");
        }
        nodeStatusResource.setNodeState(nodeInfo.getNodeState().toString());
        nodeStatusResource.setNodeUuid(nodeInfo.getNodeUuid());

        if (null == nodeInfo.getNodeRole()) {
            nodeStatusResource.setNodeRole(null);
        } else {
            nodeStatusResource.setNodeRole(nodeInfo.getNodeRole().toString());
        }

        HttpHeaders headers = new HttpHeaders();

        String plainCreds = "admin:" + adminPassword;
        byte[] plainCredsBytes = plainCreds.getBytes();
        byte[] base64CredsBytes = Base64.encodeBase64(plainCredsBytes);
        String base64Creds = new String(base64CredsBytes);

        // create headers
        headers.add("Authorization", "Basic " + base64Creds);
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

        String updateStatusUrl = webappInfo.formUrl(receiverAddress, "/node/status");
        nonSecureRestTemplate.put(updateStatusUrl, new HttpEntity<>(nodeStatusResource, headers));
    }

    /**
     * Each step requires the address to be a key of ipToStateMap and throws otherwise. The uuid
     * and role can be read only once the node has joined, which is why this runs in the callbacks.
     */
    private void updateNodeInfo(String address) {
        // Update node's state
        updateNodeState(address, NodeState.CONFIGURED);
        //Update node's Uuid
        updateNodeUuid(address);
        // Update node's role
        updateNodeRole(address);
    }

    /**
     * With no recorded master format every address passes.
     */
    private void validateNodeAddress(String address) {

        // Check if the node address format is match with master address format
        if ((AddressFormat.IPv4 == masterAddressFormat && IPHelper.isIPv6Address(address)) ||
                (AddressFormat.IPv6 == masterAddressFormat && IPHelper.isIPv4Address(address))) {
            throwCasaException(address + " address is not match with Master node address format");
        }

    }

    /**
     * Update Cluster Installation State From Local Slice Using Master API
     *
     * @param installationState
     */
    public void updateClusterInstallationState(final InstallationState installationState) {

        // Update the cluster doc
        failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable() {

            // Reads the document from the master, sets the installation state and writes it back
            // cluster-wide, inside the retry helper with the given failure message.
            @SuppressWarnings("unchecked")
            @Override
            public Object execute() {
                Cluster cluster = casaClusterManager.getClusterFromMaster();
                cluster.setInstallationState(installationState);
                casaClusterManager.updateClusterWide(cluster);
                return null;
            }

        }, "Failed to update Installation State through master node. ");

    }

    /**
     * @param useLocalData
     *            the useLocalData to set
     */
    public void setUseLocalData(boolean useLocalData) {
        // Public, so status received through other paths can switch reads to the local map.
        this.useLocalData = useLocalData;
    }

    /**
     * @param needToInitCluster
     *            the isNeedToInitCluster to set
     */
    private void setNeedToInitCluster(boolean needToInitCluster) {
        // Read by initClusterIfNeeded and setMasterConfigurations, and cleared by
        // prepareForInitCluster.
        this.isNeedToInitCluster = needToInitCluster;
    }

    /**
     * @return the clusterDefinition
     */
    public ClusterDefinition getClusterDefinition() {
        return clusterDefinition;
    }

    @Required
    public void setClusterDefinitionChainValidator(ClusterDefinitionChainValidator clusterDefinitionChainValidator) {
        this.clusterDefinitionChainValidator = clusterDefinitionChainValidator;
    }

    /**
     * @param webappInfo
     *            the webappInfo to set
     */
    public void setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
    }

    /**
     * @return the webappInfo
     */
    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    /**
     * @param clusterService
     *            the clusterService to set
     */
    public void setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    /**
     * @return the clusterService
     */
    public ClusterService getClusterService() {
        return clusterService;
    }

    /**
     * @param membershipHelper
     *            the membershipHelper to set
     */
    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    /**
     * @return the membershipHelper
     */
    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    /**
     * @param supportBundleService
     *            the supportBundleService to set
     */
    public void setSupportBundleService(SupportBundleService supportBundleService) {
        this.supportBundleService = supportBundleService;
    }

    /**
     * @return the supportBundleService
     */
    public SupportBundleService getSupportBundleService() {
        return supportBundleService;
    }

    /**
     * @param casaClusterManager
     *            the casaClusterManager to set
     */
    public void setCasaClusterManager(DocumentCasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
    }

    /**
     * @return the casaClusterManager
     */
    public DocumentCasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    /**
     * set system function
     *
     * @param systemFunction
     */
    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

    /**
     * get system function
     */
    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

    /**
     * Get Custom Cert
     */
    public MultipartFile getCustomCert() {
        return customCert;
    }

    /**
     * Set Custom cert(Validated already)
     *
     * @param customCert
     */
    public void setCustomCert(MultipartFile customCert) {
        // Null is ignored, so a certificate set earlier stays pending until the initialization
        // callback consumes it.
        if (null != customCert) {
            this.customCert = customCert;
        }
    }

    /**
     * Verify state
     */
    public void validateNewNode() {

        // A node counts as new only if the cluster name is empty, no installation state is set,
        // the initialization state is NONE and no admin credentials exist. Anything else fails.
        Cluster cluster = casaClusterManager.getCluster();
        if (!cluster.getClusterName().isEmpty() || cluster.getInstallationState() != null
                || cluster.getInitializationState() != InitializationState.NONE) {
            throwCasaException("Node is already configured.");
        }

        if (adminUserUtils.checkIfCredentialsExist()) {
            throwCasaException("Node is already configured. Admin user credentials had been set.");
        }

    }

    /**
     * @param ntpClusterService
     *            the ntpClusterService to set
     */
    public void setNtpClusterService(NtpClusterService ntpClusterService) {
        this.ntpClusterService = ntpClusterService;
    }

    /**
     * @return the ntpClusterService
     */
    public NtpClusterService getNtpClusterService() {
        return ntpClusterService;
    }

    /**
     * @param roleService
     *            the roleService to set
     */
    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    /**
     * @return the roleService
     */
    public RoleService getRoleService() {
        return roleService;
    }

    /**
     * @param securityService
     *            the securityService to set
     */
    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }

    /**
     * @return the securityService
     */
    public SecurityService getSecurityService() {
        return securityService;
    }

    /**
     * @param executor
     *            the executor to set
     */
    public void setExecutor(RequestIdExecutorService executor) {
        this.executor = executor;
    }

    /**
     * @return the executor
     */
    public RequestIdExecutorService getExecutor() {
        return executor;
    }

    /**
     * @param applicationConfigurationService
     *            the applicationConfigurationService to set
     */
    public void setApplicationConfigurationService(AppConfigService applicationConfigurationService) {
        this.applicationConfigurationService = applicationConfigurationService;
    }

    /**
     * @return the applicationConfigurationService
     */
    public AppConfigService getApplicationConfigurationService() {
        return applicationConfigurationService;
    }

    /**
     * @param failureRecoveryUtility
     *            the failureRecoveryUtility to set
     */
    public void setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
        this.failureRecoveryUtility = failureRecoveryUtility;
    }

    /**
     * @return the failureRecoveryUtility
     */
    public FailureRecoveryUtility getFailureRecoveryUtility() {
        return failureRecoveryUtility;
    }

    /**
     * @return the replicaAddress
     */
    public String getReplicaAddress() {
        return replicaAddress;
    }

    /**
     * @param replicaAddress
     *            the replicaAddress to set
     */
    public void setReplicaAddress(String replicaAddress) {
        this.replicaAddress = replicaAddress;
    }

    /**
     * @param operationCheckerService
     *            the operationCheckerService to set
     */
    public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
        this.operationCheckerService = operationCheckerService;
    }

    /**
     * @return the operationCheckerService
     */
    public OperationCheckerService getOperationCheckerService() {
        return operationCheckerService;
    }

    /**
     * @return the generalCommandFactory
     */
    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    /**
     * @param generalCommandFactory
     *            the generalCommandFactory to set
     */
    public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }

    /**
     * @param continuousAvailabilityService
     *            the continuousAvailabilityService to set
     */
    public void setContinuousAvailabilityService(ContinuousAvailabilityService continuousAvailabilityService) {
        this.continuousAvailabilityService = continuousAvailabilityService;
    }

    /**
     * @return the continuousAvailabilityService
     */
    public ContinuousAvailabilityService getContinuousAvailabilityService() {
        return continuousAvailabilityService;
    }

    /**
     * @param addressReachableChainValidator
     *            the addressReachableChainValidator to set
     */
    public void setAddressReachableChainValidator(AddressReachableChainValidator addressReachableChainValidator) {
        this.addressReachableChainValidator = addressReachableChainValidator;
    }

    /**
     * @return the addressReachableChainValidator
     */
    public AddressReachableChainValidator getAddressReachableChainValidator() {
        return addressReachableChainValidator;
    }

    /**
     * @param masterCredentialsValidator
     *            the masterCredentialsValidator to set
     */
    public void setMasterCredentialsValidator(MasterCredentialsValidator masterCredentialsValidator) {
        this.masterCredentialsValidator = masterCredentialsValidator;
    }

    /**
     * @return the masterCredentialsValidator
     */
    public MasterCredentialsValidator getMasterCredentialsValidator() {
        return masterCredentialsValidator;
    }

    /**
     * @return the configureCABeforeInit
     */
    public boolean isConfigureCABeforeInit() {
        return configureCABeforeInit;
    }

    /**
     * @param configureCABeforeInit
     *            the configureCABeforeInit to set
     */
    public void setConfigureCABeforeInit(boolean configureCABeforeInit) {
        this.configureCABeforeInit = configureCABeforeInit;
    }

    /**
     * @return the reEnableHA
     */
    public boolean isReEnableHA() {
        return reEnableHA;
    }

    /**
     * @param reEnableHA
     *            the reEnableHA to set
     */
    public void setReEnableHA(boolean reEnableHA) {
        this.reEnableHA = reEnableHA;
    }

    /**
     * @param onlineStateService
     *            the onlineStateService to set
     */
    public void setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
    }

    /**
     * @return the onlineStateService
     */
    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    /**
     * @param appConfigService
     *            the appConfigService to set
     */
    public void setAppConfigService(AppConfigService appConfigService) {
        this.appConfigService = appConfigService;
    }

    /**
     * @return the appConfigService
     */
    public AppConfigService getAppConfigService() {
        return appConfigService;
    }

    /**
     * @param secureRestTemplate
     *            the secureRestTemplate to set
     */
    public void setSecureRestTemplate(RestTemplate secureRestTemplate) {
        this.secureRestTemplate = secureRestTemplate;
    }

    /**
     * @return the secureRestTemplate
     */
    public RestTemplate getSecureRestTemplate() {
        return secureRestTemplate;
    }

    /**
     * @param adminUserUtils
     *            the adminUserUtils to set
     */
    public void setAdminUserUtils(CasaAdminUserUtils adminUserUtils) {
        this.adminUserUtils = adminUserUtils;
    }

    /**
     * @return the adminUserUtils
     */
    public CasaAdminUserUtils getAdminUserUtils() {
        return adminUserUtils;
    }

    public void setHostnameService(HostnameService hostnameService) {
        this.hostnameService = hostnameService;
    }
    
    public HostnameService getHostnameService() {
        return hostnameService;
    }

    /**
     * @return the fipsChainValidator
     */
    public FIPSChainValidator getFipsChainValidator() {
        return fipsChainValidator;
    }

    /**
     * @param fipsChainValidator the fipsChainValidator to set
     */
    public void setFipsChainValidator(FIPSChainValidator fipsChainValidator) {
        this.fipsChainValidator = fipsChainValidator;
    }

    public void setNonSecureRestTemplate(RestTemplate nonSecureRestTemplate) {
        this.nonSecureRestTemplate = nonSecureRestTemplate;
    }

    public RestTemplate getNonSecureRestTemplate() {
        return nonSecureRestTemplate;
    }

    public void setWatermarkFilePath(String watermarkFilePath) {
        this.watermarkFilePath = watermarkFilePath;
    }

    public String getWatermarkFilePath() {
        return this.watermarkFilePath;
    }

    /**
     * Signature shared by every deployment and initialization callback held in the registry. The
     * initialization callback receives null.
     */
    private interface CallBackFunction {

        public void run(NodeDefinition nodeDefinition);
    }

}
