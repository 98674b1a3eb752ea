/*
 * Drives the online, offline and restart lifecycle of the whole cluster and of the local slice.
 * Cluster requests enter through changeClusterState or changeClusterOnlineState and run either on
 * the caller's thread or on the injected executor. Each cluster workflow first records a
 * transitional state (GOING_ONLINE or GOING_OFFLINE) in the cluster document through
 * updateOnlineState, then sends HTTP requests to member slices through HttpMapFunction, and
 * finally records ONLINE, OFFLINE or FAILURE. When continuous availability is enabled,
 * whole-cluster transitions are handed to ContinuousAvailabilityService instead. Slice-level calls
 * use getOfflineAction to decide whether a local shutdown takes only this slice, escalates to the
 * whole cluster, or is refused. All collaborators are injected through setters, and the cluster
 * document (read from the master, falling back to the local copy) is the state these methods
 * share.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.appconfig.AppConfigService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService.CaRegion;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.appconfig.HighAvailabilityState;
import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.HttpMapFunctionUnreachableHostException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.status.EnvironmentRequirementService;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.PropertyManager;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.HighAvailabilityTransitionState;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.cluster.SliceMembershipState;
import com.vmware.vcops.casa.sysadmin.status.SliceStatusInfo;
import com.vmware.vcops.casa.sysadmin.status.Status;
import com.vmware.vcops.casa.upgrade.pak.OrchestratorStatusDocument;
import com.vmware.vcops.casa.web.ErrorResponse;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

public class OnlineStateService {
   private static final Logger log = LoggerFactory.getLogger(OnlineStateService.class);

   /**
    * Prefixes prepended to log lines so that the messages of one cluster workflow can be picked
    * out of the log.
    */
   protected static final String ONLINE_WORKFLOW = "ONLINE-WORKFLOW: ";
   protected static final String OFFLINE_WORKFLOW = "OFFLINE-WORKFLOW: ";
   protected static final String RESTART_WORKFLOW = "RESTART-WORKFLOW: ";

   /**
    * Message keys stored as the cluster's online-state reason on failure; the online workflow
    * appends ".not_enough_diskspace" to the first key when the cause was disk space.
    */
   protected static final String ONLINE_FAILURE_MSG = "online_state.failed_to_go_online";
   protected static final String OFFLINE_FAILURE_MSG = "online_state.failed_to_go_offline";
   /**
    * Element id looked up in the serviceUnavailable.*.html pages whose text is replaced with the
    * offline reason.
    */
   protected static final String OFFLINE_REASON = "offline_reason";

   private SystemFunction systemFunction;

   private OnlineStateCommand stateCommand;

   private WebappInfo webappInfo;

   private RoleState roleState;

   private CasaClusterManager casaClusterManager;

   private ClusterOnlineStateHelper clusterOnlineStateHelper;

   private HttpMapFunctionConfig httpMapFunctionConfig;

   private RestTemplateFactory restTemplateFactory;

   private SuiteApiInternalService suiteApiInternalService;

   private ClusterService clusterService;

   private AppConfigService appConfigService;

   private EnvironmentRequirementService environmentRequirementService;

   private MembershipHelper membershipHelper;

   private CassandraService cassandraService;

   private GeneralCommandFactory generalCommandFactory;

   private Executor executor;
   
   private ContinuousAvailabilityService continuousAvailabilityService;
   
   private String gemfireLocatorConfig;
   
   private PropertyManager propertyManager;
   
   private String vcops_properties;

   private OperationCheckerService operationCheckerService;
   
   // wait time after which progress messages are logged as warnings
   long sliceOnlineOfflineLogWarningsMs = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
   
   // try the check/ping every N seconds
   long sliceOnlineOfflineTimeBetweenTriesMs = TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);

   /**
    * Result of getOfflineAction. It tells takeSliceOfflineLocally whether to take just this slice
    * down, take the whole cluster offline, or refuse.
    */
   private enum offlineAction {
      SLICE, // Only take this slice offline
      CLUSTER, // Cluster needs to go down; i.e. this is the only replica
      // or data slice in the cluster
      NOTHING // Cannot put slice offline
   };

   /**
    * Checks that the requested state change is allowed and then changes the cluster online state.
    *
    * @param request
    * @param async
    * @param force skips the consistency check and is passed on to the offline workflow
    */
   public OnlineStateChangeResponse changeClusterState(OnlineStateChangeRequest request,
                                                       boolean async, boolean force) {
      // force only skips the consistency check here; the FAILURE check below still applies to
      // ONLINE requests.
      if (!force){
        operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.ONLINE_STATE_CHANGE);
      }
	  // Only an ONLINE request is refused while the cluster document shows FAILURE. OFFLINE and
	  // RESTART still go ahead, so a failed cluster can still be taken down or restarted through
	  // this entry point.
	  if (OnlineStateChange.ONLINE.equals(request.getOnlineState())) {
		ClusterOnlineState onlineState = casaClusterManager.getCluster().getOnlineState();
		if (ClusterOnlineState.FAILURE.equals(onlineState)) {
			throw new CasaLocalizableException(ErrorKey.CLUSTER_ONLINE_STATE_FAILURE);
		}
	  }
	  return changeClusterOnlineState(request, async, force);
   }
   
   /**
    * Dispatches on the requested change. The async branches return as soon as the work is
    * scheduled, and the returned link points at /cluster/info so the caller can poll progress.
    * doForce reaches only the offline path; ONLINE and RESTART ignore it. Unlike
    * changeClusterState, this method runs no consistency or FAILURE check.
    */
   public OnlineStateChangeResponse changeClusterOnlineState(OnlineStateChangeRequest request,
			boolean doAsync, boolean doForce) {
      if (OnlineStateChange.OFFLINE.equals(request.getOnlineState())) {
         if (doAsync) {
            log.info(OFFLINE_WORKFLOW + "take cluster offline asynchronously");
            // null decommission list: a plain offline request decommissions no nodes.
            takeClusterOfflineAsync(request, null, doForce);
         }
         else {
            log.info(OFFLINE_WORKFLOW + "start take cluster offline ");
            takeClusterOffline(request, null, doForce);
            log.info(OFFLINE_WORKFLOW + "take cluster offline finished");
         }
      }
      else if (OnlineStateChange.ONLINE.equals(request.getOnlineState())) {
         if (doAsync) {
            log.info(ONLINE_WORKFLOW + "put cluster online asynchronously");
            putClusterOnlineOrInitializeAsync(request.getOnlineStateReason());
         }
         else {
            log.info(ONLINE_WORKFLOW + "start put cluster online ");
            putClusterOnlineOrInitialize(request.getOnlineStateReason());
            log.info(ONLINE_WORKFLOW + "put cluster online finished");
         }
      }
      else if (OnlineStateChange.RESTART.equals(request.getOnlineState())) {
         if (doAsync) {
            log.info(RESTART_WORKFLOW + "restart cluster asynchronously");
            restartClusterAsync(request.getOnlineStateReason());
         }
         else {
            log.info(RESTART_WORKFLOW + "start restart cluster ");
            restartCluster(request.getOnlineStateReason());
            log.info(RESTART_WORKFLOW + "restart cluster finished");
         }
      }
      else {
         // Reached for any OnlineStateChange value other than OFFLINE, ONLINE or RESTART, and for
         // a null state.
         throw new CasaException("Invalid state transition; request.getOnlineState()=" +
                  request.getOnlineState());
      }
      Link statusLink = new Link().setRel("online_state").setHref(webappInfo.formUrl("/cluster/info"));
      return new OnlineStateChangeResponse().add(statusLink);
   }
   /**
    * Runs a full cluster initialization instead of a plain online when the installation state is
    * EXPANDING or a PAK install is active. isPakInstalling makes an HTTP call to this node, and
    * any exception from that call propagates to the caller.
    */
   public void putClusterOnlineOrInitializeAsync(String reason) {
      Cluster cluster = casaClusterManager.getCluster();

      if (InstallationState.EXPANDING != cluster.getInstallationState() && !isPakInstalling()) {
         putClusterOnlineAsync(reason);
      }
      else {
         log.info(ONLINE_WORKFLOW + "Cluster is being expanded: perform initialization instead of mere onlining");
         clusterService.initializeClusterAsync();
      }
   }

   /**
    * Returns false when the request has been fully handled elsewhere, so the caller must stop. On
    * a witness node the ONLINE request is forwarded to the first admin slice, passing async in the
    * query string, and nothing runs locally. The forwarded request carries no reason. With
    * continuous availability enabled, the collectors flag, DC2 node list, reason and async flag go
    * to ContinuousAvailabilityService. Only in the remaining case does the local online workflow
    * proceed.
    */
   private boolean preCheckforClusterOnline(String reason,  boolean async, boolean collectors, String[] dc2Nodes) {

       if (membershipHelper.isWitness(casaClusterManager.getLocalSliceAddress())) {
           String[] adminSlices = roleState.getAdminSlices();
           // With no admin slice there is nowhere to forward the request, so the call fails.
           if (0 == adminSlices.length) {
               throw new CasaException("Unable to get Admin Slices.");
           }
           OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
           onlineStateChangeRequest.setOnlineState(OnlineStateChange.ONLINE);
           RestTemplate restTemplate = restTemplateFactory.getRestTemplate(adminSlices[0]);
           if (async) {
               restTemplate.postForObject(webappInfo.formUrl(adminSlices[0], "/sysadmin/cluster/online_state?async=true"), onlineStateChangeRequest, String.class);
           }
           else {
               restTemplate.postForObject(webappInfo.formUrl(adminSlices[0], "/sysadmin/cluster/online_state?async=false"), onlineStateChangeRequest, String.class);
           }
           return false;
       }

      if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())) {
         continuousAvailabilityService.bringFullClusterOnline(collectors, dc2Nodes, reason, async);
         return false;         
      }

       return true;
   }
   
   /**
    * Prechecks and prepareClusterOnlining run on the caller's thread, so unreachable slices,
    * disk-space failures and a cluster that is going offline surface to the caller as exceptions.
    * Only the workflow itself is queued on the executor, with collectors=true and no DC2 nodes. A
    * RuntimeException inside it is only logged here; doPutClusterOnlineWorkflow has already
    * recorded FAILURE before rethrowing.
    */
   public void putClusterOnlineAsync(final String reason) {
       if (!preCheckforClusterOnline(reason, true, true, null)) {
           return;
       }

      // false means the cluster was already GOING_ONLINE, so no second workflow is queued.
      if (prepareClusterOnlining(reason)) {
         executor.execute(new Runnable() {
            @Override
            public void run() {
               try {
                  log.info(ONLINE_WORKFLOW + "start put cluster online workflow ");
                  doPutClusterOnlineWorkflow(reason);
                  log.info(ONLINE_WORKFLOW + "put cluster online workflow finished");
               }
               catch (RuntimeException e) {
                  log.error(ONLINE_WORKFLOW + "Failed to put the cluster online", e);
               }
            }
         });
      }
   }

    /**
     * Asks this node's own upgrade endpoint for its current activity. It returns true only when
     * the document, its current PAK activity and a non-empty PAK id are all present; a null body
     * or an empty id means no install is running.
     */
    public Boolean isPakInstalling() {
        String ipaddr = casaClusterManager.getLocalSlice().getIpAddress();
        String currentActivity = webappInfo.formUrl(ipaddr, "/upgrade/cluster/pak/reserved/current_activity");
        RestTemplate restTemplate = restTemplateFactory.getRestTemplate(ipaddr);
        OrchestratorStatusDocument orcDoc = restTemplate.getForObject(currentActivity, OrchestratorStatusDocument.class);
        if (null!=orcDoc && null!=orcDoc.getCurrentPakActivity() &&
                null!=orcDoc.getCurrentPakActivity().getPakID() && !orcDoc.getCurrentPakActivity().getPakID().isEmpty()) {
            return true;
        }

        return false;
    }
   
   /**
    * Synchronous counterpart of putClusterOnlineOrInitializeAsync with the same EXPANDING and
    * PAK-install test.
    */
   public void putClusterOnlineOrInitialize(String reason) {
      Cluster cluster = casaClusterManager.getCluster();
      if (InstallationState.EXPANDING != cluster.getInstallationState() && !isPakInstalling()) {
         log.info(ONLINE_WORKFLOW + "put cluster online");
         putClusterOnline(reason);
      }
      else {
         log.info(ONLINE_WORKFLOW + "Cluster is being expanded: perform initialization instead of mere onlining");
         clusterService.initializeCluster();
      }
   }

   /**
    * Synchronous online with explicit options. collectors is passed to waitForClusterToComeOnline
    * and to the continuous-availability path. dc2Nodes, when non-null, names nodes that the
    * workflow rebuilds and whose temporary CA configs it clears.
    */
   public void putClusterOnline(String reason, boolean collectors, String[] dc2Nodes) {
       if (!preCheckforClusterOnline(reason, false, collectors, dc2Nodes)) {
           return;
       }

      if (prepareClusterOnlining(reason)) {
         doPutClusterOnlineWorkflow(reason, collectors, dc2Nodes);
      }
   }   
   
   /**
    * Default form: wait for collectors and rebuild no DC2 nodes.
    */
   public void putClusterOnline(String reason) {
      putClusterOnline(reason, true, null);
   }

   public void putClusterOnline(String reason, boolean collectors) {
      putClusterOnline(reason, collectors, null);
   }

   /**
    * Collects the connect addresses of slices in ADDING state, with data nodes as a subset.
    * Cassandra is started on the new data nodes first, the ADDING membership state is then
    * cleared, and only then is ONLINE posted to every new node. The returned set is empty when
    * nothing was added, and callers use a non-empty result to start the expanded stats cluster.
    */
   public Set<String> putNewlyAddedNodesOnline(String reason) {
      Set<String> newlyAddedNodeAddresses = new HashSet<String>();
      Set<String> newlyAddedDataNodeAddresses = new HashSet<String>();
      Cluster cluster = casaClusterManager.getCluster();
      for (Slice slice : cluster.getSlices().values()) {
         if (SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
            String address = membershipHelper.getConnectAddress(slice);
            newlyAddedNodeAddresses.add(address);
            if (membershipHelper.isDataNode(address)) {
               newlyAddedDataNodeAddresses.add(address);
            }
         }
      }
      if (!newlyAddedNodeAddresses.isEmpty()) {
         if (!newlyAddedDataNodeAddresses.isEmpty()) {
            log.info("Bringing Cassandra service on newly added nodes ONLINE");
            cassandraService.putNewlyAddedNodesOnline(newlyAddedDataNodeAddresses);
         }

         log.info(ONLINE_WORKFLOW + "removeAddingMembershipState()");
         clusterService.removeAddingMembershipState();

         log.info("Newly added nodes will now be put ONLINE: {}", newlyAddedNodeAddresses);
         changeOnlineStateForTargets(
            newlyAddedNodeAddresses,
            OnlineStateChange.ONLINE,
            new OnlineStateChangeRequest().setOnlineStateReason(reason));
      }
      return newlyAddedNodeAddresses;
   }

   /**
    * Returns false without changing anything when the cluster is already GOING_ONLINE, so a
    * repeated request does not start a second workflow. It throws when the cluster is
    * GOING_OFFLINE. A failure to distribute the new state is only logged, and the method still
    * returns true.
    */
   boolean announcePutClusterOnline(String reason) {

      Cluster cluster = casaClusterManager.getCluster();
      if (cluster.getOnlineState() == ClusterOnlineState.GOING_ONLINE) {
         log.info(ONLINE_WORKFLOW + "Cluster already going online; doing nothing.");
         return false;
      }
      else if (cluster.getOnlineState() == ClusterOnlineState.GOING_OFFLINE) {
         throw new CasaLocalizableException(ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_CLUSTER_CURRENTLY_GOING_OFFLINE);
      }

      try {
         updateOnlineState(ClusterOnlineState.GOING_ONLINE, reason);
         log.info(ONLINE_WORKFLOW + "update online state to " + ClusterOnlineState.GOING_ONLINE);
      }
      catch (RuntimeException e) {
         log.warn(ONLINE_WORKFLOW + "Distributing the cluster document caught exception: {}", e.toString());
      }
      return true;
   }

   /**
    * The slice ping and the requirements check run before the announce. A failing check therefore
    * throws before the state becomes GOING_ONLINE, although a requirements failure still rewrites
    * the reason in updateDiskspaceFailureState.
    */
   public boolean prepareClusterOnlining(String reason) {
      log.info(ONLINE_WORKFLOW + "verify all slices are responsive");
      verifyAllSlicesResponsive();
      log.info(ONLINE_WORKFLOW + "verify  all nodes are meet requirements for onlining");
      verifyAllNodesMeetReqsForOnlining();
      return announcePutClusterOnline(reason);
   }

   /**
    * Same sequence as the overload above, limited to the given addresses.
    */
   public boolean prepareClusterOnlining(String reason, Collection<String> addresses) {
      verifyNodesToBringOnline(addresses);
      return announcePutClusterOnline(reason);
   }

   /**
    * Throws on the first failed check: the ping check first, then the requirements check.
    */
   public void verifyNodesToBringOnline(Collection<String> addresses) {
      log.info(ONLINE_WORKFLOW + "verify {} slices are responsive", addresses);
      verifySlicesResponsive(addresses);
      log.info(ONLINE_WORKFLOW + "verify  {} nodes are meet requirements for onlining", addresses);
      verifyNodesMeetReqsForOnlining(addresses);
   }

   /**
    * Checks every cluster member, not only the active ones.
    */
   public void verifyAllSlicesResponsive() {
      Collection<String> addresses = casaClusterManager.getClusterMembers();
      verifySlicesResponsive(addresses);
   }

   /**
    * Succeeds if either continuous-availability region answers in full. Region B is checked only
    * when the region A check throws, and B's exception then propagates. An empty region set counts
    * as responsive, because verifySlicesResponsive returns early for it.
    */
   public void verifyAllSlicesOfAnyRegionResponsive() {
      Set<String> regionA = new HashSet<String>();
      Set<String> regionB = new HashSet<String>();

      continuousAvailabilityService.getAllDCAddresses(regionA, regionB);

      try {
         verifySlicesResponsive(regionA);
      }
      catch (Exception e) {
         verifySlicesResponsive(regionB);
         return;
      }
   }

   /**
    * Fills no sets itself; the service returns the addresses of the given region.
    */
   public void verifyAllSlicesOfRegionResponsive(CaRegion region) {
      Set<String> addresses = continuousAvailabilityService.getRegionAddresses(region);
      verifySlicesResponsive(addresses);
   }

   /**
    * Verifies that all slices are responsive.
    */
   public void verifySlicesResponsive(Collection<String> addresses) {
      boolean retval = false; // Assume slices are not responsive
      try {
         log.info("Checking connectivity of slices: ", addresses);
         if (addresses==null || addresses.isEmpty()) {
            log.warn("Collection of slice addresses is empty - consider \"all\" to be responsive");
            return;
         }
         // Execute HTTP Map Function
         HttpMapFunction f = new HttpMapFunction(addresses.toArray(new String[addresses.size()]),
                  RequestMethod.GET, "/cluster/security/ping", null, null, webappInfo,
                  httpMapFunctionConfig.getTimeoutForGetSec(),
                  httpMapFunctionConfig.getRestTemplateFactory());

         HttpMapResponse responses[] = f.execute();
         // Loop through responses to verify OK
         int failCount = 0;
         for (HttpMapResponse resp : responses) {
            // Every non-200 response counts as a failure; unreachable hosts are only logged
            // differently.
            if (resp.getHttpCode() != HttpStatus.OK.value()) {
               // Check if the Slice is unreachable
               if (resp.getError() instanceof HttpMapFunctionUnreachableHostException) {
                  log.warn("Node is unreachable: {}. {}", resp.getSliceAddress(), resp.getError().toString());
               }
               else {
                  log.warn("Error pinging Node: {}. {}", resp.getSliceAddress(), resp.getError().toString());
               }
               failCount++;
            }
         }
         if (failCount==0) {
            log.info("All {} slices responded to ping", addresses.size());
            // success
            retval = true;
         }
         else {
            log.warn("{} nodes of {} are unreachable.", failCount, addresses.size());
         }
      }
      catch (RuntimeException re) {
         log.error("Error pinging slice: ", re.toString());
      }
      if (!retval) {
         throw new CasaLocalizableException(ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_SLICES_UNREACHABLE);
      }
   }

   /**
    * On failure, records the disk-space reason and throws; see updateDiskspaceFailureState.
    */
   private void verifyAllNodesMeetReqsForOnlining() {
      if (!environmentRequirementService.verifyAllNodesMeetRequirements()) {
         updateDiskspaceFailureState();
      }
   }

   private void verifyNodesMeetReqsForOnlining(Collection<String> addresses) {
      if (!environmentRequirementService.verifyAllNodesMeetRequirements(addresses)) {
         updateDiskspaceFailureState();
      }
   }

   /**
    * Keeps the cluster's current online state and replaces only its reason with the
    * not-enough-diskspace key, then always throws the matching localized exception. If the
    * document update fails, the failure is logged and the throw still happens.
    */
   private void updateDiskspaceFailureState() {
      try {
         Cluster cluster = casaClusterManager.getCluster();
         updateOnlineState(cluster.getOnlineState(),
            ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE.toString());
      }
      catch (RuntimeException e) {
         log.warn("Failed to update online state reason on all nodes.", e.toString());
      }
      throw new CasaLocalizableException(ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE);
   }

   /**
    * Adds the connect address of each ADDING slice to allNodes and each such data node to
    * dataNodes. Either set may be null to skip that output.
    */
   void getNewlyAddingNodes(Set<String> dataNodes, Set<String> allNodes) {
      Cluster cluster = casaClusterManager.getCluster();
      for (Slice slice : cluster.getSlices().values()) {
         if (SliceMembershipState.ADDING.equals(slice.getMembershipState())) {
            String address = membershipHelper.getConnectAddress(slice);
            if (allNodes != null) {
               allNodes.add(address);
            }

            if (membershipHelper.isDataNode(address)) {
               if (dataNodes != null) {
                  dataNodes.add(address);
               }
            }
         }
      }
   }

   private void doPutClusterOnlineWorkflow(String reason) {
      doPutClusterOnlineWorkflow(reason, true, null);
   }

   /**
    * Brings the whole cluster online in a fixed order: GemFire server count, admin GemFire start
    * config, Cassandra, optional DC2 rebuild, master GemFire, ONLINE posted to active nodes, wait,
    * then newly added nodes, and finally the ONLINE state. Any failure records FAILURE with
    * failGoingOffline left unchanged and rethrows.
    */
   public void doPutClusterOnlineWorkflow(String reason, boolean collectors, String[] dc2Nodes) {
      
      log.info(ONLINE_WORKFLOW + "doPutClusterOnlineWorkflow " + reason + ", collectors = " + collectors);

      Set<String> newlyAddedNodeAddresses = new HashSet<String>();
      Set<String> newlyAddedDataNodeAddresses = new HashSet<String>();
      getNewlyAddingNodes(newlyAddedDataNodeAddresses, newlyAddedNodeAddresses);
      
      boolean caEnabled = ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState());
      boolean addingNodes = !newlyAddedDataNodeAddresses.isEmpty();
      // True only when continuous availability is on, there are new data nodes in ADDING state and
      // the caller gave no DC2 list. Example: CA enabled, two ADDING data nodes, dc2Nodes null
      // gives true, so the ADDING state is cleared up front and those two nodes are rebuilt by DC.
      boolean isCaAddingNodes = caEnabled && addingNodes && (dc2Nodes == null);
      
	   try {
	      log.info(ONLINE_WORKFLOW + "update GemFire Server Count");
	      appConfigService.updateGemfireServerCount();
	      
	      log.info(ONLINE_WORKFLOW + "Configure Admin nodes gemfire to start.");
	      configureAdminNodesGemfireToStart();

	      if (isCaAddingNodes) {
		      log.info(ONLINE_WORKFLOW + "removeAddingMembershipState()");
		      // In the CA-adding case, ADDING is cleared before Cassandra starts. Otherwise
		      // putNewlyAddedNodesOnline clears it later, after the rest of the cluster is up.
		      clusterService.removeAddingMembershipState(true);
	      }
	             
         log.info(ONLINE_WORKFLOW + "take cluster online");
         cassandraService.takeClusterOnline(reason, false);
         
         if (isCaAddingNodes) {
            // addingNodes guarantees at least one element, so toArray returns an array holding
            // exactly the new data nodes.
            dc2Nodes = newlyAddedDataNodeAddresses.toArray(new String[1]);            
         }
                  
         // The DC2 nodes are rebuilt, by DC for newly added CA nodes and directly for a
         // caller-given list, before their temporary CA configs are cleared.
         if (null != dc2Nodes) {
            for (String n : dc2Nodes) {
               log.info(ONLINE_WORKFLOW + "rebuild new DC nodes: " + n);
            }
            if (isCaAddingNodes) {
               cassandraService.rebuildNewDCNodesByDC(dc2Nodes);
            }
            else {
               cassandraService.rebuildNewDCNodes(dc2Nodes);
            }
            cassandraService.clearTemporaryCAConfigs(dc2Nodes);
         }

	      log.info(ONLINE_WORKFLOW + "bring master Gemfire online");
	      // Only the first admin slice is sent the GemFire online request. Its HTTP failure is not
	      // caught there, so it falls into the generic catch below and sets FAILURE.
	      bringMasterGemFireOnline();
	
	      log.info(ONLINE_WORKFLOW + "change online state for all active nodes");
         // Unresponsive nodes are tolerated here, while other node failures throw (see
         // changeOnlineStateForTargets).
         changeOnlineStateForAllActiveNodes(OnlineStateChange.ONLINE, 
                  new OnlineStateChangeRequest().setOnlineStateReason(reason));

         log.info(ONLINE_WORKFLOW + "wait for cluster to come online");
         clusterService.waitForClusterToComeOnline(collectors);
         
         // New nodes go online only after the existing cluster is up. If there were any, the
         // expanded stats GemFire cluster is started and the wait is repeated.
         if (!putNewlyAddedNodesOnline(reason).isEmpty()) {
               log.info(ONLINE_WORKFLOW + "start expanded stats GemFire cluster");
               appConfigService.startExpandedStatsGemFireCluster();
            log.info(ONLINE_WORKFLOW + "wait for cluster to come online");
            clusterService.waitForClusterToComeOnline(collectors);
         }

         try {
            // While the cluster document shows INITIALIZING, the state is not set to ONLINE here.
            // A failure to write ONLINE is only logged and does not turn into FAILURE.
            if (casaClusterManager.getCluster().getInitializationState() != InitializationState.INITIALIZING) {
	            updateOnlineState(ClusterOnlineState.ONLINE, "");
            }
         }
         catch (RuntimeException e) {
            log.warn(ONLINE_WORKFLOW + "Distributing the cluster document caught exception: {}", e.toString());
         }

      }
      catch (CasaLocalizableException e) {
         String failureReason = ONLINE_FAILURE_MSG;
         if (e.getErrorKey() == ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE) {
            failureReason = ONLINE_FAILURE_MSG + ".not_enough_diskspace";
         }
         setFailureState(failureReason, false);
         throw e;
      }
      catch (Exception e) {
         log.error(ONLINE_WORKFLOW + "Failed to put cluster online: {}", e.toString());
         setFailureState(ONLINE_FAILURE_MSG, false);
         throw new CasaException(e, "Failed putting cluster online");
      }
   }

   /**
    * Sends a PUT of the GemFire start config to every admin slice. A null or empty admin list does
    * nothing, and per-node errors are only logged by configureAdminGemfireToStart, so one bad
    * admin does not stop the loop.
    */
   private void configureAdminNodesGemfireToStart() {
      String[] adminSlices = roleState.getAdminSlices();
      if (null==adminSlices || 0==adminSlices.length) {
         return;
      }

      for (String adminAddress : adminSlices) {
	  configureAdminGemfireToStart(adminAddress);
      }
   }

   
   /**
    * Sends an empty JSON map as the PUT body. Any exception is reduced to a warning holding only
    * its message.
    */
   public void configureAdminGemfireToStart(String adminAddress) {
      try {
         String configGemfire = webappInfo.formUrl(adminAddress, "/sysadmin/gemfire/start_config");
         RestTemplate restTemplate = restTemplateFactory.getRestTemplate(adminAddress);
         restTemplate.put(configGemfire, new HashMap<String, Object>());
      }
      catch (Exception e) {
         log.warn(e.getMessage());
      }
   }

   
   /**
    * The first entry of the admin slice list is treated as the master.
    */
   public void bringMasterGemFireOnline() {
      String []as = roleState.getAdminSlices();
      if (null==as || 0==as.length) {
         return;
      }
      bringGemFireOnline(as[0]);
   }
   
   /**
    * Unlike configureAdminGemfireToStart, this lets HTTP errors propagate to the caller.
    */
   public void bringGemFireOnline(String address) {
      String bringGfOnlineUrl = webappInfo.formUrl(address, "/sysadmin/gemfire/online");
      RestTemplate restTemplate = restTemplateFactory.getRestTemplate(address);
      restTemplate.put(bringGfOnlineUrl, new HashMap<String, Object>());
      
   }
   
   /**
    * Starts GemFire on this host through sudo /sbin/service. When /etc/photon-release exists as a
    * regular file it runs "gemfire start"; otherwise it runs "vmware-vcops start gemfire force". A
    * CasaException from the command is only logged; other runtime exceptions propagate.
    */
   void bringGemFireOnline() {
      log.info("bringGemFireOnline");
      String photonReleaseFilePath = "/etc/photon-release";
      File photonReleaseFile = new File(photonReleaseFilePath);
      GeneralCommand gc = generalCommandFactory.createSudoGeneralCommand("/sbin/service");
      if (photonReleaseFile.exists() && photonReleaseFile.isFile()) {
         // Photon OS
         gc.addArgument("gemfire");
         gc.addArgument("start");
      } else {
         // other operating systems
         gc.addArgument("vmware-vcops");
         gc.addArgument("start");
         gc.addArgument("gemfire");
         gc.addArgument("force");
     }
      String res;
      try {
         log.info(ONLINE_WORKFLOW + "bring master Gemfire online: " + gc.toString());
         res = gc.execute();
         log.info(ONLINE_WORKFLOW + "bring master Gemfire online result: " + res);
      } catch (CasaException ex) {
         log.info("Error: " + ONLINE_WORKFLOW + "bring master Gemfire online err: " + ex.getMessage());
      }
   }

   /**
    * With continuous availability enabled, the work goes to takeFullClusterOffline with
    * forceDecommission=false and async=true. Otherwise the announce runs on the caller's thread,
    * and only the workflow is queued when the announce returns true. An exception in the queued
    * workflow is logged and rethrown on the executor thread, so the caller never receives it.
    */
   public void takeClusterOfflineAsync(final OnlineStateChangeRequest onlineState,
                                       final List<String> nodesForDecommissioning, final boolean force) {
      
      if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())) {
         continuousAvailabilityService.takeFullClusterOffline(nodesForDecommissioning, force, false, onlineState.getOnlineStateReason(), true);
         return;
      }
      
      if (announceTakeClusterOffline(onlineState.getOnlineStateReason())) {
         executor.execute(new Runnable() {
            @Override
            public void run() {
               try {
                  log.info(OFFLINE_WORKFLOW + "start take cluster offline ");
                  doTakeClusterOfflineWorkflow(onlineState, nodesForDecommissioning, force);
                  log.info(OFFLINE_WORKFLOW + "take cluster offline finished");
               }
               catch (Exception e) {
                  log.error(OFFLINE_WORKFLOW + "Failed to take the cluster offline", e);
                  throw new CasaException("Failed to take the cluster offline" + e); 
               }
            }
         });
      }
   }
   
   public void takeClusterOffline(final OnlineStateChangeRequest onlineState, final List<String> nodesForDecommissioning, boolean force) {
      takeClusterOffline(onlineState, nodesForDecommissioning, force, false);
   }
   
   /**
    * Synchronous offline. CasaSuiteApiException from the workflow is wrapped in CasaException,
    * while RuntimeExceptions pass through unchanged. When the announce finds the cluster already
    * offline or going offline, nothing is done.
    */
   public void takeClusterOffline(final OnlineStateChangeRequest onlineState, 
                                  final List<String> nodesForDecommissioning, 
                                  boolean force, 
                                  boolean forceDecommission) {
      if (ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())) {
         continuousAvailabilityService.takeFullClusterOffline(nodesForDecommissioning, force, forceDecommission, onlineState.getOnlineStateReason(), false);
         return;  
      }

      if (announceTakeClusterOffline(onlineState.getOnlineStateReason())) {
          try {
              doTakeClusterOfflineWorkflow(onlineState, nodesForDecommissioning, force, forceDecommission);
          } catch (CasaSuiteApiException ex) {
              throw new CasaException("Failed to take the cluster offline" + ex);
          }
      }
   }

   /**
    * Non-forced, non-forced-decommission offline; used by restartCluster and by a local slice
    * shutdown that escalates to the cluster.
    */
   public void takeClusterOffline(OnlineStateChangeRequest onlineState, final List<String> nodesForDecommissioning) {
      takeClusterOffline(onlineState, nodesForDecommissioning, false, false);
   }

   /**
    * synchronized on this service instance, so concurrent callers on this node run the check and
    * the GOING_OFFLINE write one at a time. It returns false for null, GOING_OFFLINE, OFFLINE and
    * NOT_INITIALIZED. ONLINE, GOING_ONLINE and FAILURE all proceed. A failed state write is only
    * logged and still returns true.
    */
   public synchronized boolean announceTakeClusterOffline(String reason) {
      ClusterOnlineState clusterOnlineState = casaClusterManager.getCluster().getOnlineState();
      if (clusterOnlineState == null ||
            clusterOnlineState == ClusterOnlineState.GOING_OFFLINE ||
            clusterOnlineState == ClusterOnlineState.OFFLINE ||
            clusterOnlineState == ClusterOnlineState.NOT_INITIALIZED) {
         log.info(OFFLINE_WORKFLOW + "Cluster already offline or going offline; doing nothing.");
         return false;
      }
      try {
         updateOnlineState(ClusterOnlineState.GOING_OFFLINE, reason);
         log.info(OFFLINE_WORKFLOW + "update online state to " + ClusterOnlineState.GOING_OFFLINE);
      }
      catch (RuntimeException e) {
         log.warn(OFFLINE_WORKFLOW + "Failed to update online state to " + ClusterOnlineState.GOING_OFFLINE + " on all nodes.",
            e.toString());
      }
      return true;
   }

   private void doTakeClusterOfflineWorkflow(OnlineStateChangeRequest onlineState,
                                             List<String> nodesForDecommissioning,
                                             boolean force) throws CasaSuiteApiException {
        doTakeClusterOfflineWorkflow(onlineState, nodesForDecommissioning, force, false);
   }

   /**
    * Takes the cluster offline in order: prepare services for shutdown, optional Cassandra
    * decommission, graceful GemFire shutdown, OFFLINE posted to all active nodes, OFFLINE
    * recorded. A prepare failure or a node-state failure records FAILURE with
    * failGoingOffline=true and throws. GemFire shutdown and final-state write failures are only
    * logged, and decommission failures propagate without a FAILURE record.
    */
   public void doTakeClusterOfflineWorkflow(OnlineStateChangeRequest onlineState,
                                            List<String> nodesForDecommissioning,                                             
                                            boolean force,
                                            boolean forceDecommission) throws CasaSuiteApiException {
       boolean isWitness = false;
       // Only the first witness found is checked. When its IP belongs to this host, the
       // prepare-for-shutdown step is skipped just as with force.
       List<Slice> wns = membershipHelper.findWitnessNodes();
       if (wns.size()>=1) {
   	    String wAddr = wns.get(0).getIpAddress();
   	    if (null != wAddr) {
   	        isWitness = getSystemFunction().isLocalSystem(wAddr);
   	     }
   	}
   	
      if (!force && !isWitness) {
         try {
            log.info(OFFLINE_WORKFLOW + "Call Suite API to prepare cluster services for shut down.");
            suiteApiInternalService.prepareClusterServicesForShutdown();
         }
         catch (CasaSuiteApiException | RuntimeException e) {
            log.warn(OFFLINE_WORKFLOW + "Suite REST API failed to prepare cluster services for shutdown: {}", e.toString());
            setFailureState(OFFLINE_FAILURE_MSG, true);
            throw new CasaSuiteApiException("prepareClusterServicesForShutdown caused an exception " + e);
         }
      }
      else {
         log.info("Force flag is true. Skipping \"Prepare for shut down\" step.");
      }

      // A null or empty list skips decommissioning. forceDecommission is passed straight to the
      // Cassandra service.
      if (null != nodesForDecommissioning && !nodesForDecommissioning.isEmpty()) {
          log.info(OFFLINE_WORKFLOW + "Start Cassandra nodes decommission.");
          cassandraService.decommissionNodes(nodesForDecommissioning, forceDecommission);
      }
    	     
      try {
         log.info(OFFLINE_WORKFLOW + "Call Suite API to gracefully shut down GemFire.");
         suiteApiInternalService.gracefullyShutdownGemFire();
      }
      catch (CasaSuiteApiException | RuntimeException e) {
         log.warn(OFFLINE_WORKFLOW + "Suite REST API failed to gracefully shutdown GemFire: {}", e.toString());
         // don't throw exception here
      }

      try {
         log.info(OFFLINE_WORKFLOW + "change online state for all active nodes to " + OnlineStateChange.OFFLINE);
         // Any node that fails, other than one found unresponsive, makes the whole offline fail.
         changeOnlineStateForAllActiveNodes(OnlineStateChange.OFFLINE, onlineState);
      }
      catch (RuntimeException e) {
         // fail on any failure
         setFailureState(OFFLINE_FAILURE_MSG, true);
         throw new CasaException(e, "Failed taking cluster offline");
      }

      try {
         // updateOfflineOperationFlag=true with false clears failGoingOffline once the offline has
         // succeeded.
         updateOnlineState(ClusterOnlineState.OFFLINE, onlineState.getOnlineStateReason(), true, false);
         log.info(OFFLINE_WORKFLOW + "update online state to " + ClusterOnlineState.OFFLINE);
      }
      catch (RuntimeException e) {
         // warn on latter failure
		log.warn(OFFLINE_WORKFLOW + "Failed to update online state to " + ClusterOnlineState.OFFLINE + " on all nodes: {}",
            e.toString());
      }
   }

   /**
    * Records FAILURE with the given reason. With updateOfflineFailureFlag set, failGoingOffline is
    * also set to true; otherwise that flag is left as it was. Every exception is swallowed and
    * logged, so a caller can still throw its own error afterwards.
    */
   public void setFailureState(String failureReason, boolean updateOfflineFailureFlag) {
      try {
         if (updateOfflineFailureFlag) {
            updateOnlineState(ClusterOnlineState.FAILURE, failureReason,
               true, true);
         }
         else {
            updateOnlineState(ClusterOnlineState.FAILURE, failureReason);
         }
         log.info(OFFLINE_WORKFLOW + "update online state to " + ClusterOnlineState.FAILURE);
      }
      catch (Exception e2) {
         log.error(OFFLINE_WORKFLOW + "Failed to update online state to " + ClusterOnlineState.FAILURE + " on all nodes: {}",
            e2.toString());
      }
   }

   public void takeSliceOffline(String sliceIpAddress, String reason) {
      changeStateForSlice(sliceIpAddress, reason, OnlineStateChange.OFFLINE);
   }

   /**
    * Sends a single synchronous POST to one slice's online_state endpoint. HTTP errors propagate,
    * so a caller looping over slices stops at the first failure.
    */
   private void changeStateForSlice(String sliceIpAddress, String reason, OnlineStateChange onlineState) {
      String takeSliceOfflineUrl = webappInfo.formUrl(sliceIpAddress, "/sysadmin/slice/online_state");
      OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
      onlineStateChangeRequest.setOnlineState(onlineState).setOnlineStateReason(reason);
      RestTemplate restTemplate = restTemplateFactory.getRestTemplate(sliceIpAddress);
      restTemplate.postForObject(takeSliceOfflineUrl, onlineStateChangeRequest, String.class);
   }

   /**
    * Targets only active members, as reported by the cluster manager.
    */
   private void changeOnlineStateForAllActiveNodes(OnlineStateChange clusterOnlineState, OnlineStateChangeRequest onlineState) {
      Set<String> activeClusterMembers = casaClusterManager.getActiveClusterMembers();
      changeOnlineStateForTargets(activeClusterMembers, clusterOnlineState, onlineState);
   }

   public void changeOnlineStateForTargets(Set<String> targets, final OnlineStateChange clusterOnlineState,
         OnlineStateChangeRequest onlineState) {
      changeOnlineStateForTargets(targets, clusterOnlineState, onlineState, "/sysadmin/slice/online_state");
   }
   
   /**
    * Posts the state change to every target in parallel and blocks until all have answered. Every
    * target receives isClusterRestarting=true; in getOfflineAction that flag selects the plain
    * SLICE action. The reason and its UI visibility are copied from the request. The map function
    * is given a timeout argument of -1, not the configured GET timeout.
    */
   public void changeOnlineStateForTargets(Set<String> targets, final OnlineStateChange clusterOnlineState,
         OnlineStateChangeRequest onlineState, String urlToChangeState) {
      final String[] members = targets.toArray(new String[targets.size()]);

      final OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
      onlineStateChangeRequest.setOnlineState(clusterOnlineState);
      onlineStateChangeRequest.setOnlineStateReason(onlineState.getOnlineStateReason());
      onlineStateChangeRequest.setOnlineStateReasonUiVisibility(onlineState.getOnlineStateReasonUiVisibility());
      onlineStateChangeRequest.setIsClusterRestarting(true);

      log.info("Putting all target nodes " + clusterOnlineState + ": " + targets);
      final HttpMapFunction httpMapFunction = new HttpMapFunction(members, RequestMethod.POST, urlToChangeState, null,
            StrFunction.toJson(onlineStateChangeRequest), webappInfo, -1, httpMapFunctionConfig.getRestTemplateFactory());
      long totalSleep = 0;
      long startTime = System.currentTimeMillis();
      HttpMapResponse[] httpMapResponses = null;
      // The map function runs on a separate thread so that this thread can log progress while it
      // waits.
      ExecutorService executorService = Executors.newCachedThreadPool();
      Future<HttpMapResponse[]> f = executorService.submit(new Callable<HttpMapResponse[]>() {
         @Override
         public HttpMapResponse[] call() {
            HttpMapResponse[] httpMapResponses = httpMapFunction.execute();
            return httpMapResponses;
         }
      });
      try {
         // wait a bit for the first try with no logs
         Thread.sleep(500);
         while (!f.isDone()) {
            try {
               // log at info level until the wait is sliceOnlineOfflineLogWarningsMs long, then at warn
               totalSleep = System.currentTimeMillis() - startTime + sliceOnlineOfflineTimeBetweenTriesMs;
               Thread.sleep(sliceOnlineOfflineTimeBetweenTriesMs);
            }
            catch (InterruptedException e) {
               // nothing
            }
            String message =  "Waiting for all target nodes to go " + clusterOnlineState + ", Total wait time: " + (totalSleep / 1000) + " seconds";
            if (totalSleep < sliceOnlineOfflineLogWarningsMs) {
               log.info(message);
            }
            else {
               log.warn(message);
            }
         }
         // An exception thrown by the map function arrives here wrapped in ExecutionException and
         // is rethrown as a CasaException.
         httpMapResponses = f.get();
      }
      catch (InterruptedException | ExecutionException e1) {
         throw new CasaException("Unexpected thread interruption", e1);
      }

      List<String> offlineSlices = new ArrayList<String>();
      List<String> failedSlices = new ArrayList<String>();
      List<String> outOfDiskSpaceSlices = new ArrayList<String>();
      // Each non-200 reply is classified. For ONLINE or OFFLINE, an unresponsive node is
      // tolerated. For ONLINE, a disk-space error key counts as both disk and failure. Everything
      // else is a failure. Example for ONLINE to A, B, C: A returns 400 (tolerated), B returns the
      // disk-space key, C returns another 500. The disk-space exception is thrown, even though C
      // failed for a different reason.
      for (HttpMapResponse response : httpMapResponses) {
         if (response.getHttpCode() != HttpStatus.OK.value()) {
            ErrorResponse errorResponse = null;
            try {
            	// A body that is not an ErrorResponse leaves errorResponse null, so such a node
            	// can never be classed as out of disk space.
            	errorResponse = ErrorResponse.valueOf(response.getDocument());
            }
            catch (IllegalArgumentException e3) {
               log.info("Response from {} has status {}, but no ErrorResponse body", response.getSliceAddress(), response.getHttpCode());
            }
            // Unresponsive nodes are tolerated when going ONLINE or OFFLINE
            if ((OnlineStateChange.OFFLINE == clusterOnlineState || OnlineStateChange.ONLINE == clusterOnlineState) 
            		&& isResponseAnUnresponsiveNode(response)) {
               log.info("Node identified as unreachable: {}", response.getSliceAddress());
               offlineSlices.add(response.getSliceAddress());
            }
            else if (OnlineStateChange.ONLINE == clusterOnlineState && errorResponse != null &&
                  ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE.toString().equals(errorResponse.getErrorMessageKey())) {
         					log.info("Node is out of disk space: {}", response.getSliceAddress());
         					outOfDiskSpaceSlices.add(response.getSliceAddress());
         					failedSlices.add(response.getSliceAddress());
            // Fail for all other errors
            }
            else {
               log.info("Node had a general failure: {}", response.getSliceAddress());
               failedSlices.add(response.getSliceAddress());
            }
         }
      }
      // Succeeds when the only non-OK nodes were unresponsive. For RESTART, no node is tolerated.
      if (failedSlices.isEmpty()) {
         if (offlineSlices.isEmpty()) {
            log.info("Successfully put all nodes {}", clusterOnlineState);
         }
         else {
            log.info("Put some nodes {}, the following nodes didn't respond: {}", clusterOnlineState, offlineSlices);
         }
      }
      else {
    	  log.info("Nodes which failed to go {}: {}", clusterOnlineState, failedSlices);
    	  log.info("Node subset which failed to go {} because of disk space: {}", clusterOnlineState, outOfDiskSpaceSlices);
         // Convert generic exception to something more specific for out of diskspace.
         if (!outOfDiskSpaceSlices.isEmpty()) {
        	  throw new CasaLocalizableException(ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE);
         }
         else {
        	  throw new RuntimeException("Failed to put the following slices " + clusterOnlineState + ": " + failedSlices);
         }
      }
   }

   /**
    * Deletes the GemFire locator property file at the configured path. Both a false return from
    * delete and any exception, including one for an unset path, are only logged, so the caller
    * continues either way.
    */
   public void configStartGemfire() {
       try {
           log.info("Removing gemfire locator property file: " + gemfireLocatorConfig);
           File file = new File(gemfireLocatorConfig);
           if(file.delete()){
        	   log.info("Gemfire locator config file has been removed successfully");
           }else{
        	   log.warn("Unable to remove Gemfire property file");
           }
       } catch (Exception e) {
    	   log.warn("Unable to remove Gemfire property file, catched exception: " + e.getMessage());
       }
   }
   
   /**
    * Verify if the response is indicative of a node not responding.
    * @param response
    * @return
    */
   private boolean isResponseAnUnresponsiveNode(HttpMapResponse response) {
      // Check if the response is BAD_REQUEST value
      if(response.getHttpCode() == HttpStatus.BAD_REQUEST.value()) {
         log.debug("{} response HTTP Code is BAD_REQUEST: node is unresponsive.", response.getSliceAddress());
         return true;
      }
      if(response.getHttpCode() == HttpStatus.INTERNAL_SERVER_ERROR.value()
              && response.getDocument().equals("{\"reason\": \"timeout\"}")) {
          log.debug("{} response is the special TIMEOUT_BODY: node is unresponsive.", response.getSliceAddress());
          return true;
      }
      // Check if the response contains a HttpMapFunctionUnreachableHostException
      if (response.getError() instanceof HttpMapFunctionUnreachableHostException) {
         log.debug("{} response failed with HttpMapFunctionUnreachableHostException: node is unresponsive.", response.getSliceAddress());
         return true;
      }
      log.debug("{} is responsive.", response.getSliceAddress());
      return false; // Node is not unresponding
   }

   /**
    * Synchronous restart of the local slice. The offline step may escalate to a cluster offline or
    * throw when the slice may not go down, in which case the online step is never reached.
    */
   public void restartSliceLocally(String reason) {
      takeSliceOfflineLocally(new OnlineStateChangeRequest().setOnlineStateReason(reason));
      putSliceOnlineLocally(reason);
   }

   /**
    * Same as restartSliceLocally, but on the executor; failures are only logged.
    */
   public void restartSliceLocallyAsync(final String reason) {
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               takeSliceOfflineLocally(reason);
               putSliceOnlineLocally(reason);
            }
            catch (RuntimeException e) {
               log.error("Failed to restart the slice", e);
            }
         }
      });
   }

   /**
    * Queues the local offline decision on the executor. RuntimeExceptions, including the refusal
    * for the NOTHING action, are only logged.
    */
   public void takeSliceOfflineLocallyAsync(final OnlineStateChangeRequest onlineState, final boolean isClusterRestarting) {
      executor.execute(new Runnable() {
         @Override
         public void run() {
            try {
               takeSliceOfflineLocally(onlineState, isClusterRestarting);
            }
            catch (RuntimeException e) {
               log.error("Failed to put the cluster online", e);
            }
         }
      });
   }

   public void takeSliceOfflineLocallyAsync(final OnlineStateChangeRequest onlineState) {
       takeSliceOfflineLocallyAsync(onlineState, false);
   }

   /**
    * Acts on getOfflineAction. For CLUSTER, the whole cluster is taken offline, but only when
    * findClusterOnlineInfo reports ONLINE; any other state is a no-op. SLICE takes only this slice
    * down, and NOTHING throws.
    */
   public void takeSliceOfflineLocally(OnlineStateChangeRequest onlineState, boolean isClusterRestarting) {
      offlineAction oa = getOfflineAction(isClusterRestarting);
      if (offlineAction.CLUSTER == oa) {
         // We are the last data node running - The Cluster must go too
         ClusterStateInfo csi = findClusterOnlineInfo();
         if (csi.getClusterOnlineState() == ClusterOnlineState.ONLINE) {
            log.info("Taking the cluster offline since the last leaving slice should turn off the lights");
            takeClusterOffline(onlineState, null);
         }
         else {
            log.info("Cluster is not Online. Ignoring the slice offline operation");
         }

      }
      else if (offlineAction.SLICE == oa) {
         doTakeSliceOfflineLocally(onlineState);
      }
      else {
         log.info("Taking the slice offline is not allowed");
         throw new CasaException("Taking the slice offline is not allowed");
      }
   }

   /**
    * Rewrites the service-unavailable pages before stopping the slice. An IOException from the
    * rewrite is only logged, and the slice still goes offline.
    */
   public void doTakeSliceOfflineLocally(OnlineStateChangeRequest onlineState) {
      log.info("Updating serviceUnavailable.*.html files");
      try {
    	  Boolean onlineStateReasonVisibility = onlineState.getOnlineStateReasonUiVisibility();
    	  // When the reason is visible in the UI the pages show "Offline reason: <reason>";
    	  // otherwise the element's text is cleared.
    	  if(onlineStateReasonVisibility) {
    		  updateServiceUnavailableHtmls("Offline reason: " + onlineState.getOnlineStateReason());
    	  } else {
    		  updateServiceUnavailableHtmls("");
    	  }
          
          log.info("Update serviceUnavailable.*.html files finished successfully");
      } catch (IOException e) {
          log.warn(OFFLINE_WORKFLOW + "Failed to change in html file \""+ OFFLINE_REASON + "\" field. ", e);
      }
      log.info("Slice is going down");
      doTakeSliceOfflineLocally(onlineState.getOnlineStateReason());
   }

   /**
    * Finds every serviceUnavailable.*.html in the redirect folder, parses it as UTF-8, replaces
    * the text of the element with id offline_reason, and writes the whole document back. Jsoup's
    * text() replaces the element's children and escapes the reason. Pages without that element are
    * left untouched with a warning.
    */
   private void updateServiceUnavailableHtmls(String reason) throws IOException {
       File folder = new File(appConfigService.getRedirectFolder());

       FilenameFilter filenameFilter = (dir, name) -> name.startsWith("serviceUnavailable.") && name.endsWith(".html");
       File[] files = folder.listFiles(filenameFilter);

       for (File file : files) {
           Document doc = Jsoup.parse(file, "UTF-8");
           Element offlineReasone = doc.getElementById(OFFLINE_REASON);
           if (null != offlineReasone) {
               offlineReasone.text(reason);
               FileUtils.writeStringToFile(file, doc.outerHtml(), "UTF-8");
           }
           else {
               log.warn("Cannot resolve element with ID: {} in the {}", OFFLINE_REASON, file);
           }
       }
   }

   /**
    * Wrapper with isClusterRestarting=false, so the last-node and master/replica checks apply.
    */
   public void takeSliceOfflineLocally(String reason) {
      takeSliceOfflineLocally(new OnlineStateChangeRequest().setOnlineStateReason(reason));
   }

   public void takeSliceOfflineLocally(OnlineStateChangeRequest onlineState) {
      takeSliceOfflineLocally(onlineState, false);
   }

   /**
    * Takes the local slice offline without checking whether it is the last slice; the
    * wrappers above perform that check.
    * @param reason
    */
   public void doTakeSliceOfflineLocally(String reason) {
      log.info("Taking slice offline: {}", reason);
      OnlineStateCommandTask command = new OnlineStateCommandTask(ClusterOnlineState.OFFLINE, reason, stateCommand);
      command.run();
   }

   /**
    * Resolves the link's host to a member UUID and compares it with the local slice identifier. A
    * malformed href counts as not local.
    */
   private boolean isLinkToLocalNode(Link link) {
      String localId = casaClusterManager.getLocalSlice().getSliceIdentifier();
      try {
         return localId.equals(casaClusterManager.getMemberUuidFromIp(new URI(link.getHref()).getHost()));
      }
      catch (URISyntaxException e) {
         log.error(
            "Unable to extract host from link: {}. Unable to identify if the link is to local box. Assuming it is not.",
            link.toString());
         return false;
      }
   }
   
   /**
    * Decides how this slice may go down. Unless a cluster restart is in progress and as long as
    * this node is the master or replica in one of the running-ish states, the answer depends on
    * the other nodes. Example: one node in total gives CLUSTER. Master ONLINE, replica OFFLINE,
    * one data node ONLINE and no HA transition gives a master/replica count of 1, so NOTHING. With
    * both admins ONLINE the count is 2, so SLICE.
    */
   private offlineAction getOfflineAction(boolean isClusterRestarting) {
      // We only care about calculating this when we are online.
      // If we are at any other state, we take no special actions to take this node
      // offline.
      // If we are not online, the only valid action is to just take the one node offline.
      HashSet<Status> st = new HashSet<Status>(Arrays.asList(Status.ONLINE, Status.WAITING_FOR_ANALYTICS, Status.STARTING, Status.READY_TO_START, Status.UNKNOWN ));

      log.info("Checking if the slice can be shut down. Is cluster restarting = " + isClusterRestarting);

      if (isClusterRestarting == false && isMasterInState(st) == true) {

         // getNodesInState asks for the status of every member and throws if any member's status
         // is null, which also blocks the slice offline.
         if (1 == getNodesInState(st).size() && isMasterInState(st)) {
            return offlineAction.CLUSTER;
         }
         else {
            HighAvailabilityTransitionState haTransitionState = casaClusterManager.getCluster().getHaTransitionState();
            int sz = getMasterAndReplica(st).size();
            log.info("The HA state is " + haTransitionState + "; Master and Replica count is " + sz);
            // If replica slice is down, but still the master is running and there one-two member in the cluster(ping witness)
            if (sz <= 1 &&
                  (haTransitionState == null || haTransitionState == HighAvailabilityTransitionState.NONE)) {
               // Master but no Replica
               return offlineAction.NOTHING;
            }
            else {
               return offlineAction.SLICE;
            }
         }
      }

      log.info("The slice can be shut down as it is not the master silce in one of " +
            Status.ONLINE + "," + Status.WAITING_FOR_ANALYTICS + "," + Status.STARTING + " states or the cluster is going down");

      return offlineAction.SLICE;

   }

   /**
    * True when the local slice's current status is in the given set and the local role response
    * marks it as admin or admin replica.
    */
   private boolean isMasterInState(Set<Status> st) {
      // Get the status of local node
      Status currentState =
         clusterService.getStatusService().findSliceState().getSliceState();

      // Find out whether this slice is the master or not.
      RoleStatusResponse rsResponse = clusterService.getRoleService().doLocalRoleStatusRequest();
      return (st.contains(currentState) && (rsResponse.computeIsAdminSlice() || rsResponse.computeIsAdminReplicaSlice()));
   }

   /**
    * Obtain the list of admin and replica that are in any of the given status
    * @param status
    * @return the list of ip address of the slices that are running the services
    */
   private List<String> getMasterAndReplica(Set<Status> status) {
      log.info("Entering getMasterAndReplica");
      List<String> ret = new ArrayList<String>();
      if (null==status) {
         return ret;
      }

      Set<String> adminSlices = new HashSet<String>(Arrays.asList(roleState.getAdminSlices()));
      if (null==adminSlices) {
         throw new CasaException("Cannot get admin slices in getMasterAndReplica");
      }

      for (String s : adminSlices) {
         Status cs = clusterService.getStatusService().getSliceStatus(s);
         log.info("Slice Status is " + (null == cs ? null : cs.name()));
         if (null==cs) {
            throw new CasaException("Cannot get slices " + s + " state in getMasterAndReplica");
         }
         else {
            if (status.contains(cs)) {
               ret.add(s);
            }
         }
      }
      return ret;
   }

   /**
    * Obtain the list of all cluster members that are in any of the given status
    * @param status
    * @return the list of addresses of the matching slices
    */
   private List<String> getNodesInState(Set<Status> status) {
      log.info("Entering getAllNodes");
      List<String> ret = new ArrayList<String>();
      if (null==status) {
         return ret;
      }
      Set<String> allSlices = casaClusterManager.getClusterMembers();
      if (null==allSlices) {
         throw new CasaException("Cannot get slices in getNodesByState");
      }

      for (String s : allSlices) {
         Status cs = clusterService.getStatusService().getSliceStatus(s);
         log.info("Slice Status is " + (null == cs ? null : cs.name()));
         if (null==cs) {
            throw new CasaException("Cannot get slices " + s + " state in getNodesByState");
         }
         else {
            if (status.contains(cs)) {
               ret.add(s);
            }
         }
      }
      return ret;
   }

   /**
    * When initialization is required, an async cluster initialization starts instead. Otherwise
    * the disk-space check runs on the caller's thread, where it may queue a local offline and
    * throw, and only the online workflow goes to the executor.
    */
   public void putSliceOnlineLocallyAsync(final String reason) {
      log.info("Putting slice online async: {}", reason);
      // during the first initialization, keep this as a match to the cluster call to place online
      if (isClusterInitRequired()) {
         clusterService.initializeClusterAsync();
      }
      else {
         putSliceOnlineVerifyDiskspace(true);
         executor.execute(new Runnable() {
            @Override
            public void run() {
               try {
                  putSliceOnlineWorkflow(reason);
               }
               catch (RuntimeException e) {
                  log.error("Failed to put the slice online", e);
               }
            }
         });
      }
   }

   /**
    * Validation runs before any request is sent, so a rejected set takes nothing offline. With
    * async, "?async=true" is appended and 202 is accepted as well as 200. All slices are contacted
    * first, and the failed addresses are then reported together in one exception.
    */
   public void takeSlicesOffline(String onlineStateReason, Set<String> slicesIds, boolean async) {
      ArrayList<String> slicesAddresses = validateSlices(slicesIds);
      String urlToChangeSliceState = "/sysadmin/slice/online_state"; //"use the default location - synchronous call"
      if(async) {
         urlToChangeSliceState = urlToChangeSliceState +"?async=true";
      }
      OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
      onlineStateChangeRequest.setOnlineState(OnlineStateChange.OFFLINE);
      onlineStateChangeRequest.setOnlineStateReason(onlineStateReason);
      HttpMapFunction f = new HttpMapFunction(slicesAddresses.toArray(new String[slicesAddresses.size()]),
          RequestMethod.POST, urlToChangeSliceState, MediaType.APPLICATION_JSON,
          StrFunction.toJson(onlineStateChangeRequest), webappInfo,
          httpMapFunctionConfig.getTimeoutForGetSec(),
          httpMapFunctionConfig.getRestTemplateFactory());
      ArrayList<String> failedSlices = new ArrayList<String>();
      HttpMapResponse responses[] = f.execute();
      for (HttpMapResponse resp : responses) {
         int responseCode = resp.getHttpCode();
         if(HttpStatus.OK.value() != responseCode && HttpStatus.ACCEPTED.value() != responseCode) {
            failedSlices.add(resp.getSliceAddress());
         }
      }
      if (!failedSlices.isEmpty()) {
         throw new CasaException("Failed to take the following nodes offline, ip addresses: " + failedSlices);
      }
   }

   /**
    * Maps ids to IP addresses and enforces the offline rules. Each id must be non-null, a member
    * and have an IP. A data node may go offline only under HA or CA, and HA is only consulted when
    * CA is off. HA then allows at most one data node, while CA requires all data nodes to be in
    * one region and the other region to be fully online.
    */
   private ArrayList<String> validateSlices(Set<String> sliceIds) {
      ArrayList<String> slicesAddresses = new ArrayList<String>();
      boolean isCaEnabled = ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState());
      boolean isHaEnabled = false;
      if (!isCaEnabled) {
         isHaEnabled = HighAvailabilityState.ENABLED.equals(appConfigService.determineHighAvailabilityState());
      }
      for (String sliceId : sliceIds) {
         if (null == sliceId) {
            throw new CasaException("Node identifier is null.");
         }
         Slice slice = casaClusterManager.getSlice(sliceId);
         if (null == slice) {
            throw new CasaException("Node is not member, id - " + sliceId);
         }
         String ipAddress = slice.getIpAddress();
         if (null == ipAddress) {
            throw new CasaException("Can't get IP address of a node: " + sliceId);
         }
         slicesAddresses.add(ipAddress);
         if (membershipHelper.isDataNode(sliceId)
               && !(isCaEnabled || isHaEnabled)) {
            throw new CasaException("Can't take data node offline from a non-HA/CA cluster, node id: " + sliceId);
         }
      }
      if (isHaEnabled) {
    	  validateHACase(sliceIds);
      } else if (isCaEnabled) {
    	  validateCaCase(sliceIds);
      }
      return slicesAddresses;
   }
   
   /**
    * Non-data nodes are ignored. Example: two data nodes both in REGION_A select REGION_B to
    * check, while one node in A and one in B throws. If no data node is listed, no region check
    * runs.
    */
   private void validateCaCase(Set<String> sliceIds) {
	  CaRegion nodesRegionToRemove = null;
	  for (String sliceId : sliceIds) {
		if (membershipHelper.isDataNode(sliceId)) {
			Slice slice = casaClusterManager.getSlice(sliceId);
			if (null == slice || null == slice.getRegion()) {
				throw new CasaException("Unable to get data node region.");
			}
			CaRegion nodeRegion = slice.getRegion();
			if (null == nodesRegionToRemove) {
				nodesRegionToRemove = nodeRegion;
			} else if (!nodeRegion.equals(nodesRegionToRemove)) {
				throw new CasaException("Unable to take node offline from different regions.");
			}
		}
	  }
	  if (null != nodesRegionToRemove) {
		// Any region other than REGION_A maps to REGION_A as the region that must stay online.
		CaRegion regionToCheck = nodesRegionToRemove.equals(CaRegion.REGION_A)
				? CaRegion.REGION_B
				: CaRegion.REGION_A;
		if (!continuousAvailabilityService.areAllNodesOnline(regionToCheck)) {
			throw new CasaException("Unable to take nodes Online. All nodes from the other region are not ONLINE.");
		}
	  }
   }
   
   /**
    * Example: ids naming one data node and two other nodes give a count of 1, which passes; two
    * data nodes throw.
    */
   private void validateHACase(Set<String> sliceIds) {
      int dataNodesCount = 0;
      for (String sliceId: sliceIds) {
         if (membershipHelper.isDataNode(sliceId)) {
            dataNodesCount++;
         }
      }
      if (dataNodesCount>1) {
         throw new CasaException("Can't take more than one data node offline from an HA cluster.");
      }
   }
   
   /**
    * Even in this synchronous form, a required initialization is started asynchronously and the
    * method returns without putting the slice online.
    */
   public void putSliceOnlineLocally(String reason) {
      log.info("Putting slice online: {}", reason);
      if (isClusterInitRequired()) {
         clusterService.initializeClusterAsync();
      }
      else {
         putSliceOnlineVerifyDiskspace(false);
         putSliceOnlineWorkflow(reason);
      }
   }

   /**
    * True when initialization has not finished cleanly (its state is not NONE) or installation is
    * not DONE, unless an initialization is already running. Example: an EXPANDING installation
    * with NONE gives true; while INITIALIZING the result is false, so no second initialization
    * starts.
    */
   private boolean isClusterInitRequired() {
      return (!InitializationState.NONE.equals(clusterService.getInitializationState())
            || !InstallationState.DONE.equals(clusterService.getInstallationState()))
            && !InitializationState.INITIALIZING.equals(clusterService.getInitializationState());
   }

   /**
    * Without free disk space, the local slice is taken offline with the disk-space reason,
    * asynchronously or synchronously. Errors from that step are only logged, and the disk-space
    * exception is then always thrown, so the online step never runs.
    */
   protected void putSliceOnlineVerifyDiskspace(boolean async) {
      if (!environmentRequirementService.hasDiskSpaceAvailable()) {
         try {
            if (async) {
               takeSliceOfflineLocallyAsync(new OnlineStateChangeRequest().setOnlineStateReason(
                  ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE.toString()));
            }
            else {
               takeSliceOfflineLocally(ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE.toString());
            }
         }
         catch (Exception e) {
            log.error("Failed to take local slice offline: {}", e.toString());
         }
         throw new CasaLocalizableException(ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE);
      }
   }

   /**
    * The local ONLINE command runs first, then the helper decides whether the cluster-level state
    * should change to reflect it.
    */
   protected void putSliceOnlineWorkflow(String reason) {
      OnlineStateCommandTask command = new OnlineStateCommandTask(ClusterOnlineState.ONLINE, reason, stateCommand);
      command.run();
      clusterOnlineStateHelper.conditionallyUpdateClusterOnlineState(reason);
   }

   /**
    * The offline step uses force=false, so the prepare-for-shutdown step runs. If the cluster is
    * already offline, that step does nothing and the online step still runs. If it throws, the
    * online step is not attempted. No FAILURE check is made here.
    */
   public void restartCluster(String reason) {
      log.info(RESTART_WORKFLOW + "Restarting the cluster: {}", reason);
      takeClusterOffline(new OnlineStateChangeRequest().setOnlineStateReason(reason), null);
      putClusterOnlineOrInitialize(reason);
   }

   /**
    * Queued on the executor; any RuntimeException from either step is only logged.
    */
   public void restartClusterAsync(final String reason) {
      log.info("Restarting the cluster async: {}", reason);
      executor.execute(new Runnable() {

         @Override
         public void run() {
            try {
               log.info(RESTART_WORKFLOW + "start restart cluster ");
               restartCluster(reason);
               log.info(RESTART_WORKFLOW + "restart cluster finished");
            }
            catch (RuntimeException e) {
               log.error(RESTART_WORKFLOW + "Failed to restart the cluster", e);
            }
         }
         
      });

   }

   /**
    * Takes slices offline in reverse order, then brings them online in list order, one synchronous
    * request each. Example: [a, b, c] gives offline c, b, a and then online a, b, c. The first
    * failing request stops the sequence, leaving the slices already handled offline.
    */
   public void restartSlicesInSequence(List<String> slices, String reason) {
      log.info("Restarting the slices: {} reason:{}", StringUtils.join(slices, ","), reason);
      
      for (int i = slices.size()-1; i >= 0; i--) {
         String sliceIpAddress = slices.get(i);
         takeSliceOffline(sliceIpAddress, reason);
      }

      for (int i = 0; i < slices.size() ; i++) {
         String sliceIpAddress = slices.get(i);
         changeStateForSlice(sliceIpAddress, reason, OnlineStateChange.ONLINE);
      }
   }

   /**
    * Updates state and reason without touching failGoingOffline.
    */
   public void updateOnlineState(final ClusterOnlineState newOnlineState, final String newOnlineStateReason) {
      updateOnlineState(newOnlineState, newOnlineStateReason, false, false);
   }

   /**
    * Changes the cluster document inside the retrying update, preferring the master's copy and
    * falling back to the local one. Both null raises a CasaException inside the retriable. The
    * document is written cluster-wide only when something differs, and the time is stamped only
    * then.
    */
   public void updateOnlineState(final ClusterOnlineState newOnlineState, final String newOnlineStateReason,
         final boolean updateOfflineOperationFlag, final boolean failGoingOffline) {
      log.info("Updating cluster online state to {}", newOnlineState);
      clusterService.updateDocWithRetrying(new FailureRecoveryUtility.Retriable() {
         @Override
         public Object execute() {
            log.info("Getting cluster from master.");
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            if (null == cluster) {
               log.info("Cluster from master is null, getting local cluster.");
               cluster = casaClusterManager.getCluster();
            }

            if (null == cluster) {
               throw new CasaException("Cluster Document is null.");
            }

            // A write happens whenever the state or reason differs, or either argument is null.
            // Example: setting ONLINE with "" on a document already ONLINE with "" writes nothing
            // and keeps the old timestamp.
            if ((null == newOnlineState || !newOnlineState.equals(cluster.getOnlineState()))
                  || (null == newOnlineStateReason || !newOnlineStateReason.equals(cluster.getOnlineStateReason()))) {
               log.info("Cluster: "+ cluster.toString());
               cluster.setOnlineState(newOnlineState);
               cluster.setOnlineStateReason(newOnlineStateReason);
               if (updateOfflineOperationFlag) {
                  cluster.setFailGoingOffline(failGoingOffline);
               }
               cluster.setOnlineStateTime(new Date());
               // Only the shut-down disk-space key records the local slice address. Any other
               // reason, including the putting-online disk-space key used elsewhere in this class,
               // clears the field.
               if (ErrorKey.ONLINE_STATE_SHUT_DOWN_NOT_ENOUGH_DISKSPACE.toString().equals(newOnlineStateReason)) {
                  cluster.setOutOfDiskSpaceSlice(clusterService.getLocalSliceAddress());
               }
               else {
                  cluster.setOutOfDiskSpaceSlice("");
               }
               log.info("Update Cluster: "+ cluster.toString());
               casaClusterManager.updateClusterWide(cluster);
            }
            return null;
         }
      });
   }

   /**
    * Sends all nodes request for GET /sysadmin/slice/online_state. Returns resulting combined result. If all nodes are offline,
    * update the cluster online state to be offline.
    * @return state info
    */
   public ClusterStateInfo findClusterOnlineInfo() {
      ClusterStateInfo result = new ClusterStateInfo();

      Set<String> targets = casaClusterManager.getClusterMembers();
      String[] slices = targets.toArray(new String[targets.size()]);

      if (slices.length == 0) {
         throw new CasaException("Cluster slice not member");
      }
      // Execute HTTP Map Function
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/slice/online_state", null, null,
            webappInfo, httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
      // Build response
      boolean areAllSlicesOffline = true;
      for (HttpMapResponse resp : f.execute()) {
         Link link =
            new Link().setRel("online_state").setHref(webappInfo.formUrl(resp.getSliceAddress(), "/sysadmin/slice/online_state"));

         SliceOnlineState sliceState = SliceOnlineState.UNKNOWN;
         if (resp.getHttpCode() == HttpStatus.OK.value()) {
            try {
               SliceStateInfo sliceInfo = SliceStateInfo.valueOf(resp.getDocument());
               sliceState = sliceInfo.getSliceOnlineState();
            }
            catch (InstantiationException e) {
               log.error("Could not parse, doc=" + resp.getDocument(), e);
            }
         }
         // UNKNOWN counts as not offline, so a single unreachable member prevents the reset.
         if (sliceState != SliceOnlineState.OFFLINE) {
            // if any slice is in another state other than OFFLINE
            areAllSlicesOffline = false;
         }
         result.addSlice(sliceState, link, resp.getSliceAddress());
      }
      final boolean finalAreAllSlicesOffline = areAllSlicesOffline;
      if (finalAreAllSlicesOffline) {
         // all the slices are down - reset the state of the cluster
         clusterService.updateDocWithRetrying(new FailureRecoveryUtility.Retriable() {
            @Override
            public Object execute() {
               Cluster cluster = casaClusterManager.getClusterFromMaster();
               if (null == cluster) {
                  cluster = casaClusterManager.getCluster();
               }
               // Only ONLINE is reset. FAILURE and the GOING_* states are kept even when every
               // slice is down.
               if (cluster.getOnlineState() == ClusterOnlineState.ONLINE) {
                  cluster.setOnlineState(ClusterOnlineState.OFFLINE);
                  casaClusterManager.updateClusterWide(cluster);
               }
               return null;
            }
         });
      }
      // assumption that no other slice has changed the state of the whole cluster at this moment
      Cluster cluster = casaClusterManager.getCluster();
      result.setClusterOnlineState(cluster.getOnlineState());

      return result;
   }
   
   public boolean areNodesOnline(Set<String> addresses) {
      return areNodesInState(addresses, Status.ONLINE);
   }
   
   public boolean areNodesOffline(Set<String> addresses) {
	      return areNodesInState(addresses, Status.OFFLINE);
	   }
   
   /**
    * Returns true only when every reply is 200 and parses to exactly the wanted status. A non-200
    * reply becomes UNKNOWN and fails the check for ONLINE or OFFLINE. A null body returns false at
    * once, and any exception during the check also yields false.
    */
   private boolean areNodesInState(Set<String> addresses, Status status) {
	   try {
		      String[] slices = addresses.toArray(new String[addresses.size()]);
                      // Execute HTTP Map Function
		      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/slice/status", null, null,
		            webappInfo, httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
                      // Build response
		      for (HttpMapResponse resp : f.execute()) {
		    	  Status sliceStatus = Status.UNKNOWN;
		         if (resp.getHttpCode() == HttpStatus.OK.value()) {
		            try {
		               if (null == resp.getDocument()) {
		                  log.error("Document is null in the response.");
		                  return false;
		               }
		               SliceStatusInfo sliceInfo = SliceStatusInfo.valueOf(resp.getDocument());
		               sliceStatus = sliceInfo.getSliceState();
		            }
		            catch (InstantiationException e) {
		               log.error("Could not parse, doc=" + resp.getDocument(), e);
		            }
		         }
		         if (!sliceStatus.equals(status)) {
		        	 return false;
		         }
		      }
	} 
	   catch (Exception e) {
		   log.warn("Unable to get Nodes States.");
		   return false;
	}
	   
	return true;
	}

   /**
    * Returns the state of the local slice.
    * @return
    */
   public SliceStateInfo findSliceOnlineInfo() {
      SliceStateInfo sliceStateInfo = new SliceStateInfo();

      Slice slice = casaClusterManager.getSlice("localhost");
      if (slice != null && slice.getMembershipState() == SliceMembershipState.REMOVING) {
         // We're removing this node
         sliceStateInfo.setSliceOnlineState(SliceOnlineState.REMOVING);
      }
      else {
         // Read the value of property ONLINE_STATE
         boolean online = roleState.isTrue(RoleState.PropertyName.ONLINE_STATE);

         sliceStateInfo.setLocalOnline(online);
         SliceOnlineState sliceOnlineState = online ? SliceOnlineState.ONLINE : SliceOnlineState.OFFLINE;
         sliceStateInfo.setSliceOnlineState(sliceOnlineState);

         Date lastModified = new Date(roleState.getFileUpdateTimeMs());
         sliceStateInfo.setLocalLastModifiedTime(lastModified);

         String offlineReason = roleState.getValue(RoleState.PropertyName.OFFLINE_REASON);
         sliceStateInfo.setSliceOnlineStateComment(offlineReason);
      }
      return sliceStateInfo;
   }

   /**
    * Get SliceStateInfo for specified memberIp. Will be made directly if it is local query, otherwise a request to the
    * other slice is made.
    * @param memberIp
    * @return SliceStateInfo or null in case it was not possible to retrieve the slice state.
    */
   public SliceStateInfo findSliceOnlineInfo(String memberIp) {
      try {
         if (systemFunction.isLocalSystem(memberIp)) {
            return findSliceOnlineInfo();
         }

         String url = webappInfo.formUrl(memberIp, "/sysadmin/slice/online_state");
         RestTemplate restTemplate = restTemplateFactory.getRestTemplate(memberIp);

         return restTemplate.getForEntity(url, SliceStateInfo.class).getBody();
      }
      catch (RuntimeException e) {
         log.warn("Failed to get slice state for member {}", memberIp);
         return null;
      }
   }
   
   /**
    * Witness nodes have no collector and are skipped. On other nodes, "collectorKillSignal=<s>" is
    * written to the configured properties file through PropertyManager, keyed on
    * "collectorKillSignal=". A failed edit is only logged.
    */
   public void setCollectorShutDownFlag(String s) {
	      // If witness node, nothing to do.
	   if (membershipHelper.isWitness(casaClusterManager.getLocalSliceAddress())) {
	       log.info("Nothing to do. There is no Collector service to Shut Down");
	       return;
	   }
	      
       String key = "collectorKillSignal=";
       String lineToAdd =  key + s;
       try {        
    	   propertyManager.editConfigFile(vcops_properties, key, lineToAdd, false);
       } catch (Exception e) {
    	   log.warn("Unable to update vcops.properties file");
       }
   }

   /**
    * Sends all nodes request for GET /sysadmin/slice/online_state. Returns the raw responses of all members.
    * @return responses of all cluster members
    */
   public HttpMapResponse[] findSliceInfoAcrossCluster() {

      Set<String> targets = casaClusterManager.getClusterMembers();
      String[] slices = targets.toArray(new String[targets.size()]);

      if (slices.length == 0) {
         throw new CasaException("Cluster slice not member");
      }
      // Execute HTTP Map Function
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/slice/online_state", null, null,
               webappInfo, httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
      return f.execute();
   }

   public SystemFunction getSystemFunction() {
      return systemFunction;
   }
   @Required
   public void setSystemFunction(SystemFunction systemFunction) {
      this.systemFunction = systemFunction;
   }
   public WebappInfo getWebappInfo() {
      return webappInfo;
   }
   @Required
   public OnlineStateService setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }
   @Required
   public OnlineStateService setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   public HttpMapFunctionConfig getHttpMapFunctionConfig() {
      return httpMapFunctionConfig;
   }
   @Required
   public OnlineStateService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
      return this;
   }

   public OnlineStateCommand getOnlineStateCommand() {
      return stateCommand;
   }
   @Required
   public OnlineStateService setOnlineStateCommand(OnlineStateCommand stateCommand) {
      this.stateCommand = stateCommand;
      return this;
   }

   public RoleState getRoleState() {
      return roleState;
   }
   @Required
   public OnlineStateService setRoleState(RoleState roleState) {
      this.roleState = roleState;
      return this;
   }

   public long getSliceOnlineOfflineTimeBetweenTriesMs() {
      return sliceOnlineOfflineTimeBetweenTriesMs;
   }
   /**
    * The value is read on every poll in changeOnlineStateForTargets, and no range check is made.
    */
   public OnlineStateService setSliceOnlineOfflineTimeBetweenTriesMs(long sliceOnlineOfflineTimeBetweenTriesMs) {
      this.sliceOnlineOfflineTimeBetweenTriesMs = sliceOnlineOfflineTimeBetweenTriesMs;
      return this;
   }
   public SuiteApiInternalService getSuiteApiInternalService() {
      return suiteApiInternalService;
   }
   @Required
   public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
      this.suiteApiInternalService = suiteApiInternalService;
   }

   public RestTemplateFactory getRestTemplateFactory() {
      return restTemplateFactory;
   }
   @Required
   public OnlineStateService setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
      return this;
   }

   public ClusterOnlineStateHelper getClusterOnlineStateHelper() {
      return clusterOnlineStateHelper;
   }
   @Required
   public OnlineStateService setClusterOnlineStateHelper(ClusterOnlineStateHelper clusterOnlineStateHelper) {
      this.clusterOnlineStateHelper = clusterOnlineStateHelper;
      return this;
   }

   public ClusterService getClusterService() {
      return clusterService;
   }
   @Required
   public OnlineStateService setClusterService(ClusterService clusterService) {
      this.clusterService = clusterService;
      return this;
   }

   public AppConfigService getAppConfigService() {
      return appConfigService;
   }
   @Required
   public void setAppConfigService(AppConfigService appConfigService) {
      this.appConfigService = appConfigService;
   }

   public Executor getExecutor() {
      return executor;
   }
   @Required
   public void setExecutor(Executor executor) {
      this.executor = executor;
   }

   public EnvironmentRequirementService getEnvironmentRequirementService() {
      return environmentRequirementService;
   }
   @Required
   public OnlineStateService setEnvironmentRequirementService(
         EnvironmentRequirementService environmentRequirementService) {
      this.environmentRequirementService = environmentRequirementService;
      return this;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }
   @Required
   public OnlineStateService setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }

   public CassandraService getCassandraService() {
      return cassandraService;
   }
   @Required
   public OnlineStateService setCassandraService(CassandraService cassandraService) {
      this.cassandraService = cassandraService;
      return this;
   }
   
   @Required
   public OnlineStateService setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
       this.generalCommandFactory = generalCommandFactory;
       return this;
   }

   public OnlineStateService setContinuousAvailabilityService (ContinuousAvailabilityService continuousAvailabilityService) {
      this.continuousAvailabilityService = continuousAvailabilityService;
      return this;
   }
   
   public ContinuousAvailabilityService getContinuousAvailabilityService () {
      return continuousAvailabilityService;
   }
   
   /**
    * Path of the file that configStartGemfire deletes.
    */
   public void setGemfireLocatorConfig(String gemfireLocatorConfig) {
	  this.gemfireLocatorConfig = gemfireLocatorConfig;
   }
   
   public  String getGemfireLocatorConfig() {
	  return this.gemfireLocatorConfig;
   }

   /**
    * Path of the properties file that setCollectorShutDownFlag edits.
    */
   public void setVcops_properties(String vcops_properties) {
	    this.vcops_properties = vcops_properties;
   }

   public String getVcops_properties() {
	    return vcops_properties;
   }
   
   public void setPropertyManager(PropertyManager propertyManager) {
		this.propertyManager = propertyManager;
   }

   public PropertyManager getPropertyManager() {
	    return propertyManager;
   }

  /**
   * Injector method
   *
   * @param operationCheckerService
   */
  public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
    // Consulted by changeClusterState unless force is set, so it must be set before a non-forced
    // change.
    this.operationCheckerService = operationCheckerService;
  }

  /**
   * Accessor method
   *
   * @return operationCheckerService
   */
  public OperationCheckerService getOperationCheckerService() {
    return this.operationCheckerService;
  }
}
