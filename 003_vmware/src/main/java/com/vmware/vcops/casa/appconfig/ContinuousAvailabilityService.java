/*
 * Coordinates the continuous-availability (CA) lifecycle of a clustered deployment. It enables CA
 * over paired data nodes split into two regions, disables it, cuts out one region, renames
 * regions, and moves single regions or the whole cluster online and offline. Most public entry
 * points first work out which node must orchestrate (an admin slice, the region A admin, or the
 * admin of the region being kept) and forward the request over REST when the local node is not
 * that one. The orchestrating node validates, sets a transitional state synchronously, and hands
 * the long-running steps to the shared executor. Shared state lives in two documents: the cluster
 * document (each slice's region and pair, plus the overall and Cassandra CA states) and the
 * versioned CA document (per-region states, down and processing times, a split-brain marker),
 * which updateCaDoc spreads across the admin nodes.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.ops.casa.cluster.ClusterDefinitionService.NodeRole;
import com.vmware.vcops.casa.data.RoleState;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility.Retriable;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.status.OperationCheckerService.Operation;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.sysadmin.cassandra.PythonCassandraCommand;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.DocumentCasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChange;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

public class ContinuousAvailabilityService {
   
   /**
    * Collaborators below are injected through the setters at the end of the class; none is
    * null-checked, so every one must be set before any workflow method runs.
    */
   private Logger log = LoggerFactory.getLogger(getClass());
   private OnlineStateService onlineStateService;
   private CasaClusterManager casaClusterManager;
   private CassandraService cassandraService;
   private DocumentService documentService;
   private FailureRecoveryUtility failureRecoveryUtility;
   /**
    * Runs the tails of enable, disable, cut-out and online/offline workflows, so REST callers
    * return once the transitional state is recorded. An exception thrown inside one of these
    * runnables never reaches the original caller; the runnables record a failure state instead.
    */
   private Executor executor;
   private PythonCassandraCommand cassandraCommand;
   private ClusterDefinitionService clusterDefService;
   private MembershipHelper membershipHelper;
   private AppConfigService appConfigService;
   private SystemFunction systemFunction;
   private SuiteApiInternalService suiteApiInternalService;
   private ClusterService clusterService;
   private RoleService roleService;
   
   /**
    * Carries every node-to-node forward and every remote CA doc read or write; webappInfo.formUrl
    * builds the target URLs from an address and a path.
    */
   RestTemplate restTemplate;
   WebappInfo webappInfo;
   /**
    * Source of the admin slice addresses used for forwarding, CA doc reads and region admin
    * lookups. Enable forwarding from a non-admin expects exactly one entry, witness forwarding
    * expects exactly two, and getOtherAdmin looks for any entry other than the given address.
    */
   RoleState roleState;
   HttpMapFunctionConfig httpMapFunctionConfig;
   OperationCheckerService operationCheckerService;
   
   /**
    * Log prefixes that tag the messages of each workflow, so one flow can be followed through the
    * log; each ends with a colon and a space so text can be appended directly.
    */
   protected static final String ENABLE_CA_WORKFLOW = "ENABLE-CA-WORKFLOW: ";
   protected static final String DISABLE_CA_WORKFLOW = "DISABLE-CA-WORKFLOW: ";
   protected static final String CUT_OUT_CA_WORKFLOW = "CUT-OUT-CA-WORKFLOW: ";
   protected static final String UPDATE_CA_WORKFLOW = "UPDATE-CA-WORKFLOW: ";
   protected static final String SET_REGION_NAME_WORKFLOW = "SET-REGION-NAME-WORKFLOW: ";
   protected static final String CA_CLUSTER_OFFLINE_WORKFLOW = "CA-CLUSTER-OFFLINE-WORKFLOW: ";
   protected static final String CA_CLUSTER_ONLINE_WORKFLOW = "CA-CLUSTER-ONLINE-WORKFLOW: ";
   protected static final String CA_REGION_ONLINE_WORKFLOW = "CA-REGION-ONLINE-WORKFLOW: ";
   protected static final String CA_REGION_AVAILABILITY_WORKFLOW = "CA-REGION-AVAILABILITY-WORKFLOW: ";
   protected static final String CA_REGION_SILENT_AVAILABILITY_WORKFLOW = "CA-REGION-SILENT-AVAILABILITY-WORKFLOW: ";
   
	/*############################# PUBLIC METHODS FOR REST INTERFACES ###########################*/
   public ContinuousAvailabilityResponse determineCAState() {
	   // Delegates entirely to appConfigService; nothing in this class is consulted for the
	   // response.
	   return appConfigService.determineCAResponse();
   }
   
   /**
    * Reports per-region states as fault domains: domain 1 is region A and domain 2 is region B. It
    * returns an empty state object when CA is DISABLED or when no admin node returns a CA doc.
    * getCAState throws if the cluster doc is missing.
    */
   public CaDomainsState determineDomainsState() {
	   CaDomainsState caDomainsState = new CaDomainsState();
	   if (ContinuousAvailabilityState.DISABLED.equals(getCAState())) {
		   return caDomainsState;
	   }
	   CaDoc caDoc = getLatestCaDocFromAdmin();
	   if (null == caDoc) {
		   return caDomainsState;
	   }
	   caDomainsState.setFaultDomain1(caDoc.getRegionA());
	   caDomainsState.setFaultDomain2(caDoc.getRegionB());
	   return caDomainsState;
   }
	   
   /**
    * Converts the fault-domain request into the region form and reuses changeOnlineState. A null
    * body is rejected here because the converting constructor would otherwise receive it.
    */
   public List<Object> changeDomainsOnlineState(CaDomainsOnlineState caDomainsOnlineState) {
	  if (null == caDomainsOnlineState) {
		  throw new CasaException("OnlineState request body is null.");
	  }
      CaRegionsOnlineState caRegionsOnlineState = new CaRegionsOnlineState(caDomainsOnlineState);
      return changeOnlineState(caRegionsOnlineState);
   }
   
   /**
    * Returns a status link as soon as changeClusterOnlineState returns. Several branches of that
    * method only queue work on the executor, so the link can point to a state that is still
    * changing.
    */
   public List<Object> changeOnlineState(CaRegionsOnlineState caRegionsOnlineState) {
      changeClusterOnlineState(caRegionsOnlineState);
      List<Object> response = new ArrayList<>();
      response.add(new Link("status", webappInfo.formUrl("/public/cluster/ca/domains/state")));
      return response;
   }
   
   /**
    * The two CA regions. validateAndGetCaRegion maps FAULT_DOMAIN_1 to REGION_A and FAULT_DOMAIN_2
    * to REGION_B, and enum names are compared with Region strings in bringRegionOnline and
    * forceShutDownRegion.
    */
   public enum CaRegion {
      REGION_A,
      REGION_B 
   }
   
   /**
    * Reads the Cassandra-level CA state, which the workflows below set apart from the overall
    * state; for example, enabling sets it to ENABLED before the cluster is brought back online and
    * before the overall state becomes ENABLED.
    */
   public ContinuousAvailabilityState getCassandraCAState() {
      Cluster cluster = casaClusterManager.getCluster();
      if(null == cluster) {
         throw new CasaException("Cluster Doc in null.");
      }
      ContinuousAvailabilityState caState = cluster.getCassandraCAState();
      log.info("Cassandra CA state - "+caState);
      return caState;
   }

   /**
    * Reads the overall CA state from the local cluster doc and throws when that doc is missing, so
    * every caller of this method fails the same way on a node without a cluster doc.
    */
   public ContinuousAvailabilityState getCAState() {
      Cluster cluster = casaClusterManager.getCluster();
      if(null == cluster) {
         throw new CasaException("Cluster Doc in null.");
      }
      ContinuousAvailabilityState caState = cluster.getCaState();
      log.info("CA state - "+caState);
      return caState;
   }
   
   /**
    * Builds the config view from the local cluster doc and the local role status. The CA flag
    * follows the doc state when it is ENABLED or DISABLED; in any other state it falls back to the
    * local HA flag.
    */
   public ClusterConfig getClusterConfig() {
      ClusterConfig clusterConfig = new ClusterConfig();
      Cluster cluster = casaClusterManager.getCluster();
      clusterConfig.setDocumentVersion(cluster.getDocumentVersion());
      // The local role status reports one flag that stands for HA or CA being on; it is used as
      // the fallback for transitional CA states and as the HA flag when CA is DISABLED.
      boolean isHaOrCaEnabled = roleService.doLocalRoleStatusRequest().getIsHaEnabled();
      ContinuousAvailabilityState caState = cluster.getCaState();
      boolean caEnabled = false;
      // Example: state ENABLING with the role flag true gives caEnabled=true; state DISABLED with
      // the flag true gives caEnabled=false and haEnabled=true.
      if (ContinuousAvailabilityState.ENABLED.equals(caState)) {
         caEnabled = true;
      } else if (ContinuousAvailabilityState.DISABLED.equals(caState)) {
         caEnabled = false;
      } else {
         caEnabled = isHaOrCaEnabled;
      }
      clusterConfig.setCaEnabled(caEnabled);
      // The HA flag is set only when CA is DISABLED; in every other state it is left at the
      // ClusterConfig default.
      if (ContinuousAvailabilityState.DISABLED.equals(caState)) {
         clusterConfig.setHaEnabled(isHaOrCaEnabled);
      }
      clusterConfig.setNodes(collectNodesInfo(caEnabled));
      if (caEnabled) {
         // Pairs are listed only when caEnabled is true; getCAPairs itself returns null unless the
         // doc state is ENABLED or ENABLING.
         clusterConfig.setCaPairs(getCAPairs());
      }
      return clusterConfig;
   }
   
   /**
    * Turns every slice of the local cluster doc into a NodeInfo with id, name, membership state,
    * address and role. When CA is on, data nodes also get their region.
    */
   private List<NodeInfo> collectNodesInfo(boolean caEnabled) {
      List<NodeInfo> nodes = new ArrayList<NodeInfo>();
      Map<String, Slice> slices = casaClusterManager.getCluster().getSlices();
      for (Slice slice : slices.values()) {
         NodeInfo nodeInfo = new NodeInfo();
         nodeInfo.setUuid(slice.getSliceIdentifier());
         nodeInfo.setName(slice.getSliceName());
         if (null != slice.getMembershipState()) {
            nodeInfo.setState(String.valueOf(slice.getMembershipState()));
         }
         String address = slice.getIpAddress();
         nodeInfo.setAddress(address);
         NodeRole nodeRole = clusterDefService.determineNodeRole(address);
         if (null != nodeRole) {
            nodeInfo.setRole(String.valueOf(nodeRole));
         }
         // MASTER and REPLICA count as data nodes here as well as DATA; any other role, or a role
         // that cannot be determined, is listed without a region.
         boolean isDataNode = NodeRole.DATA.equals(nodeRole) || NodeRole.MASTER.equals(nodeRole) || NodeRole.REPLICA.equals(nodeRole);
         if (isDataNode && caEnabled) {
            CaRegion nodeRegion = slice.getRegion();
            String pairUuid = slice.getPairSliceIdentifier();
            // With CA on, a data node that lacks either its pair or its region is left out of the
            // result entirely, not listed without a region.
            if(null == pairUuid || null == nodeRegion) {
               log.info("Slice " + slice.getIpAddress() + "is skipping...");
               continue;
            } else {
               nodeInfo.setRegion(String.valueOf(nodeRegion));
            }
         }
         nodes.add(nodeInfo);
      }

      return nodes;
   }
   
   /**
    * Returns a single status link once enabling has been forwarded or queued
    * (enableContinuousAvailability is called with async=true); exceptions from validation or
    * forwarding propagate to the caller.
    */
   public List<Object> enableCA(final String caPairs) {
      List<Object> response = new ArrayList<Object>();
      try {
         enableContinuousAvailability(caPairs, true);
         response.add(new Link("status", webappInfo.formUrl("/public/cluster/ca/state")));
      } catch (Exception e) {
         response.add(new Link("error", e.getMessage()));
         throw e;
      }
      return response;
   }
   
   /**
    * Same contract as the string variant, but the request object also carries fault domain display
    * names, which are applied after enabling finishes.
    */
   public List<Object> enableCA(final ContinuousAvailabilityRequest caRequest) {
	   List<Object> response = new ArrayList<Object>();
	   try {
		   enableContinuousAvailability(caRequest, true);
		   response.add(new Link("status", webappInfo.formUrl("/public/cluster/ca/state")));
	   } catch (Exception e) {
		   response.add(new Link("error", e.getMessage()));
		   throw e;
	   }
	   return response;
	}

   /**
    * Returns a status link once the rename has been forwarded or applied; any failure propagates.
    */
   public List<Object> setRegionName(final RegionNameRequest names) {
	   List<Object> response = new ArrayList<Object>();
	   try {
		   setCARegionName(names);
		   response.add(new Link("status", webappInfo.formUrl("/public/cluster/ca/state")));
	   } catch (Exception e) {
		   response.add(new Link("error", e.getMessage()));
		   throw e;
	   }
	   return response;
   }
   
   /**
    * Returns a status link once disabling has been forwarded or queued; validation and
    * state-update failures propagate.
    */
   public List<Object> disableCA() {
      List<Object> response = new ArrayList<Object>();
      try {
         disableContinuousAvailability();
         response.add(new Link("status", webappInfo.formUrl("/public/cluster/ca/state")));
      } catch (Exception e) {
         response.add(new Link("error", e.getMessage()));
         throw e;
      }
      return response;
   }
   
   /**
    * Only the admin slice found by membershipHelper applies the rename; every other node forwards
    * the request body to it and returns.
    */
   public void setCARegionName(final RegionNameRequest names) {
      log.info(SET_REGION_NAME_WORKFLOW + "Starting Set Region Name workflow.");
      if (forwardedSetRegionNameRequest(names)) {
         log.info(SET_REGION_NAME_WORKFLOW + " Set Region Name request has been forwarded successfully");
         return;
      } else {
         log.info(SET_REGION_NAME_WORKFLOW + "Orchestrate Set Region Name on local node.");
         doSetRegionName(names);
      }
   }
   
   /**
    * Forwards to the admin slice when the local node is not one; otherwise it copies the display
    * names into a RegionNameRequest so runEnableCA can apply them after the CA configuration
    * succeeds.
    */
   public void enableContinuousAvailability(final ContinuousAvailabilityRequest caRequest, final boolean async) {
	      log.info(ENABLE_CA_WORKFLOW+"Starting Enable-CA workflow.");
	      if (forwardedEnableRequest(caRequest,"/public/cluster/enable_ca")) {
	         log.info(ENABLE_CA_WORKFLOW+" Enable CA request has been forwarded successfully");
	      } else {
	         log.info(ENABLE_CA_WORKFLOW+"Orchestrate CA Enabling on local node.");
	         RegionNameRequest regionNameRequest = new RegionNameRequest();
	         regionNameRequest.setFaultDomain1DisplayName(caRequest.getFaultDomain1DisplayName());
	         regionNameRequest.setFaultDomain2DisplayName(caRequest.getFaultDomain2DisplayName());
	         doEnableCA(caRequest.getPairs(), async, regionNameRequest);
	      }
	   }
   
   /**
    * Returns a status link once the cut-out has been forwarded or queued; an invalid keep-region
    * name fails before anything is sent.
    */
   public List<Object> cutOutCA(final CutOutRequest keepRegion) {
      List<Object> response = new ArrayList<Object>();
      try {
         cutOutContinuousAvailability(keepRegion);
         response.add(new Link("status", webappInfo.formUrl("/public/cluster/ca/state")));
      } catch (Exception e) {
         response.add(new Link("error", e.getMessage()));
         throw e;
      }
      return response;
   }
   
   /*################################ END OF PUBLIC METHODS FOR REST INTERFACES ##################################*/
   
   public void enableContinuousAvailability(final String caPairs, final boolean async) {
      // String form of enabling, taking the pairs as a JSON object text; it forwards to a
      // different path than the request-object form, and passes no region names.
      log.info(ENABLE_CA_WORKFLOW+"Starting Enable-CA workflow.");
      if (forwardedEnableRequest(caPairs, "/config/cluster/ca/enable")) {
         log.info(ENABLE_CA_WORKFLOW+" Enable CA request has been forwarded successfully");
      } else {
         log.info(ENABLE_CA_WORKFLOW+"Orchestrate CA Enabling on local node.");
         doEnableCA(caPairs, async);
      }
   }
   
   /**
    * Returns true when the body was posted to the single admin slice, and false when the local
    * node is itself an admin slice and must orchestrate. A non-admin node that sees no admin
    * entry, more than one, or a null entry throws.
    */
   private boolean forwardedEnableRequest(final Object body, final String path) {
      log.info(ENABLE_CA_WORKFLOW+"Checking local node role to forward request if needed.");
      if (!membershipHelper.isAdminSlice()) {
         String[] adminSlices = roleState.getAdminSlices();
         if (1 == adminSlices.length && null != adminSlices[0]) {
            String adminAddress = adminSlices[0];
            log.info(ENABLE_CA_WORKFLOW+"Forwarding "+path+" to node: "+adminAddress);
            restTemplate.postForObject(webappInfo.formUrl(adminAddress, path), body, String.class);
            return true;
         }
         throw new CasaException("There must be one and only one admin slice to enable CA: "+adminSlices.toString());
      }
      return false;
   }
   
   /**
    * Forwards to the admin slice found by membershipHelper unless that address is local, in which
    * case the caller applies the rename here.
    */
   private boolean forwardedSetRegionNameRequest(final RegionNameRequest body) {
      log.info(SET_REGION_NAME_WORKFLOW+ "Checking local node role to forward request if needed.");
      String admin = membershipHelper.findAdminSlice();
      if (!systemFunction.isLocalSystem(admin)) {
         String path = "/public/cluster/ca/fault_domain_name";
         log.info(SET_REGION_NAME_WORKFLOW + "Forwarding /public/cluster/ca/fault_domain_name to node: " + admin);
         restTemplate.postForObject(webappInfo.formUrl(admin, "/public/cluster/ca/fault_domain_name"), body, String.class);
         return true;
      }
      return false;
   }
   
   /**
    * Disabling is always orchestrated by the admin of region A. getRegionAdmin reads regions from
    * the cluster doc, so this must run while slices still carry their regions.
    */
   private boolean forwardedDisableRequest() {
      log.info(DISABLE_CA_WORKFLOW+" Checking local node role to forward request if needed.");
      String aRegionAdmin = getRegionAdmin(CaRegion.REGION_A);
      if (!systemFunction.isLocalSystem(aRegionAdmin)) {
         String path = "/config/cluster/ca/disable";
         log.info(DISABLE_CA_WORKFLOW+"Forwarding "+path+" to node: "+aRegionAdmin);
         restTemplate.postForObject(webappInfo.formUrl(aRegionAdmin, "/config/cluster/ca/disable"), null, String.class);
         return true;
      }
      return false;
   }
   
   /**
    * Applies display names to the local CA doc and spreads it through updateCaDoc. A null request
    * fails with a localized error, and the cluster must pass the consistent-state check for
    * setting region names.
    */
   private void doSetRegionName(final RegionNameRequest names) {
      if(null == names) {
         log.info(SET_REGION_NAME_WORKFLOW+"Skipping to Set Region Name.");
         throw new CasaLocalizableException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_NOT_NULL_ARGUMENT);
      }
      log.info(SET_REGION_NAME_WORKFLOW+"Validate Set Region Name");
      validateSetRegionName();
      String regionADisplayName = names.getFaultDomain1DisplayName();
      String regionBDisplayName = names.getFaultDomain2DisplayName();
      // With both names null nothing is written; with one name null only the other one changes, so
      // a partial update keeps the stored value.
      if (null == regionADisplayName && null == regionBDisplayName) {
         log.info(SET_REGION_NAME_WORKFLOW+"Skipping name update, as both region names are not specified.");
         return;
      }
         
      log.info(SET_REGION_NAME_WORKFLOW+"Setting region name.");
      // Reads the local copy of the CA doc; when none exists a new one is created, and its version
      // is settled in finalizeCaDocToUpdate or checked in updateCaDocLocally.
      CaDoc caDoc = documentService.getDocument(DocName.CA_INFO, CaDoc.class);
      if (null == caDoc) {
         caDoc = new CaDoc();
      }
      if (null != regionADisplayName) {
         caDoc.setRegionADisplayName(regionADisplayName);
      }
      if (null != regionBDisplayName) {
         caDoc.setRegionBDisplayName(regionBDisplayName);
      }
      
      log.info(SET_REGION_NAME_WORKFLOW+"Updating CA doc.");
      updateCaDoc(caDoc);
   }
   
   /**
    * The admin of the region being kept orchestrates the cut-out, because the other region's nodes
    * are removed during the workflow.
    */
   private boolean forwardedCutOutRequest(final CutOutRequest body, final CaRegion keepRegion) {
      log.info(CUT_OUT_CA_WORKFLOW+" Checking local node role to forward request if needed.");
      String keepRegionAdmin = getRegionAdmin(keepRegion);
      if (!systemFunction.isLocalSystem(keepRegionAdmin)) {
         String path = "/public/cluster/ca/cutout";
         log.info(CUT_OUT_CA_WORKFLOW+"Forwarding "+path+" to node: "+keepRegionAdmin);
         restTemplate.postForObject(webappInfo.formUrl(keepRegionAdmin , "/public/cluster/ca/cutout"), body, String.class);
         return true;
      }
      return false;
   }
   
   /**
    * Enabling without display names: runEnableCA skips the rename step when the request is null.
    */
   private void doEnableCA(final String caPairs, final boolean async) {
      doEnableCA(caPairs, async, null);
   }
   
   /**
    * Runs validation and preparation on the caller's thread so bad pairs or a failed ENABLING
    * update reach the caller; only the reconfiguration itself may go to the executor.
    */
   private void doEnableCA(final String caPairs, final boolean async, final RegionNameRequest regionNameRequest) {
      // LinkedHashSet keeps the order of the JSON pairs, so the i-th slice of region 1 and the
      // i-th slice of region 2 form a pair when updateSlicesRegion walks both lists by index.
      final Set<Slice> region1Slices = new LinkedHashSet<Slice>();
      final Set<Slice> region2Slices = new LinkedHashSet<Slice>();
      
      log.info(ENABLE_CA_WORKFLOW+"Validate Enable CA");
      validateEnableCA(caPairs, region1Slices, region2Slices);
      
      log.info(ENABLE_CA_WORKFLOW+"Prepare to Enable Continuous Availability.");
      // Must follow validation: it disables the watchdog and sets ENABLING, and nothing in this
      // class undoes those if a later validation step were to fail.
      prepareToEnableContinuousAvailability(caPairs, region1Slices, region2Slices);
      
      // With async=true the caller returns immediately and a failure shows only as
      // FAILED_TO_ENABLE in the cluster doc; with async=false the work runs on this thread, but
      // failures are still swallowed by runEnableCA.
      if (async) {
         executor.execute(new Runnable() {
            public void run() {
               runEnableCA(region1Slices, region2Slices, regionNameRequest);
            }
         });
      } else{
         runEnableCA(region1Slices, region2Slices, regionNameRequest);
      }
   }
   
   /**
    * Runs the CA reconfiguration, then the optional rename. Any RuntimeException from either step
    * is logged and recorded as FAILED_TO_ENABLE instead of being thrown, so a rename failure also
    * marks enabling as failed.
    */
   private void runEnableCA(Set<Slice> region1Slices, Set<Slice> region2Slices, RegionNameRequest regionNameRequest) {
      try {
         log.info(ENABLE_CA_WORKFLOW+"Internal Enable Continuous Availability.");
         internalEnableContinuousAvailability(region1Slices, region2Slices);
         if(null != regionNameRequest) {
            log.info(ENABLE_CA_WORKFLOW+"Set the names of CA regions.");
            doSetRegionName(regionNameRequest);
         }
      } catch (RuntimeException e) {
         log.error("Failed to enable Continuous Availability.", e);
         casaClusterManager.setContinuousAvailabilityFailure(ContinuousAvailabilityState.FAILED_TO_ENABLE);
      }
   }
   
   /**
    * Forwards to the region A admin when that is not the local node; otherwise it orchestrates
    * here.
    */
   public void disableContinuousAvailability() {
      log.info(DISABLE_CA_WORKFLOW+"Starting Disable-CA workflow.");
      if (forwardedDisableRequest()) {
         log.info(DISABLE_CA_WORKFLOW+" Disable CA request has been forwarded successfully");
      } else {
         log.info(DISABLE_CA_WORKFLOW+"Orchestrate CA Disabling on local node.");
         doDisableCA();
      }
   }
   
   /**
    * The consistent-state check, the watchdog shutdown and the DISABLING update all run
    * synchronously, so their failures reach the caller; the DISABLING update passes
    * reportFailure=true. The rest runs on the executor, and its failures become FAILED_TO_DISABLE.
    */
   private void doDisableCA() {
      log.info(DISABLE_CA_WORKFLOW+"Validate Disable CA.");
      validateDisableCA();
      
      log.info(DISABLE_CA_WORKFLOW+"Disable Cassandra watchdog service.");
      cassandraService.disableCassandraWatchdogServices();
      
      log.info(DISABLE_CA_WORKFLOW+"Update CA state DISABLING.");
      updateContinuousAvailabilityState(ContinuousAvailabilityState.DISABLING, true);
      executor.execute(new Runnable() {
         public void run() {
            try {
               log.info(DISABLE_CA_WORKFLOW+"Internal Disable Continuous availability.");
               internalDisableContinuousAvailability();
            } catch (RuntimeException e) {
               log.error("Failed to disable Continuous Availability.", e);
               casaClusterManager.setContinuousAvailabilityFailure(ContinuousAvailabilityState.FAILED_TO_DISABLE);
            }
         }
      });
   }
   
   /**
    * Delegates to the operation checker with the CA_DISABLE operation; any rejection is thrown by
    * that service.
    */
   public void validateDisableCA(){
      log.info(DISABLE_CA_WORKFLOW+"Validate Cluster State to Disable CA.");
      operationCheckerService.verifyConsistentState(Operation.CA_DISABLE);
   }
   
   /**
    * Same check as above, for the CA_SET_REGION_NAME operation.
    */
   public void validateSetRegionName(){
      log.info(SET_REGION_NAME_WORKFLOW+"Validate Cluster State to set region name.");
      operationCheckerService.verifyConsistentState(Operation.CA_SET_REGION_NAME);
   }

   /**
    * Maps the requested fault domain to a region. A null request, a null name, or any string other
    * than the exact, case-sensitive FAULT_DOMAIN_1 or FAULT_DOMAIN_2 fails with a localized error.
    */
   public CaRegion validateAndGetCaRegion(final CutOutRequest keepRegionRequest) {
      if (null == keepRegionRequest) {
         log.warn("Keeping region name must be specified.");
         throw new CasaLocalizableException(ErrorKey.CA_CUT_OUT_VERIFICATION_REGION_NAME_SPECIFIED);
      }
      
      String name = keepRegionRequest.getKeepFaultDomain();
      if (null == name) {
         log.warn("Invalid name for keeping region.");
         throw new CasaLocalizableException(ErrorKey.CA_CUT_OUT_VERIFICATION_INVALID_REGION_NAME_SPECIFIED);
      }
      
      if(name.equals("FAULT_DOMAIN_1")) {
         return CaRegion.REGION_A;
      } else if (name.equals("FAULT_DOMAIN_2")) {
         return CaRegion.REGION_B;
      }
      
      log.warn("Invalid name for keeping region.");
      throw new CasaLocalizableException(ErrorKey.CA_CUT_OUT_VERIFICATION_INVALID_REGION_NAME_SPECIFIED);
   }
   
   /**
    * Validation runs before forwarding, so a bad name is rejected on the receiving node and the
    * region is known when the keep-region admin is looked up.
    */
   public void cutOutContinuousAvailability(final CutOutRequest keepRegion) {
      final CaRegion region = validateAndGetCaRegion(keepRegion);
      log.info(CUT_OUT_CA_WORKFLOW+"Starting Disable CA with region Cut Out workflow. Keeping region : ", keepRegion);
      if (forwardedCutOutRequest(keepRegion, region)) {
         log.info(CUT_OUT_CA_WORKFLOW+" Cut Out CA request has been forwarded successfully");
      } else {
         log.info(CUT_OUT_CA_WORKFLOW+"Orchestrate CA Cut Out on local node.");
         doCutOutCA(region);
      }
   }
   
   /**
    * Waits up to five minutes for membershipHelper to report an admin slice, checking every 15
    * seconds, and throws a localized error if none appears.
    */
   private void validateAdminSliceResponsive() {
      log.info(CUT_OUT_CA_WORKFLOW+"Make sure the master slice is reachable.");
      // 1000*60*5 = 300000 ms and 1000*15 = 15000 ms. The counter grows by 15000 before each
      // lookup, so after the first attempt at most 300000/15000 = 20 more lookups happen.
      int timeout = 1000 * 60 * 5;
      int sleepTime = 1000 * 15;
      int t = 0;
      String adminSlice = membershipHelper.findAdminSlice(false);
      // Elapsed time is counted from the added sleep intervals, not the clock, so slow lookups
      // stretch the real wait past five minutes.
      while (t < timeout) {
         if (null == adminSlice) {
            try {
               log.info("Failed to get admin slice. Retrying ...");
               t += sleepTime;
               adminSlice = membershipHelper.findAdminSlice(false);
               Thread.sleep(sleepTime);
            } catch (Exception e) {
               //Ignore
            }
         } else {
            break;
         }
      }
      if (null == adminSlice) {
         log.warn("Could not find the admin slice");
         throw new CasaLocalizableException(ErrorKey.CA_CUT_OUT_VERIFICATION_MASTER_RESPONSIVE);
      }
   }
   
   /**
    * Decides whether a failed cluster-doc update hit a node of the kept region. It checks whether
    * the given text (the exception message) contains the connect address of any data slice in that
    * region.
    */
   private boolean isKeepingSliceDocFailedToUpdate(CaRegion region, String list) {
      Set<Slice> regionSlices = new HashSet<Slice>();
      getDCSlices(region, regionSlices);
      for (Slice slice: regionSlices) {
         // Example: a message naming only addresses from the removed region gives false, so the
         // cut-out goes on; one naming any address from the kept region gives true.
         if(list.contains(membershipHelper.getConnectAddress(slice))) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Runs on the keep-region admin. Every check and the DISABLING update happen synchronously
    * before the removal work is queued, so a failed precondition leaves the cluster untouched
    * apart from the watchdog shutdown that may already have run.
    */
   private void doCutOutCA(final CaRegion keepRegion) {
      onlineStateService.verifyAllSlicesOfRegionResponsive(keepRegion);
      log.info(CUT_OUT_CA_WORKFLOW+"Validate Cut Out CA.");
      validateCutOutCA();
      
      // The admin must be reachable because internalCutOutContinuousAvailability reads it and may
      // promote a new one.
      validateAdminSliceResponsive();
      
      log.info(CUT_OUT_CA_WORKFLOW+"Disable Cassandra watchdog service.");
      cassandraService.disableCassandraWatchdogServices();
      
      log.info(CUT_OUT_CA_WORKFLOW+"Update CA state DISABLING.");
      try {
         // A failure here is tolerated only when the nodes that missed the update are all in the
         // region being removed; a miss on a kept node records FAILED_TO_DISABLE and rethrows.
         casaClusterManager.updateContinuousAvailabilityState(ContinuousAvailabilityState.DISABLING, 2, 10);
      } catch (Exception e) {
         if (isKeepingSliceDocFailedToUpdate(keepRegion, e.getMessage())) {
            log.error("Failed to disable Continuous Availability with Region Cut Out.", e);
            casaClusterManager.setContinuousAvailabilityFailure(ContinuousAvailabilityState.FAILED_TO_DISABLE);
            throw e;
         } else {
            log.info(CUT_OUT_CA_WORKFLOW+"Cluster document is not updated on all nodes: "+e);
         }
      }
         
      // Removal runs on the executor; the caller sees only the synchronous checks above, and later
      // failures become FAILED_TO_DISABLE.
      executor.execute(new Runnable() {
         public void run() {
            try {
               log.info(CUT_OUT_CA_WORKFLOW+"Internal Disable Continuous availability with region Cut Out.");
               internalCutOutContinuousAvailability(keepRegion);
            } catch (RuntimeException e) {
               log.error("Failed to disable Continuous Availability with Region Cut Out.", e);
               casaClusterManager.setContinuousAvailabilityFailure(ContinuousAvailabilityState.FAILED_TO_DISABLE);
            }
         }
      });
   }
   
   /**
    * Delegates to the operation checker with the CA_CUT_OUT operation.
    */
   public void validateCutOutCA(){
      log.info(CUT_OUT_CA_WORKFLOW+"Validate Cluster State to Cut Out CA.");
      operationCheckerService.verifyConsistentState(Operation.CA_CUT_OUT);
   }
   
   /**
    * Lists each CA pair once, keyed from its region A member, while CA is ENABLED or ENABLING; in
    * any other state it returns null, not an empty list.
    */
   public List<CAPair> getCAPairs() {
      Cluster cluster = casaClusterManager.getCluster();
      ContinuousAvailabilityState caState = cluster.getCaState();
      // getCaState must not be null here, since equals is called on it directly.
      if (!caState.equals(ContinuousAvailabilityState.ENABLED)&&!caState.equals(ContinuousAvailabilityState.ENABLING)) {
         return null;
      }
      Set<Slice> slices = membershipHelper.findAllDataNodes();
      List<CAPair> listOfPairs = new ArrayList<CAPair>();
      for(Slice slice : slices) {
         CaRegion nodeRegion = slice.getRegion();
         String pairUuid = slice.getPairSliceIdentifier();
         if(null == pairUuid || null == nodeRegion) { 
            log.info("Slice " + slice.getIpAddress() + "is skipping...");
            continue;
         }
         // Pairs are taken only from region A slices, so A1 paired with B1 and A2 with B2 give
         // exactly two pairs, not four.
         if (nodeRegion.equals(CaRegion.REGION_A)) {
            CAPair caPair = new CAPair(slice.getSliceIdentifier(), slice.getPairSliceIdentifier());
            listOfPairs.add(caPair);
         }
      }
      return listOfPairs;
   }
   
   /**
    * Runs on the region A admin. It keeps region A's nodes and decommissions region B's from
    * Cassandra, clears slice regions, takes the cluster offline and back online, and finally sets
    * DISABLED.
    */
   private void internalDisableContinuousAvailability() {
      Set<String> dc1Addresses = new HashSet<String>();
      Set<String> dc2Addresses = new HashSet<String>();
      log.info(DISABLE_CA_WORKFLOW+"Getting nodes in regions.");
      // Addresses and both region admins are read before removeSlicesRegion clears the regions,
      // because all of these lookups match on slice regions.
      getAllDCAddresses(dc1Addresses, dc2Addresses);
      String aRegionAdmin = getRegionAdmin(CaRegion.REGION_A);
      String bRegionAdmin = getRegionAdmin(CaRegion.REGION_B);
      
      log.info(DISABLE_CA_WORKFLOW+"Region1 nodes: "+dc1Addresses+"Region2 nodes: "+dc2Addresses);
      List<String> dc1Uuids = getUUIDs(dc1Addresses);
      List<String> dc2Uuids = getUUIDs(dc2Addresses);
      log.info(DISABLE_CA_WORKFLOW+"Remove slices regions from Cluster Doc.");
      // Both lists come from getUUIDs in set order, so each index holds unrelated slices;
      // removeSlicesRegion clears both slices at each index, so the pairing does not matter here.
      removeSlicesRegion(dc1Uuids, dc2Uuids);
      
      log.info(DISABLE_CA_WORKFLOW+"Adjusting Region2 replication factor to 0.");
      // Sets region 2's replication factor to 0 while region 1 keeps one equal to its node count;
      // for example, three region A nodes give factors 3 and 0.
      cassandraCommand.adjustReplicationFactor(dc1Addresses.size(), 0, true);
      
      log.info(DISABLE_CA_WORKFLOW+"Take cluster offline with decommissioning region2 nodes: "+dc2Addresses);
      final String reason = "Take cluster Offline to disable CA";
      try {
         // Region B's slices are decommissioned while the cluster goes offline, and async=false
         // makes the call run on this thread, so a first failure can be caught and retried with
         // force=true. A second failure escapes and becomes FAILED_TO_DISABLE.
         takeFullClusterOffline(dc2Uuids, false, true, reason, false);
      } catch (Exception e) {
         log.warn("Failed to bring cluster offline, trying to bring it offline forced");
         takeFullClusterOffline(dc2Uuids, true, true, reason, false);
      }
      
      log.info(DISABLE_CA_WORKFLOW + "Configure Cassandra cluster to disable CA");
      // The Cassandra CA state is set to DISABLED only after the Cassandra reconfiguration
      // returns; an exception there leaves it unchanged.
      cassandraService.configureCADisableCassandra(dc2Addresses.toArray(new String[dc2Addresses.size()]));
      casaClusterManager.updateCassandraContinuousAvailabilityState(ContinuousAvailabilityState.DISABLED);
      
      // This branch runs when the region B admin is the admin slice. It then starts the region A
      // admin's Cassandra node first, as the seed, cycles the Cassandra cluster online and
      // offline, and leaves the final bring-online to the steps below.
      if (membershipHelper.isAdminSlice(bRegionAdmin)) {
         log.info(DISABLE_CA_WORKFLOW
               + "We need to start cassandra seed of RegionA to be able to reconnect cassandra nodes of RegionB to the cassandra cluster correctly");
         log.info(DISABLE_CA_WORKFLOW + "Start Cassandra of RegionA's Admin " + aRegionAdmin);
         cassandraService.changeCassandraNodeState(aRegionAdmin, false, OnlineStateChange.ONLINE);
         
         log.info(DISABLE_CA_WORKFLOW + "Bring Cassandra Cluster Online");
         cassandraService.takeClusterOnline("Disabling CA", false);
         
         log.info(DISABLE_CA_WORKFLOW + "Cassandra cluster re-configured successfully. Take it back offline.");
         cassandraService.takeClusterOffline("Disabling CA");
      }

      log.info(DISABLE_CA_WORKFLOW+"De-Configure Replica Node");
      // Passes null to deConfigureReplicaNode; this class does not show how the service treats
      // that argument.
      appConfigService.deConfigureReplicaNode(null);
      
      log.info(DISABLE_CA_WORKFLOW + "Bring Cluster online.");
      onlineStateService.putClusterOnline("Bring Cluster online after disabling CA.", true);
      
      // Waits for cluster sync so the final DISABLED state is written only after the cluster has
      // come back online.
      clusterService.waitForClusterSync();
      
      log.info(DISABLE_CA_WORKFLOW+"Update CA state DISABLED.");
      // reportFailure=false: if this last write fails, the warning is logged and the earlier
      // DISABLING state stays in the doc.
      updateContinuousAvailabilityState(ContinuousAvailabilityState.DISABLED, false);
   }
   
   /**
    * Runs on the keep-region admin. It takes the cluster offline, moves the admin role into the
    * kept region if needed, removes the other region's nodes and the witness, and clears all
    * region data. The cluster comes back online only if it was online at the start.
    */
   private void internalCutOutContinuousAvailability(CaRegion keepRegion) {
      ClusterOnlineState onlineState = casaClusterManager.getCluster().getOnlineState();
      boolean needToBringOnline = false;
      if (ClusterOnlineState.ONLINE.equals(onlineState)) {
         log.info(CUT_OUT_CA_WORKFLOW + "Cluster state is online. Need to bring online after Cut Out CA.");
         needToBringOnline = true;
      }
      
      Set<String> keepingDCAddrecces = new HashSet<>();
      Set<String> removingDCAddresses = new HashSet<String>();
      log.info(CUT_OUT_CA_WORKFLOW+"Getting nodes in regions.");
      // getAllDCAddresses always fills region A addresses first, so the two target sets are
      // swapped when region B is kept.
      boolean reverse = keepRegion.equals(CaRegion.REGION_B);
      if (reverse) {
         getAllDCAddresses(removingDCAddresses, keepingDCAddrecces);
      } else {
         getAllDCAddresses(keepingDCAddrecces, removingDCAddresses);
      }
      // Both admins are read while regions are still set. When they differ, the current admin
      // belongs to the region being removed and its role must move.
      String adminSlice = membershipHelper.findAdminSlice(false);
      String keepingRegionAdmin = getRegionAdmin(keepRegion);
      
      log.info(CUT_OUT_CA_WORKFLOW+"Keeping Region nodes: "+keepingDCAddrecces+" Removing Region nodes: "+removingDCAddresses);
      List<String> removingDCUuids = getUUIDs(removingDCAddresses);
      
      log.info(CUT_OUT_CA_WORKFLOW+"Take cluster offline.");
      final String reason = "Take cluster Offline to disable CA with Cut Out";
      // No decommissioning here, unlike disable; the removed nodes leave the cluster later through
      // executeRemoveNodes. A failed first attempt is retried once with force=true.
      try {
         takeFullClusterOffline(null, false, false, reason, false);
      } catch (Exception e) {
         takeFullClusterOffline(null, true, false, reason, false);
      }
      
      // Only runs when the current admin is outside the kept region. The database promotion and
      // configureAdminNodes are both called with the current admin address, and the configured set
      // is the kept region's data slices plus the kept region's admin slice.
      if(!adminSlice.equals(keepingRegionAdmin)) {
         Slice admin = getRegionAdminSlice(keepRegion);
         log.info(CUT_OUT_CA_WORKFLOW+"Promote the replica slice as postgres master.");
         roleService.promoteSliceAsPostgresMaster(adminSlice);
         log.info(CUT_OUT_CA_WORKFLOW+"Configure the replica slice as master.");
         Set<Slice> regionSlices = new HashSet<Slice>();
         getDCSlices(keepRegion, regionSlices);
         regionSlices.add(admin);
         appConfigService.configureAdminNodes(keepingRegionAdmin, adminSlice, regionSlices);
      }
      
      // Region B keeps its Cassandra data center name from CA mode, so its nodes are reset; region
      // A needs no reset.
      if (CaRegion.REGION_B.equals(keepRegion)){
         log.info(CUT_OUT_CA_WORKFLOW+"Correct the DC names of the remaining FD nodes.");
         cassandraService.resetDC(keepingDCAddrecces.toArray(new String[keepingDCAddrecces.size()]));
      }
      
      log.info(CUT_OUT_CA_WORKFLOW+"Remove the Cut Out FD Nodes from Casa cluster.");
      // The witness is removed along with the cut-out region, since a single-region cluster has no
      // use for it.
      Slice witness = membershipHelper.findWitnessSlice();
      if (null != witness) {
         removingDCUuids.add(witness.getSliceIdentifier());
      }
      // Takes a copy of the UUID list. The removed slices are still in the cluster doc at this
      // point; removeRegions below clears region and pair on every slice that remains.
      clusterService.executeRemoveNodes(new ArrayList<String>(removingDCUuids), false, true, null, false);
      
      log.info(CUT_OUT_CA_WORKFLOW+"Update cassandra CA state to DISABLED.");
      casaClusterManager.updateCassandraContinuousAvailabilityState(ContinuousAvailabilityState.DISABLED);
      
      log.info(CUT_OUT_CA_WORKFLOW+"Remove slices regions from Cluster Doc.");
      // Reads the local cluster doc, not the master copy, and clears region and pair on every
      // slice before distributing it cluster-wide.
      removeRegions();
      
      if (needToBringOnline) {
         log.info(CUT_OUT_CA_WORKFLOW+"Bring Cluster online.");
         onlineStateService.putClusterOnline("Bring Cluster online after disabling CA wit region Cut Out.", true);
         log.info(CUT_OUT_CA_WORKFLOW+"Wait for cluster sync.");
         clusterService.waitForClusterSync();
      }
      
      log.info(CUT_OUT_CA_WORKFLOW+"Update CA state DISABLED.");
      // Final state write with reportFailure=false, so a failure here does not undo the completed
      // cut-out.
      updateContinuousAvailabilityState(ContinuousAvailabilityState.DISABLED, false);
   }
   
   /**
    * With reportFailure=true a failed write propagates, which stops a workflow before its
    * asynchronous part starts; with false the failure is only logged. Callers use true at workflow
    * start and false at the end.
    */
   private void updateContinuousAvailabilityState(ContinuousAvailabilityState caState, boolean reportFailure) {
      try {
     	  casaClusterManager.updateContinuousAvailabilityState(caState);
      } catch (Exception e) {
         log.warn("Unable to update CA state: " + e.getMessage());
         if (reportFailure) {
            throw e;
         }
      }
   }
   
   /**
    * Runs after ENABLING is set. It writes regions and pairs into the cluster doc, reconfigures
    * Cassandra with region 2 as a separate data center, sets up the admin's pair as replica, and
    * then marks Cassandra CA and the regions.
    */
   private void internalEnableContinuousAvailability(Set<Slice> region1Slices,
         Set<Slice> region2Slices) {
      List<String> dc1Uuids = getUUIDsFromSlices(region1Slices);
      List<String> dc2Uuids = getUUIDsFromSlices(region2Slices);
      
      log.info(ENABLE_CA_WORKFLOW+"Update slices regions in Cluster Doc.");
      // Must come before getReplicaNodeAddress below, which finds the replica as the admin slice's
      // pair in the cluster doc.
      updateSlicesRegion(dc1Uuids, dc2Uuids);
      
      String[] dc2Addresses = getAddresses(region2Slices);
      ClusterOnlineState onlineState = casaClusterManager.getCluster().getOnlineState();
      boolean needToBringOnline = false;
      // Only an ONLINE cluster is taken offline here; it is taken offline while decommissioning
      // region 2's UUIDs, and needToBringOnline restores it afterwards. An offline cluster is left
      // offline.
      if (ClusterOnlineState.ONLINE.equals(onlineState)) {
         log.info(ENABLE_CA_WORKFLOW+"Take cluster offline with decommissioning region2 nodes: "+dc2Addresses);
         onlineStateService.takeClusterOffline(new OnlineStateChangeRequest().setOnlineStateReason("Take cluster Offline to enable CA"), dc2Uuids);
         needToBringOnline = true;
      }
      log.info(ENABLE_CA_WORKFLOW+"Configure Cassandra to enable CA an these nodes: "+dc2Addresses);
      cassandraService.configureCAEnableCassandra(dc2Addresses);
      // Null when the admin has no pair slice in the cluster doc; that null is passed on to
      // configureReplicaNode unchanged.
      String replicaAddress = getReplicaNodeAddress();
      log.info(ENABLE_CA_WORKFLOW + "Configure Replica node: " + replicaAddress);
      appConfigService.configureReplicaNode(replicaAddress);
      casaClusterManager.updateCassandraContinuousAvailabilityState(ContinuousAvailabilityState.ENABLED);
      // Marks both regions OFFLINE with one shared timestamp, so their last down times are equal
      // and bringFullClusterOnline will accept bringing both regions up together.
      updateRegionsState(RegionState.OFFLINE);
      if (needToBringOnline) {
         log.info(ENABLE_CA_WORKFLOW + "Bring cluster Online.");
         String bringOnlineReason = "Bring Cluster online after enabling CA.";
         // bringFullClusterOnline requires non-null region states, which the line above has just
         // written; async=false keeps the bring-online on this thread so cluster sync is awaited
         // before ENABLED is set.
         bringFullClusterOnline(true, dc2Addresses, bringOnlineReason, false);
         clusterService.waitForClusterSync();
      }
      
      log.info(ENABLE_CA_WORKFLOW + "Update CA state ENABLED.");
      // reportFailure=false: a failure here is logged, and the cluster doc keeps ENABLING even
      // though the configuration is done.
      updateContinuousAvailabilityState(ContinuousAvailabilityState.ENABLED, false);
      
      log.info(ENABLE_CA_WORKFLOW + "Update Regions state ENABLED.");
   }
   
   /**
    * Re-reads the cluster doc from the master on each attempt so a retry applies the online state
    * to the newest copy, then distributes it cluster-wide.
    */
   private void updateClusterOnlineState(final ClusterOnlineState onlineState) {
      clusterService.updateDocWithRetrying(new Retriable(){
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            cluster.setOnlineState(onlineState);
            casaClusterManager.updateClusterWide(cluster);
            return null;
         }
      });
   }
   
   /**
    * Finds the admin slice by its public IP, then resolves that slice's pair identifier to a
    * slice. It returns null when no slice matches the pair.
    */
   private String getReplicaNodeAddress() {
      Slice masterNode = casaClusterManager.getSlice(membershipHelper
              .findAdminSlicePublicIp());
      Slice replica = casaClusterManager.getSlice(masterNode.getPairSliceIdentifier());
      if(null == replica) {
    	  return null;
      }
      return replica.getIpAddress(); 
   }
   
   /**
    * The caPairs and region sets are not used here; only the watchdog shutdown and the ENABLING
    * write happen, and the latter throws on failure.
    */
   private void prepareToEnableContinuousAvailability(String caPairs, Set<Slice> region1Slices, Set<Slice> region2Slices) {
      log.info(ENABLE_CA_WORKFLOW+"Disable Cassandra Watchdog service.");
      cassandraService.disableCassandraWatchdogServices();
      
      log.info(ENABLE_CA_WORKFLOW+"Update CA state ENABLING.");
      updateContinuousAvailabilityState(ContinuousAvailabilityState.ENABLING, true);
   }
   
   /**
    * Public check-only variant: it runs the same state and pair validation with throwaway sets, so
    * a caller can test pairs without starting a workflow.
    */
   public void validateEnableCA(String caPairs) {
      validateEnableCA(caPairs, new LinkedHashSet<>(), new LinkedHashSet<>());
   }
   
   /**
    * The cluster state check runs before parsing, so an inconsistent cluster is rejected even when
    * the pairs are valid.
    */
   private void validateEnableCA(String caPairs, Set<Slice> region1Slices, Set<Slice> region2Slices) {
      log.info(ENABLE_CA_WORKFLOW+"Validate Cluster state for Enabling CA");
      operationCheckerService.verifyConsistentState(Operation.CA_ENABLE);
      log.info(ENABLE_CA_WORKFLOW+"Parse CA pairs.");
      parseAndValidateCAPairs(caPairs, region1Slices,region2Slices);
   }
   
   /**
    * Short form that always records the down time for OFFLINE and FAILURE.
    */
   private void updateRegionState(final CaRegion region, final RegionState regionState) {
      updateRegionState(region, regionState, true);
   }
   
   /**
    * Sets one region's state in the CA doc under failureRecoveryUtility.retry; if either argument
    * is null it only logs and writes nothing.
    */
   private void updateRegionState(final CaRegion region, final RegionState regionState, boolean updateDownTime) {
      if (null != region && null != regionState) {
         log.info("Update CA Regions state: {}:  {}", region, regionState);
         failureRecoveryUtility.retry(new Retriable(){
            public Object execute() {
               // The latest doc is read again inside the retried block, so each attempt starts
               // from the newest version instead of resubmitting a stale one.
               CaDoc caDoc = getLatestCaDocFromAdmin();
               if (null == caDoc) {
                  caDoc = new CaDoc();
               }
               // Going ONLINE or GOING_ONLINE clears any split-brain marker in the same write, so
               // getRegionsAvailabilityState stops acting on it.
               updateSplitBrain(regionState, caDoc);
               Date date = new Date();
               if (CaRegion.REGION_A.equals(region)) {
                  updateRegionState(regionState, caDoc, CaRegion.REGION_A, date, updateDownTime);
               } else {
                  updateRegionState(regionState, caDoc, CaRegion.REGION_B, date, updateDownTime);
               }
               updateCaDoc(caDoc);
               return null;
            }
         }, "Failed to update CA Region state.");
      } else {
         log.info("Null values to set. Nothing to do.");
      }
   }
   
   /**
    * Same as the single-region update, but both regions get the same state and the same timestamp
    * in one document write.
    */
   private void updateRegionsState(final RegionState regionState ) {
      log.info("Update CA Regions state: {}", regionState);
      failureRecoveryUtility.retry(new Retriable(){
         public Object execute() {
            CaDoc caDoc = getLatestCaDocFromAdmin();
            if (null == caDoc) {
               caDoc = new CaDoc();
            }
            updateSplitBrain(regionState, caDoc);
            Date date = new Date();
            updateRegionState(regionState, caDoc, CaRegion.REGION_A, date, true);
            updateRegionState(regionState, caDoc, CaRegion.REGION_B, date, true);
            
            updateCaDoc(caDoc);
            return null;
         }
      }, "Failed to update CA Regions state.");
   }
   
   /**
    * Clears the split-brain marker when a region is going or has gone ONLINE; OFFLINE,
    * GOING_OFFLINE and FAILURE keep it.
    */
   private void updateSplitBrain(final RegionState regionState,
         CaDoc caDoc) {
      if ((RegionState.ONLINE.equals(regionState) || RegionState.GOING_ONLINE.equals(regionState)) && null != caDoc.getSplitBrain()) {
         caDoc.setSplitBrain(null);
      }
   }
   
   /**
    * Sets the state, then stamps times: the last down time for OFFLINE or FAILURE (unless
    * updateDownTime is false), and the last processing time for GOING_OFFLINE. Other states change
    * only the state field.
    */
   private void updateRegionState(final RegionState regionState, CaDoc caDoc,
         CaRegion caRegion, Date date, boolean updateDownTime) {
      caDoc.setRegionState(regionState, caRegion);
      if (updateDownTime && needToUpdateLastDownTime(regionState)) {
         caDoc.setRegionLastDownTime(date, caRegion);
      }
      if (needToUpdateLastProcessingTime(regionState)) {
         caDoc.setRegionLastProcessingTime(date, caRegion);
      }
   }
   
   private boolean needToUpdateLastProcessingTime(RegionState regionState) {
      return RegionState.GOING_OFFLINE.equals(regionState);
   }
   
   private boolean needToUpdateLastDownTime(RegionState regionState) {
      return RegionState.OFFLINE.equals(regionState) || RegionState.FAILURE.equals(regionState);
   }
   
   /**
    * Keeps the set's iteration order; for the LinkedHashSet inputs from enable this is the JSON
    * pair order.
    */
   private List<String> getUUIDsFromSlices(Set<Slice> slices) {
      List<String> uuids = new ArrayList<String>();
      for(Slice slice : slices) {
         uuids.add(slice.getSliceIdentifier());
      }
      return uuids;
   }
   
   /**
    * Resolves each address to its slice identifier; any address without a slice throws, so one
    * unknown node aborts the whole calling workflow.
    */
   private List<String> getUUIDs(Set<String> addresses) {
      List<String> uuids = new ArrayList<String>();
      for (String address : addresses) {
         Slice slice = casaClusterManager.getSlice(address);
         if (null == slice) {
            throw new CasaException("Invalid node identifier: "+address);
         }
         uuids.add(slice.getSliceIdentifier());
      }
      return uuids;
   }
   
   /**
    * Fills the array in set iteration order, with one entry per slice.
    */
   private String[] getAddresses(Set<Slice> slices) {
      String[] addresses = new String[slices.size()];
      int i = 0;
      for (Slice slice: slices) {
         addresses[i++] = slice.getIpAddress();
      }
      return addresses;
   }
   
   /**
    * Parses a JSON object whose keys are region 1 node identifiers and whose values are their
    * region 2 partners, checking each node's existence and role before adding it. Example:
    * {"n1":"n2","n3":"n4"} gives region 1 [n1,n3] and region 2 [n2,n4].
    */
   public void parseAndValidateCAPairs(String caPairs, Set<Slice> region1Nodes, Set<Slice> region2Nodes) {
      log.info(ENABLE_CA_WORKFLOW+"CA pairs: "+caPairs);
      try {
         // Only JSON parse errors are turned into the localized invalid-pairs error; unknown
         // nodes, bad roles and region mismatches raise CasaException with their own message.
         JSONObject pairs = new JSONObject(caPairs);
         Iterator keys = pairs.keys();
         while (keys.hasNext()) {
            String node1 = (String)keys.next();
            String node2 = (String)pairs.get(node1);
            
            Slice region1Node = casaClusterManager.getSlice(node1);
            if (null == region1Node) {
               throw new CasaException("Invalid node identifier: "+node1);
            }
            validateNodeRole(region1Node.getIpAddress());
            
            Slice region2Node = casaClusterManager.getSlice(node2);
            if (null == region2Node) {
               throw new CasaException("Invalid node identifier: "+node2);
            }
            validateNodeRole(region2Node.getIpAddress());
            region1Nodes.add(region1Node);
            region2Nodes.add(region2Node);
         }
         // Checks the whole sets only after all pairs are read, so a value repeated for two keys
         // collapses in the region 2 set and shows up as a size mismatch.
         checkRegions(region1Nodes, region2Nodes);
      } catch (JSONException e) {
         log.warn("Invalid CA enabling arguments., unable to parse: " + e.getMessage());
         throw new CasaLocalizableException(ErrorKey.CA_ENABLE_VERIFICATION_INVALID_PAIRS_SPECIIFIED);
      }
      log.info(ENABLE_CA_WORKFLOW+"Region1 nodes: "+region1Nodes);
      log.info(ENABLE_CA_WORKFLOW+"Region2 nodes: "+region2Nodes);
   }
   
   /**
    * Requires both sets to be non-null and equal in size, to share no slice, and together to cover
    * exactly the data nodes known to membershipHelper.
    */
   private void checkRegions (Set<Slice> region1Nodes, Set<Slice> region2Nodes) {
      if(null == region1Nodes || null == region2Nodes) {
         throw new CasaException("Cant parse regions to enable CA.");
      }
      if (region1Nodes.size() != region2Nodes.size()) {
         throw new CasaException("Region sizes are not equal. Unable to enable CA ");
      }
      // A slice named both as a key and as a value lands in both sets; the intersection catches
      // it, for example {"n1":"n2","n2":"n3"}.
      Set<Slice> intersection = new HashSet<Slice>(region1Nodes);
      intersection.retainAll(region2Nodes);
      Set<Slice> dataNodes = membershipHelper.findAllDataNodes();
      if (null == dataNodes) {
         throw new CasaException("can't get Data Nodes.");
      }
      
      if (!intersection.isEmpty()) {
         throw new CasaException("Unable to enable CA. There was a duplication of nodes in DCs.");
      }
      // Example: with four data nodes, {"n1":"n2","n3":"n4"} gives 2+2=4 and passes, while
      // {"n1":"n2"} gives 2 and fails.
      if (dataNodes.size() != (region1Nodes.size() + region2Nodes.size())) {
         throw new CasaException("Need to specify all data nodes in regions.");
      }
   }
   
   /**
    * Rejects only the two remote collector roles; every other role passes this check.
    */
   private void validateNodeRole(String ipAddress) {
      NodeRole node1Role = clusterDefService.determineNodeRole(ipAddress);
      if (node1Role.equals(NodeRole.REMOTE_COLLECTOR) || node1Role.equals(NodeRole.ONE_WAY_REMOTE_COLLECTOR)) {
         throw new CasaException("Specified node address("+ipAddress+") is not DATA node. Unable to configure CA.");
      }
   }
   
   /**
    * Writes the pairing into the master's cluster doc: the i-th slice of each list gets REGION_A
    * or REGION_B and the other's identifier as its pair. The whole loop runs again on each retry.
    */
   private void updateSlicesRegion(final List<String> region1Uuids, final List<String> region2Uuids) {
      if (region1Uuids.size() != region2Uuids.size()) {
         throw new CasaException("Unable to update Slice info.");
      }
      failureRecoveryUtility.retry(new Retriable(){
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            // Example: lists [a1,a2] and [b1,b2] pair a1 with b1 and a2 with b2, so both lists
            // must be in matching order, as the LinkedHashSets from enable ensure.
            for (int i = 0; i < region1Uuids.size(); i++) {
               String slice1Uuid = region1Uuids.get(i);
               String slice2Uuid = region2Uuids.get(i);
               
               Slice slice1 = cluster.getSlice(slice1Uuid);
               slice1.setRegion(CaRegion.REGION_A);
               slice1.setPairSliceIdentifier(slice2Uuid);
               
               Slice slice2 = cluster.getSlice(slice2Uuid);
               slice2.setRegion(CaRegion.REGION_B);
               slice2.setPairSliceIdentifier(slice1Uuid);
            }
            casaClusterManager.updateClusterWide(cluster);
            return null;
         }
      }, "Failed to update slice regions.");
   }
   
   /**
    * Clears region and pair on every slice of the local cluster doc, so slices not in any list
    * (such as collectors) are cleared as well.
    */
   private void removeRegions() {
      failureRecoveryUtility.retry(new Retriable(){
         public Object execute() {
            Cluster cluster = casaClusterManager.getCluster();
            for (Slice slice : cluster.getSlices().values()) {
               slice.setRegion(null);
               slice.setPairSliceIdentifier(null);
            }
            casaClusterManager.updateClusterWide(cluster);
            return null;
         }
      }, "Failed to remove slice regions information from Cluster Doc.");
   }
   
   /**
    * Clears region and pair only on the listed slices, using the master's copy of the cluster doc;
    * both lists must be the same size.
    */
   private void removeSlicesRegion(final List<String> region1Uuids, final List<String> region2Uuids) {
      if (region1Uuids.size() != region2Uuids.size()) {
         throw new CasaException("Unable to update Slice info.");
      }
      failureRecoveryUtility.retry(new Retriable(){
         public Object execute() {
            Cluster cluster = casaClusterManager.getClusterFromMaster();
            for (int i = 0; i < region1Uuids.size(); i++) {
               String slice1Uuid = region1Uuids.get(i);
               String slice2Uuid = region2Uuids.get(i);
               
               Slice slice1 = cluster.getSlice(slice1Uuid);
               slice1.setRegion(null);
               slice1.setPairSliceIdentifier(null);
               
               Slice slice2 = cluster.getSlice(slice2Uuid);
               slice2.setRegion(null);
               slice2.setPairSliceIdentifier(null);
            }
            casaClusterManager.updateClusterWide(cluster);
            return null;
         }
      }, "Failed to remove slice regions information from Cluster Doc.");
   }
   
   /**
    * Gate for removing nodes. It does nothing when CA is DISABLED, refuses any transitional CA
    * state and any replacement node, and otherwise checks that the remaining data nodes still form
    * valid cross-region pairs.
    */
   public void validateCaCaseIfNeeded(List<String> uuiDs, String replicaUUID) {
      Cluster cluster = casaClusterManager.getCluster();
      if(null == cluster) {
         throw new CasaException("Invalid Cluster Document. Unable to remove node from this Cluster.");
      }
      if(ContinuousAvailabilityState.DISABLED.equals(cluster.getCaState())) {
         return;
      } 
      if (!ContinuousAvailabilityState.ENABLED.equals(cluster.getCaState())) {
         throw new CasaException("Unable to remove Node from non CA Transition-State cluster.");
      }
      // While CA is enabled, shrinking must not name a replacement node.
      if (null != replicaUUID) {
         throw new CasaException("There is no node replacement during cluster shrinking.");
      }
      Map<String, Slice> mapOfSlices = cluster.getSlices();
      if(null == mapOfSlices) {
         throw new CasaException("Invalid Cluster Document. Unable to remove node from this Cluster.");
      }
      // Every UUID must belong to the cluster; each one is taken out of the slice map so
      // validateSlices sees the cluster as it would look after removal.
      for (String uuid : uuiDs) {
         Slice slice = mapOfSlices.get(uuid);
         if (null == slice) {
            throw new CasaException("Invalid UUid is provided, it is not a member of this cluster: "+uuid);
         }
         mapOfSlices.remove(uuid);
      }
      // Example: removing only a1 leaves b1 whose pair a1 is gone, so validation fails; removing
      // both a1 and b1 passes, so both halves of a pair must go together.
      validateSlices(mapOfSlices);
   }
   
   /**
    * Checks only while the local cluster doc says ENABLED. Every data node in the map needs a
    * region, a pair present in the same map that points back to it, and that pair must sit in the
    * other region.
    */
   public void validateSlices(Map<String, Slice> mapOfSlices) {
      if (!ContinuousAvailabilityState.ENABLED.equals(casaClusterManager.getCluster().getCaState())) {
         return;
      }
      for (Slice slice: mapOfSlices.values()) {
         // Non-data nodes such as collectors carry no pairs and are skipped.
         if (!membershipHelper.isDataNode(slice.getSliceIdentifier())){
            continue;
         }
         String commonErrorMsg = "Invalid Slice Configuration in CA-Enabled Cluster: ";
         String uuid = slice.getSliceIdentifier();
         if (null == uuid) {
            throw new CasaException(commonErrorMsg + "Slice uuid is null.");
         }
         CaRegion region = slice.getRegion();
         if (null == region) {
            throw new CasaException(commonErrorMsg + "Slice Region is null, uuid= "+uuid);
         }
         String pairUuid = slice.getPairSliceIdentifier();
         if(null == pairUuid) {
            throw new CasaException(commonErrorMsg + "Slice Pair is null, uuid= "+uuid);
         }
         Slice pairSlice = mapOfSlices.get(pairUuid);
         if(null == pairSlice) {
            throw new CasaException(commonErrorMsg + "Pair Slice is not a member of this cluster, pairUuid= "+pairUuid);
         }
         CaRegion pairRegion = pairSlice.getRegion();
         if (null == pairRegion) {
            throw new CasaException(commonErrorMsg + "Region of the Pair Slice is null, pair-uuid= "+pairUuid);
         }
         // The pair link must be mutual: if a1 names b1 but b1 names b2, the configuration is
         // rejected.
         if(!uuid.equals(pairSlice.getPairSliceIdentifier())) {
            throw new CasaException(commonErrorMsg + "Invalid configuration of CA-pairs, pair-uuid"+pairUuid);
         }
         if ((region.equals(pairRegion))) {
            throw new CasaException(commonErrorMsg + "Slice and pair-slice are in the same region. uuid= "+uuid+", pair-uuid="+pairUuid);
         }
      }
   }
   
   /**
    * Splits data node addresses by region: REGION_A goes to the first set and any other region to
    * the second. Addresses are normalized through getAddressForIp; this uses findDataNodes, while
    * the variants below use findAllDataNodes.
    */
   public void getDCAddresses(Set<String> dc1Addresses, Set<String> dc2Addresses) {
      Set<Slice> slices = membershipHelper.findDataNodes();
      for(Slice slice : slices) {
         String address = systemFunction.getAddressForIp(slice.getIpAddress());
         if(slice.getRegion().equals(CaRegion.REGION_A)) {
            dc1Addresses.add(address);
         } else {
            dc2Addresses.add(address);
         }
      }
   }
   
   /**
    * Same split as getDCAddresses but over findAllDataNodes. It reads regions from slices, so it
    * must run before the workflows clear them.
    */
   public void getAllDCAddresses(Set<String> dc1Addresses, Set<String> dc2Addresses) {
      Set<Slice> slices = membershipHelper.findAllDataNodes();
      for(Slice slice : slices) {
         String address = systemFunction.getAddressForIp(slice.getIpAddress());
         if(slice.getRegion().equals(CaRegion.REGION_A)) {
            dc1Addresses.add(address);
         } else {
            dc2Addresses.add(address);
         }
      }
   }
   
   /**
    * Adds every data node whose region equals the given one; with a null region nothing matches.
    */
   public void getDCSlices(CaRegion region, Set<Slice> dcSlices) {
      Set<Slice> slices = membershipHelper.findAllDataNodes();
      for(Slice slice : slices) {
         if(slice.getRegion().equals(region)) {
        	 dcSlices.add(slice);
         }
      }
   }
   
   /**
    * Same region split as getAllDCAddresses but collects slice identifiers instead of addresses.
    */
   public void getAllDCUUIDs(Set<String> dc1UUIDs, Set<String> dc2UUIDs) {
      Set<Slice> slices = membershipHelper.findAllDataNodes();
      for(Slice slice : slices) {
    	  String uuid = slice.getSliceIdentifier();
         if(slice.getRegion().equals(CaRegion.REGION_A)) {
        	 dc1UUIDs.add(uuid);
         } else {
        	 dc2UUIDs.add(uuid);
         }
      }
   }

   /**
    * Forces a region down after a split-brain decision. A witness node marks the split brain in
    * the CA doc and takes the region down; any other node only takes itself offline. Synchronized
    * so concurrent calls on this node do not interleave.
    */
   public synchronized void forceShutDownRegion(final Region region) {
      if(null == region || null == region.getRegion()) {
         log.info("Nothing to do.");
         return;
      }
      // The region string must be exactly an enum name such as REGION_A; anything else makes
      // valueOf throw IllegalArgumentException.
      CaRegion caRegion = CaRegion.valueOf(region.getRegion());
      final CaDoc caDoc = getLatestCaDocFromAdmin();
      RegionState regionState = null;
      if (null == caDoc) {
         log.info("CA doc is not available. Proceeding with region shut down.");
      } else if(caRegion.equals(CaRegion.REGION_A)) {
         regionState = caDoc.getRegionA();
      } else {
         regionState = caDoc.getRegionB();
      }    
      // A region already OFFLINE or GOING_OFFLINE is left alone; when no CA doc is available the
      // state is null and the shutdown goes ahead.
      if (RegionState.OFFLINE.equals(regionState) || RegionState.GOING_OFFLINE.equals(regionState)) {
         log.info("Nothing to do. Region is in Offline or Going Offline state state.");
         return;
      }
      String localAddress = systemFunction.determineLocalIpAddress();
      // Only the witness refreshes the cluster doc and drives the region shutdown; other nodes
      // take just themselves offline, asynchronously.
      if (membershipHelper.isWitness(localAddress)) {
         updateClusterDoc();
         shutDownRegion(caRegion);
      } else {
         shutDownLocalNode();
      }
   }
   
   /**
    * Records a split-brain marker for the region, then takes the region down asynchronously with
    * force. Failing to write the marker is only logged, so the shutdown still happens.
    */
   private void shutDownRegion(final CaRegion caRegion) {
      final CaDoc.SplitBrain splitBrain = new CaDoc.SplitBrain();    
      // The timestamp is fixed once outside the retry, so every retry attempt writes the same
      // split-brain time.
      splitBrain.setTimestamp((new Date()).getTime());
      
      try {
         failureRecoveryUtility.retry(new Retriable(){
            public Object execute() {
               CaDoc caDoc = getLatestCaDocFromAdmin();
               if(null == caDoc) {
                  caDoc = new CaDoc();
               }
               splitBrain.setRegion(caRegion);
               caDoc.setSplitBrain(splitBrain);
               updateCaDoc(caDoc);
               return null;
            }
         }, "Failed to update CA Doc.");
      } catch (Exception e) {
         log.warn(e.getMessage());
      }
      // force=true lets the shutdown continue even if writing GOING_OFFLINE fails.
      takeRegionDown(caRegion, true, true);
   }
   
   /**
    * Returns a new set of the region's data node addresses, or null for a null region; callers may
    * add to the set without side effects here.
    */
   public Set<String> getRegionAddresses(CaRegion caRegion) {
      if(null == caRegion) {
         return null;
      }
      Set<String> regionA = new HashSet<String>();
      Set<String> regionB = new HashSet<String>();
      getAllDCAddresses(regionA, regionB);
      if(CaRegion.REGION_A.equals(caRegion)) {
         return regionA;
      } else {
         return regionB;
      }
   }
   
   /**
    * Reads the CA doc from every admin slice and keeps the one with the highest version.
    * Unreachable nodes are skipped, and it returns null when none answers.
    */
   public CaDoc getLatestCaDocFromAdmin() {
      CaDoc caDocToReturn = null;
      String[] adminSlices = roleState.getAdminSlices();
      for (String address: adminSlices) {
         CaDoc caDoc = null;
         try {
            caDoc = getCaDocFromNode(address);
         } catch(RuntimeException e) {
            log.warn("Unable to get Cluster Doc from node: "+address);
            continue;
         }
         // A strict greater-than keeps the first doc on a tie; for example, versions 5 and 5 keep
         // the first node's copy, while 4 and 5 pick 5.
         if (null != caDoc && (null == caDocToReturn || caDoc.getDocumentVersion() > caDocToReturn.getDocumentVersion())) {
            caDocToReturn = caDoc;
         }
      }
      return caDocToReturn;
   }
   
   /**
    * Reads the slice-level CA doc endpoint of one node; failures propagate as runtime exceptions.
    */
   private CaDoc getCaDocFromNode(String address) {
      return restTemplate.getForObject(webappInfo.formUrl(address, "/config/slice/ca/doc"), CaDoc.class);
   }
   
   /**
    * On an admin node it returns the local copy without asking others. Elsewhere it returns the
    * first admin that answers over REST, and throws only when every admin fails.
    */
   public CaDoc getCaDoc() {
      String[] ss = roleState.getAdminSlices();
      for (String adminNode : ss) {
         if (systemFunction.isLocalSystem(adminNode)) {
            return documentService.getDocument(DocName.CA_INFO, CaDoc.class);
         }
      }
      // Unlike getLatestCaDocFromAdmin, this does not compare versions: the first successful
      // answer wins.
      for (String adminNode : ss) {
         try {
            return restTemplate.getForObject(webappInfo.formUrl(adminNode, "/config/cluster/ca/doc"), CaDoc.class);
         } catch (Exception e) {
            log.warn(e.getMessage());
         }
      }
      String msg = "Unable to get CA Doc from Admin Slices.";
      log.error(msg);
      throw new CasaException(msg);
   }
   
   /**
    * Routes a CA doc write by the local node's role: a witness pushes to all admins, an admin or
    * replica writes locally and then pushes to the other admin, and any other node forwards to the
    * admin. Synchronized so two writes from this node cannot race on the version check.
    */
   public synchronized void updateCaDoc(CaDoc caDoc) {
      log.info("UPDATE-CA-WORKFLOW: Updating CA doc: "+caDoc.toString());
      String localAddress =  systemFunction.determineLocalIpAddress();
      // The witness check comes first, so a node that is both witness and admin follows the
      // witness path.
      if (membershipHelper.isWitness(localAddress)) {
         log.info("UPDATE-CA-WORKFLOW: Updating CA doc from Witness node.");
         updateCaDocFromWitness(caDoc);
      } else if(membershipHelper.isAdminOrReplicaSlice(localAddress)) {
         log.info("UPDATE-CA-WORKFLOW: Updating CA doc from Admin node.");
         updateCaDocFromAdmin(caDoc);
      } else {
         log.info("UPDATE-CA-WORKFLOW: Updating CA doc from Non-Admin node.");
         updateCaDocFromNonAdmin(caDoc);
      }
      log.info("UPDATE-CA-WORKFLOW: CA doc has been updated successfully.");
   }
         
   /**
    * Settles the version against the admin copies, then PUTs the JSON doc to every admin slice's
    * slice-level endpoint through HttpMapFunction, using the configured GET timeout.
    */
   private void updateCaDocFromWitness(final CaDoc caDoc) {
      finalizeCaDocToUpdate(caDoc);
      String[] adminSlices = roleState.getAdminSlices();
      log.info(UPDATE_CA_WORKFLOW+"Update ca Doc through nodes: "+ adminSlices.toString()+ " caDoc: "+caDoc.toString());
      HttpMapFunction f = new HttpMapFunction(
            adminSlices,
            RequestMethod.PUT,
            "/config/slice/ca/doc",
            MediaType.APPLICATION_JSON,
            StrFunction.toJson(caDoc),
            webappInfo,
            httpMapFunctionConfig.getTimeoutForGetSec(),
            httpMapFunctionConfig.getRestTemplateFactory());
      f.execute();
   }
   
   /**
    * Sets the version against the newest admin copy: lower than current throws, equal is raised by
    * one, and higher is kept. Example: current 7 with incoming 7 becomes 8, incoming 6 throws, and
    * incoming 9 stays 9.
    */
   private void finalizeCaDocToUpdate(CaDoc caDoc) {
      log.info("UPDATE-CA-WORKFLOW: Finalize caDoc to update, caDoc: "+caDoc.toString());
      CaDoc currentDoc =  getLatestCaDocFromAdmin();
      if (null != currentDoc) {
         long version = caDoc.getDocumentVersion();
         long currentVersion = currentDoc.getDocumentVersion();
         if (version < currentVersion) {
            throw new CasaException("The updated document is not up to date.");
         } else if(version == currentVersion) {
            version += 1;
            caDoc.setDocumentVersion(version);
         }
      }
      log.info("UPDATE-CA-WORKFLOW: Finalized caDoc: caDoc: "+caDoc.toString());
   }

   /**
    * Tries the admin found by membershipHelper first and, if that PUT throws, the first other
    * admin entry. A failure on the second attempt propagates, and no version is settled on this
    * side.
    */
   private void updateCaDocFromNonAdmin(final CaDoc caDoc) {
      String adminAddress = membershipHelper.findAdminSlice();
      try {
         log.info(UPDATE_CA_WORKFLOW+"Forwarding CA document to master node to update.: "+ adminAddress);
         restTemplate.put(webappInfo.formUrl(adminAddress, "/config/cluster/ca/doc"), caDoc);
      } catch (RuntimeException e) {
         log.warn("Failed to update CA Doc through Master Node.");
         String otherAdmin = getOtherAdmin(adminAddress);
         log.info(UPDATE_CA_WORKFLOW+"Update ca Doc through node: "+ otherAdmin+ "caDoc: "+caDoc.toString());
         restTemplate.put(webappInfo.formUrl(otherAdmin, "/config/cluster/ca/doc"), caDoc);
      }
   }
        
   /**
    * Finalizes, writes locally (which throws if the version is not newer), then pushes to the
    * other admin. A failure in the push is only logged, so the local write stands.
    */
   private void updateCaDocFromAdmin(final CaDoc caDoc) {
      finalizeCaDocToUpdate(caDoc);
      log.info(UPDATE_CA_WORKFLOW+" Update CA Doc locally. CA Doc: "+caDoc.toString());
      updateCaDocLocally(caDoc);
      String localAddress = systemFunction.determineLocalIpAddress();
      String otherAdmin = getOtherAdmin(localAddress);
      updateDocThroughNode(caDoc, otherAdmin);
   }
   
   /**
    * Returns the first admin entry whose IP differs from the given one, or null when all entries
    * match it.
    */
   private String getOtherAdmin(String adminAddress) {
      String[] adminAndReplicaSlices = roleState.getAdminSlices();
      for (String address : adminAndReplicaSlices) {
         if (!systemFunction.ipAddressesEqual(adminAddress, address)) {
            return address;
         }
       }
      return null;
   }
   
   /**
    * Sends the doc to the slice-level endpoint of another admin or replica. A null or non-admin
    * address is skipped, and REST failures are logged, not thrown.
    */
   private void updateDocThroughNode(CaDoc caDoc, String address) {
      try {
         if (null == address || !membershipHelper.isAdminOrReplicaSlice(address)) {
            log.info(UPDATE_CA_WORKFLOW+"Given address is not admin node address. Do not update Doc: Address " + address);
            return;
         }
         log.info(UPDATE_CA_WORKFLOW+"Sending CA doc to Replica node: "+address);
         restTemplate.put(webappInfo.formUrl(address, "/config/slice/ca/doc"), caDoc);
      } catch (RuntimeException e) {
         log.warn("Failed to update CA Doc through Replica Node.");
      }
   }
   
   /**
    * Writes the doc to local storage only if its version is strictly greater than the stored one;
    * a null doc is ignored, and an empty store accepts any version.
    */
   public void updateCaDocLocally(CaDoc caDoc) {
      log.info(UPDATE_CA_WORKFLOW+"Updating CA doc locally. CA doc: "+caDoc);
      if (null == caDoc) {
         log.info("Updating doc is null. Nothing to do.");
         return;
      }
      CaDoc currentDoc = getCaDocLocally();
      if (null != currentDoc) {
         long version = caDoc.getDocumentVersion();
         long currentVersion = currentDoc.getDocumentVersion();
         // Equal versions are rejected as well as older ones. Example: stored 8 with incoming 8
         // throws, incoming 9 is written.
         if (version <= currentVersion) {
            throw new CasaException("The updated document is not up to date.");
         }
      }
      documentService.updateDocument(caDoc, DocName.CA_INFO);
   }
   
   public CaDoc getCaDocLocally() {
      log.info("GET CA"+" doc locally");
      return documentService.getDocument(DocName.CA_INFO, CaDoc.class);
   }
   
   /**
    * Dispatches a two-region request. A witness forwards it to an admin. Both OFFLINE or both
    * ONLINE go to the full-cluster paths, and a mixed request is checked against the current
    * region states before one region is moved.
    */
   public void changeClusterOnlineState(final CaRegionsOnlineState caRegionsOnlineState) {
      if (null == caRegionsOnlineState || null == caRegionsOnlineState.getRegionA() || null == caRegionsOnlineState.getRegionB()) {
         throw new CasaException("CA Regions regions are null.");
      }
      log.info("Change Cluster Online State - "+caRegionsOnlineState.toString());
      
      // The witness forwards before the processing-state check, so that check runs on the admin
      // node that receives the request.
      if (membershipHelper.isWitness(casaClusterManager.getLocalSliceAddress())) {
         forwardOnlineRequest(caRegionsOnlineState);
         return;
      }
      
      // Fails if the CA doc or either region state is missing, or if a region is GOING_ONLINE or
      // GOING_OFFLINE.
      verifyRegionsProcessingState();
      
      CaRegionsOnlineState.RegionOperation regionA = caRegionsOnlineState.getRegionA();
      CaRegionsOnlineState.RegionOperation regionB = caRegionsOnlineState.getRegionB();
      
      if(CaRegionsOnlineState.RegionOperation.OFFLINE.equals(regionA) && CaRegionsOnlineState.RegionOperation.OFFLINE.equals(regionB)) {
         takeFullClusterOffline(caRegionsOnlineState);
         return;
      }
      
      if(CaRegionsOnlineState.RegionOperation.ONLINE.equals(regionA) && CaRegionsOnlineState.RegionOperation.ONLINE.equals(regionB)) {
         bringFullClusterOnline(true, null, caRegionsOnlineState.getReason(), true);
         return;
      }
      
      // From here the request is mixed: one region ONLINE, the other OFFLINE.
      CaDoc caDoc = getLatestCaDocFromAdmin();
      RegionState regionAState = caDoc.getRegionA();
      RegionState regionBState = caDoc.getRegionB();
      // With both regions OFFLINE, the region requested ONLINE is brought up alone, with
      // collectors and on the executor.
      if (RegionState.OFFLINE.equals(regionAState) && RegionState.OFFLINE.equals(regionBState)) {
         if (CaRegionsOnlineState.RegionOperation.ONLINE.equals(regionA)) {
            bringRegionOnline(caRegionsOnlineState, CaRegion.REGION_A, true, true);
         } else {
            bringRegionOnline(caRegionsOnlineState, CaRegion.REGION_B, true, true);
         }
         return;
      }
      
      // Reached when a region is OFFLINE (processing states were refused above) and the other is
      // not. Only region A's requested operation is compared: a request that matches region A's
      // current state is a no-op, and anything else is refused. Example: A=ONLINE, B=OFFLINE with
      // request A=ONLINE gives nothing to do.
      if ((!RegionState.ONLINE.equals(regionAState) && !RegionState.FAILURE.equals(regionAState))
         || (!RegionState.ONLINE.equals(regionBState) && !RegionState.FAILURE.equals(regionBState))) {
         if(CaRegionsOnlineState.RegionOperation.ONLINE.equals(regionA)) {
        	 if (RegionState.ONLINE.equals(regionAState)) {
        		 log.info("Nothing to do.");
        		 return;
        	 } else {
        		 throw new CasaException("Unable to implement requested flow. Need to Bring full cluster Online.");
        	 }
         } else if (CaRegionsOnlineState.RegionOperation.OFFLINE.equals(regionA)) {
            if (RegionState.OFFLINE.equals(regionAState)) {
               log.info("Nothing to do.");
               return;
            } else {
               throw new CasaException("Unable to implement requested flow. Need to Bring full cluster Online.");
            }
         }
         return;
      }
      // Both regions are ONLINE or FAILURE here; the region requested OFFLINE is taken down on the
      // executor, with force taken from the request.
      if(CaRegionsOnlineState.RegionOperation.OFFLINE.equals(regionA)) {
         takeRegionDown(CaRegion.REGION_A, true, caRegionsOnlineState.getForce());
      } else {
         takeRegionDown(CaRegion.REGION_B, true, caRegionsOnlineState.getForce());
      }
   }
   
   /**
    * Needs exactly two admin entries; it posts to the first, and if that throws, to the second,
    * whose failure propagates.
    */
   private void forwardOnlineRequest(final CaRegionsOnlineState caRegionsOnlineState) {
      log.info("Current node is a witness node.");
      String[] adminSlices = roleState.getAdminSlices();
      if (2 != adminSlices.length) {
         throw new CasaException("Invalid Admin Slices.");
      }
      try {
         String admin = adminSlices[0];
         log.info("Forward call to admin: " + admin);
         restTemplate.postForObject(webappInfo.formUrl(admin, "/ca/cluster/state"), caRegionsOnlineState, String.class);
      } catch (Exception e) {
         log.warn(e.getMessage());
         String admin = adminSlices[1];
         log.info("Forward call to the other admin: "+admin);
         restTemplate.postForObject(webappInfo.formUrl(admin, "/ca/cluster/state"), caRegionsOnlineState, String.class);
      }
   }
   
   /**
    * Guards every full-cluster transition: it requires a CA doc with both region states set, and
    * refuses while either region is GOING_OFFLINE or GOING_ONLINE.
    */
   private void verifyRegionsProcessingState() {
      CaDoc caDoc = getLatestCaDocFromAdmin();
      if(null == caDoc) {
         throw new CasaException("Ca Document is null. Unable to change cluster state.");
      }
      RegionState regionA = caDoc.getRegionA();
      if(null == regionA) {
         throw new CasaException("RegionA state is null. Unable to change cluster state.");
      }
      RegionState regionB = caDoc.getRegionB();
      if(null == regionB) {
         throw new CasaException("RegionB state is null. Unable to change cluster state.");
      }
      if (RegionState.GOING_OFFLINE.equals(regionA) || RegionState.GOING_ONLINE.equals(regionA)) {
         throw new CasaException("RegionA is in processing state.");
      }
      
      if (RegionState.GOING_OFFLINE.equals(regionB) || RegionState.GOING_ONLINE.equals(regionB)) {
         throw new CasaException("RegionB is in processing state.");
      }
   }
   
   /**
    * User-driven full offline: no decommissioning, and the work runs on the executor.
    */
   private void takeFullClusterOffline(CaRegionsOnlineState caRegionsOnlineState) {
      boolean force = caRegionsOnlineState.getForce();
      String reason = caRegionsOnlineState.getReason();
      takeFullClusterOffline(null, force, false, reason, true);
   }
   
   /**
    * Brings one region online. The call is forwarded to that region's admin if the local node sits
    * in the other region. Unless forced, the region that went down last must come up first.
    */
   public void bringRegionOnline(final CaRegionsOnlineState caRegionsOnlineState, final CaRegion region,
         final boolean collectors, final boolean async) {
      log.info("CA-REGION-ONLINE-WORKFLOW:  Bring Region {} Online: {}", region);
      log.info("CA-REGION-ONLINE-WORKFLOW:  Check current node region and region to take Online.");
      final String reason = caRegionsOnlineState.getReason();
      boolean force = caRegionsOnlineState.getForce();
      Region currentRegion = getLocalNodeRegion();
      if (null == currentRegion) {
         throw new CasaException("Unable to get current region.");
      }
      
      // Compares the enum name with the local slice's region string; getLocalNodeRegion expects
      // the local slice to have a region.
      if (!region.name().equals(currentRegion.getRegion())) {
         forwardRegionOnlineCall(caRegionsOnlineState, region);
         return;
      }
      final List<String> regionAddresses = new ArrayList<String>();
      regionAddresses.addAll(getRegionAddresses(region));
      
      CaDoc caDoc = getLatestCaDocFromAdmin();
      if (null == caDoc) {
         throw new CasaException("CA document is null");
      }
      if (null == region) {
         throw new CasaException("Region is null");
      }
      // Example: A down at T1 and B down at T2 with T1 earlier than T2 means B went down last, so
      // bringing A up without force throws, while bringing B passes.
      if (!force) {
         if (CaRegion.REGION_A.equals(region)) {
            if(caDoc.getRegionALastDownTime().before(caDoc.getRegionBLastDownTime())) {
               String msg = "Unable to bring RegionA Online. Bring RegionB Online for first.";
               log.error(msg);
               throw new CasaException(msg);
            }
         } else {         
            if(caDoc.getRegionBLastDownTime().before(caDoc.getRegionALastDownTime())) {
               String msg = "Unable to bring RegionB Online. Bring RegionA Online for first.";
               log.error(msg);
               throw new CasaException(msg);
            }
         }
      }
      // The online service may decline to prepare; in that case nothing is written and the method
      // returns quietly.
      if(onlineStateService.prepareClusterOnlining(reason, regionAddresses)) {
         log.info("CA-REGION-ONLINE-WORKFLOW:  Update regions state to GOING_ONLINE. ");
         updateRegionState(region, RegionState.GOING_ONLINE);
         if (async) {
            executor.execute(new Runnable() {
               public void run() {
                  internalBringRegionOnline(region, reason, collectors);
               }
            });
         } else {
            internalBringRegionOnline(region, reason, collectors);  
         }
      }
   }
   
   /**
    * Posts the original request to every admin slice assigned to the target region; admin entries
    * that do not resolve to a slice are not checked for null here.
    */
   private void forwardRegionOnlineCall(final CaRegionsOnlineState caRegionsOnlineState, CaRegion region) {
      String[] adminSlices = roleState.getAdminSlices();
      for (String adminAddress: adminSlices) {
         Slice adminSlice = casaClusterManager.getSlice(adminAddress);
         if (region.equals(adminSlice.getRegion())) {
            String address = adminSlice.getIpAddress();
            restTemplate.postForObject(webappInfo.formUrl(address, "/ca/cluster/state"), caRegionsOnlineState, String.class);
         }
      } 
   }
   
   /**
    * Brings the region's data nodes and all remote collectors online. Any failure sets the online
    * failure reason and marks the region FAILURE before rethrowing; a localized exception is
    * rethrown as is, and any other is wrapped.
    */
   private void internalBringRegionOnline(final CaRegion region, final String reason, final boolean collectors) {
      log.info(CA_REGION_ONLINE_WORKFLOW+"updateGemFireConfigClusterWide "+reason + ", collectors = " + collectors);
      Set<String> regionAddresses = getRegionAddresses(region);
      Set<String> remoteCollectors = membershipHelper.findRemoteCollectorSlices();
      Set<String> allNodesToPutOnline = new HashSet<String>();
      allNodesToPutOnline.addAll(regionAddresses);
      allNodesToPutOnline.addAll(remoteCollectors);
      try {
         log.info(CA_REGION_ONLINE_WORKFLOW+"update GemFire Server Count");
         appConfigService.updateGemfireServerCount();
         
         log.info(CA_REGION_ONLINE_WORKFLOW+"take cassandra DC online");
         cassandraService.takeRegionOnline(reason, region, false, false);
         
         log.info(CA_REGION_ONLINE_WORKFLOW+" Config gemfire to start");
         configAdminNodeGemfire(region);
         
         log.info(CA_REGION_ONLINE_WORKFLOW+"bring master Gemfire online");
         bringAdminGemFireOnline(region);
         
         log.info(CA_REGION_ONLINE_WORKFLOW+"change online state for all active nodes");
         OnlineStateChangeRequest onlineState = new OnlineStateChangeRequest();
         onlineState.setOnlineStateReason("Bring online region " + region.name());
         onlineStateService.changeOnlineStateForTargets(allNodesToPutOnline, OnlineStateChange.ONLINE, onlineState);
         
         log.info(CA_REGION_ONLINE_WORKFLOW+"wait for cluster to come online and cluster sync.");
         clusterService.waitForClusterSync(collectors, allNodesToPutOnline);
         
         // The final ONLINE writes have their own try block, so failing to write them after the
         // nodes are already online is only logged.
         try {
            updateRegionState(region, RegionState.ONLINE);
            updateClusterOnlineState(ClusterOnlineState.ONLINE);
         } catch (Exception e) {
            log.warn("CA-REGION-ONLINE-WORKFLOW: Distributing the cluster/ca document caught exception: {}", e.toString());
         }
      } catch (CasaLocalizableException e) {
         String failureReason = "online_state.failed_to_go_online";
         if (e.getErrorKey() == ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE) {
            failureReason = "online_state.failed_to_go_online.not_enough_diskspace";
         }
         onlineStateService.setFailureState(failureReason, false);
         updateRegionState(region, RegionState.FAILURE);
         throw e;
      } catch (Exception e) {
         log.error("CA-REGION-ONLINE-WORKFLOW: Failed to put cluster online: {}", e.toString());
         onlineStateService.setFailureState("online_state.failed_to_go_online", false);
         updateRegionState(region, RegionState.FAILURE);
         throw new CasaException(e, "Failed putting cluster online");
      }
   }
   
   /**
    * Starts GemFire on each admin slice assigned to the region; admin entries that have no slice
    * or no region are skipped.
    */
   private void bringAdminGemFireOnline(final CaRegion region) {
      String[] adminSlices = roleState.getAdminSlices();
      for (String address: adminSlices) {
         Slice slice = casaClusterManager.getSlice(address);
         if (null != slice && null != slice.getRegion() && slice.getRegion().equals(region)) {
            log.info("bringing cassandra online for admin slice: " + address);
            onlineStateService.bringGemFireOnline(address);
            log.info("brought up cassandra online for admin slice: " + address);
         }
      }
   }
   
   /**
    * Brings the whole cluster online. If one region is already ONLINE only the other region's
    * nodes are started. If neither is ONLINE, their last down times must match, otherwise the
    * error names which region to bring up first.
    */
   public void bringFullClusterOnline(boolean collectors, String[] dc2Nodes, String reason, boolean async){
      verifyRegionsProcessingState();
      CaDoc caDoc = getLatestCaDocFromAdmin();
      // Refreshes the cluster doc from the admin before the region checks. A failure here is only
      // logged; the caDoc read just above is not re-read.
      updateClusterDoc();
      RegionState regionAState = caDoc.getRegionA();
      RegionState regionBState = caDoc.getRegionB();
      if (RegionState.ONLINE.equals(regionAState) && RegionState.ONLINE.equals(regionBState)) {
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Nothing to do. Regions are in OFFLINE state.");
         return;
      }
      // One region already ONLINE: only the other region is started, and the reason and collectors
      // flag are passed on but dc2Nodes is not.
      if (RegionState.ONLINE.equals(regionAState)) {
         bringRegionNodesUp(CaRegion.REGION_B, async, collectors, reason);
         return;
      }
      if (RegionState.ONLINE.equals(regionBState)) {
         bringRegionNodesUp(CaRegion.REGION_A, async, collectors, reason);
         return;
      }
      // Equal down times come from updateRegionsState writing both regions at once, as the enable
      // and full-offline paths do; otherwise the region with the later down time went down last
      // and must come up first.
      if(!caDoc.getRegionALastDownTime().equals(caDoc.getRegionBLastDownTime())) {
         log.error("Unable to bring Full cluster Online. need to bring Online last Shut Down Region first.");
         if (caDoc.getRegionALastDownTime().after(caDoc.getRegionBLastDownTime())) {
               String msg = "Unable to bring Full Cluster Online. Bring RegionA for first.";
               log.error(msg);
               throw new CasaException(msg);
         } else {
            String msg = "Unable to bring Full Cluster Online. Bring RegionB for first.";
            log.error(msg);
            throw new CasaException(msg);
         }
      }
      if(null == reason) {
    	  reason = "Bring Regions Online";
      }
      final String finalReason = reason;
      // If the online service declines to prepare, no region state is written and the method
      // returns without error.
      if(onlineStateService.prepareClusterOnlining(reason)) {
         log.info("CA-CLUSTER-ONLINE-WORKFLOW:  Update regions state to GOING_ONLINE. ");
         updateRegionsState(RegionState.GOING_ONLINE);
         if (async) {
            executor.execute(new Runnable() {
               public void run() {
                  internalBringClusterOnline(finalReason, collectors, dc2Nodes);  
               }
            });
         } else {
            internalBringClusterOnline(finalReason, collectors, dc2Nodes);
         }
      } 
   }
   
   /**
    * Checks that the region's nodes can be brought online, marks it GOING_ONLINE, then starts the
    * nodes inline or on the executor.
    */
   private void bringRegionNodesUp(final CaRegion region, boolean async, final boolean collectors, final String reason) {
      log.info("CA-CLUSTER-ONLINE-WORKFLOW:  Bring Region nodes UP. Region : {}", region);
      List<String> regionAddresses = new ArrayList<String>();
      regionAddresses.addAll(getRegionAddresses(region));
      log.info("CA-CLUSTER-ONLINE-WORKFLOW:  Verify region nodes availabilities: {}", regionAddresses.toString());
      onlineStateService.verifyNodesToBringOnline(regionAddresses);
      log.info("CA-CLUSTER-ONLINE-WORKFLOW:  Update region {} state GOING ONLINE.", region);
      updateRegionState(region, RegionState.GOING_ONLINE);
      if(async) {
         executor.execute(new Runnable() {
            public void run() {
               internalBringNodesUp(region, collectors, reason);
            }
         });
       } else {
          internalBringNodesUp(region, collectors, reason);
      }
   }
   
   /**
    * Fetches the newest cluster doc from the admins and distributes it cluster-wide; a failure is
    * logged and never thrown, so callers carry on with whatever copy each node has.
    */
   private void updateClusterDoc() {
      log.info("Updating cluster Document.");
      try {
         Cluster cluster = casaClusterManager.getLatestClusterFromAdmin();
         casaClusterManager.updateClusterWide(cluster);
      } catch (Exception e) {
         log.warn("Distributing the cluster document caught exception: {}", e.toString());
      }
   }
   
   /**
    * Starts the region's Cassandra data center, configures the region admin's GemFire, puts the
    * region's nodes and the witness online, and waits. Any exception marks the region FAILURE and
    * is not rethrown.
    */
   private void internalBringNodesUp(final CaRegion region, final boolean collectors, final String reason) {
      try {
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Take cassandra DC online");
         cassandraService.takeRegionOnline(reason, region, false, true);
         
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Getting addresses to bring UP");
         Set<String> addresses = getAddressesToBringUp(region);
         
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Config gemfire to start");
         configAdminNodeGemfire(region);
         
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Nodes list to bring Online: {}", addresses.toArray());
         OnlineStateChangeRequest onlineState = new OnlineStateChangeRequest();
         onlineState.setOnlineStateReason("Bring region nodes UP.");
         onlineStateService.changeOnlineStateForTargets(addresses, OnlineStateChange.ONLINE, onlineState);
         
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+"wait for cluster to come online");
         clusterService.waitForClusterToComeOnline(collectors, addresses);
         
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Nodes are successfully brought Online, update Region State to ONLINE.");
         updateRegionState(region, RegionState.ONLINE);
      } catch (Exception e) {
         log.info(CA_CLUSTER_ONLINE_WORKFLOW+" Failed to bring Region Online");
         updateRegionState(region, RegionState.FAILURE);
      }
   }
   
   /**
    * Does nothing when the region has no admin slice, so the online steps that follow still run.
    */
   private void configAdminNodeGemfire(final CaRegion region) {
      String address = getRegionAdmin(region);
      if (null == address) {
         log.warn("Admin address of the region " + region + " is null.");
         return;
      }
      onlineStateService.configureAdminGemfireToStart(address);
   }
   
   /**
    * Adds the witness IP to the region's addresses, because the witness must come online together
    * with the region it joins.
    */
   private Set<String> getAddressesToBringUp(CaRegion region) {
      Set<String> addresses = getRegionAddresses(region);
      Slice slice = getWitnessSlice();
      if (null != slice) {
         String witness = slice.getIpAddress();
         if (null != witness) {
            addresses.add(witness);
         }
      }
      return addresses;
   }
   
   /**
    * Takes a region down with failure reporting and down-time stamping on; force only affects
    * whether a failed GOING_OFFLINE write stops the call.
    */
   private void takeRegionDown(CaRegion region, boolean async, boolean force) {
      takeRegionNodesDown(region, async, true, true, force);
   }
   
   /**
    * Variant without force, used by the split-brain check with both reporting and down-time
    * stamping turned off.
    */
   private void takeRegionNodesDown(final CaRegion region, boolean async, final boolean reportFailure, final boolean updateDownTime) {
      takeRegionNodesDown(region, async, reportFailure, updateDownTime, false);
   }
   
   /**
    * Writes GOING_OFFLINE first; if that write fails the call stops unless force is set, in which
    * case the nodes are still taken down.
    */
   private void takeRegionNodesDown(final CaRegion region, boolean async, final boolean reportFailure,
         final boolean updateDownTime, final boolean force) {
      log.info("CA-CLUSTER-OFFLINE-WORKFLOW:  Bring Region nodes DOWN. Region : {}", region);
      try {
         updateRegionState(region, RegionState.GOING_OFFLINE);
      } catch (Exception e) {
         log.warn("Unable to update Region State.");
         if (!force) {
            throw e;
         }
      }
      if(async) {
         executor.execute(new Runnable() {
            public void run() {
               internalBringNodesDown(region, reportFailure, updateDownTime);
            }
         });
       } else {
          internalBringNodesDown(region, reportFailure, updateDownTime);
      }
   }
   
   /**
    * Takes every region address offline through the region-level slice endpoint, then writes
    * OFFLINE. The down time is stamped only when updateDownTime is true.
    */
   private void internalBringNodesDown(final CaRegion region, final boolean reportFailure, final boolean updateDownTime) {
      try {
         Set<String> regionAddresses = getRegionAddresses(region);
         log.info("CA-CLUSTER-OFFLINE-WORKFLOW:  Nodes list to take Offline: {}", String.join(",", regionAddresses));
         onlineStateService.changeOnlineStateForTargets(regionAddresses, OnlineStateChange.OFFLINE,
                 new OnlineStateChangeRequest(),"/sysadmin/region/slice/online_state");
         log.info("CA-CLUSTER-OFFLINE-WORKFLOW:  Nodes are successfully took Offline, update Region State to OFFLINE.");
         updateRegionState(region, RegionState.OFFLINE, updateDownTime);
      } catch (Exception e) {
         log.info("CA-CLUSTER-OFFLINE-WORKFLOW:  Failed to take region offline.");
         // With reportFailure=false a failed shutdown leaves GOING_OFFLINE in the doc; with true
         // it becomes FAILURE, and that write stamps the down time.
         if (reportFailure) {
            updateRegionState(region, RegionState.FAILURE);
         }
      }
   }
   
   /**
    * Runs the shared put-online workflow, then marks both regions ONLINE; on failure both become
    * FAILURE and the error is wrapped. When run on the executor that exception ends in the
    * executor thread.
    */
   private void internalBringClusterOnline(String reason, boolean collectors, String[] dc2Nodes) {
      try {
         log.info("CA-CLUSTER-ONLINE-WORKFLOW:  Bring cluster Online ");
         onlineStateService.doPutClusterOnlineWorkflow(reason, collectors, dc2Nodes);
         
         log.info("CA-CLUSTER-ONLINE-WORKFLOW:  Update states to ONLINE ");
         updateRegionsState(RegionState.ONLINE);
      } catch (RuntimeException e) {
         log.error("CA-CLUSTER-ONLINE-WORKFLOW: Failed to bring cluster online: {}", e.toString());
         updateRegionsState(RegionState.FAILURE);
         throw new CasaException(e, "Failed putting cluster online.");
      }
   }
   
   /**
    * Takes the cluster offline, optionally decommissioning the given node UUIDs. It marks only the
    * regions that are not already OFFLINE as GOING_OFFLINE, then runs the offline workflow inline
    * or on the executor. The processing-state check throws before anything changes.
    */
   public void takeFullClusterOffline(List<String> nodesForDecommissioning, boolean force, boolean forceDecommission,
         String reason, boolean async) {
      OnlineStateChangeRequest request = new OnlineStateChangeRequest();
      if (null == reason) {
         reason = "Take Regions Offline.";
      }
      request.setOnlineStateReason(reason);
      verifyRegionsProcessingState();
      // When the online service declines, the CA doc is brought in line with a cluster the master
      // already reports OFFLINE; otherwise nothing is written.
      if(onlineStateService.announceTakeClusterOffline(reason)){
         log.info(CA_CLUSTER_OFFLINE_WORKFLOW+" Update regions state to GOING_OFFLINE. ");
         CaRegion singleRegion = null;
         CaDoc caDoc = getLatestCaDocFromAdmin();
         RegionState regionAState = caDoc.getRegionA();
         RegionState regionBState = caDoc.getRegionB();
         if(RegionState.OFFLINE.equals(regionAState) && RegionState.OFFLINE.equals(regionBState)) {
            log.info(CA_CLUSTER_OFFLINE_WORKFLOW+" Nothing to do. Regions are in OFFLINE state.");
            return;
         }
         // If one region is already OFFLINE, only the other is tracked as singleRegion, so the
         // final OFFLINE or FAILURE write touches just that region and keeps the first one's down
         // time.
         if (RegionState.OFFLINE.equals(regionAState)) {
            singleRegion = CaRegion.REGION_B;
            updateRegionState(singleRegion, RegionState.GOING_OFFLINE);
         } else if (RegionState.OFFLINE.equals(regionBState)) {
            singleRegion = CaRegion.REGION_A;
            updateRegionState(singleRegion, RegionState.GOING_OFFLINE);
         } else {
            updateRegionsState(RegionState.GOING_OFFLINE);
         }
         if (async) {
            final CaRegion finalSingleRegion = singleRegion;
            executor.execute(new Runnable() {
               public void run() {
                  internalTakeClusterOffline(request, finalSingleRegion, nodesForDecommissioning, force, forceDecommission);
               }
            });
         } else {
            internalTakeClusterOffline(request, singleRegion, nodesForDecommissioning, force, forceDecommission);
         }
      } else {
         Cluster cluster = casaClusterManager.getClusterFromMaster();
         if(ClusterOnlineState.OFFLINE.equals(cluster.getOnlineState())) {
            updateRegionsState(RegionState.OFFLINE);
            log.info(CA_CLUSTER_OFFLINE_WORKFLOW+" Nothing to do.");
         }
      }
   }
   
   /**
    * Wraps the local slice's region name in a Region; the local slice must have a region, since
    * name() is called on it directly.
    */
   public Region getLocalNodeRegion() {
      Slice currentSlice = casaClusterManager.getLocalSlice();
      Region region = new Region();
      region.setRegion(currentSlice.getRegion().name());
      return region;
   }
   
   /**
    * Answers which regions may run. With no CA doc, an ENABLED cluster takes this node offline and
    * a disabled one does nothing. A recorded split brain first shuts down the named region if
    * needed. Synchronized so concurrent checks on this node do not run the shutdown twice.
    */
   public synchronized RegionsAvailability getRegionsAvailabilityState() {    
      log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Getting regions availability state.");
      CaDoc caDoc = getLatestCaDocFromAdmin();
      if(null == caDoc) {
         if(ContinuousAvailabilityState.ENABLED.equals(getCAState())) {
            log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Unable to get CA doc. Shutting down local node.");
            shutDownLocalNode();                   
         } else {
            log.info(CA_REGION_AVAILABILITY_WORKFLOW+" There is no CA configuration. Nothing to do.");
         }
         return new RegionsAvailability();
      }
      log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Ca Document is: "+caDoc.toString());
      // The split-brain region comes from forceShutDownRegion on the witness; this node re-applies
      // the shutdown if that region's own doc does not yet show OFFLINE.
      if (null != caDoc.getSplitBrain() && null != caDoc.getSplitBrain().getRegion()) {
         log.info(CA_REGION_AVAILABILITY_WORKFLOW+" SplitBrain field is not null: "+caDoc.getSplitBrain().toString());
         final CaRegion region = caDoc.getSplitBrain().getRegion();
         log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Getting regions from doc split brain field.");
         shutDownRegionIfNeeded(region);
      }
      return getAvailabilityFromDoc(caDoc);
   }
   
   /**
    * Takes only this slice offline, on the executor, so the caller gets its answer without waiting
    * for the shutdown.
    */
   private void shutDownLocalNode() {
      executor.execute(new Runnable() {
         public void run() {
            OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
            onlineStateChangeRequest.setOnlineStateReason("Unable to get CA configuration. Shutting down local node.");
            onlineStateService.doTakeSliceOfflineLocally(onlineStateChangeRequest);
         }
      });
   }
   
   /**
    * Counts GOING_ONLINE as up. When both regions are up, the answer comes from the local workflow
    * endpoint; otherwise each up region is flagged true and the rest keep the RegionsAvailability
    * defaults.
    */
   private RegionsAvailability getAvailabilityFromDoc(CaDoc caDoc) {
      RegionState regionA = caDoc.getRegionA();
      RegionState regionB = caDoc.getRegionB();
      if(isRegionUp(regionA) && isRegionUp(regionB)) {
         return getRegionsAvailability();
      }     
      RegionsAvailability regionsAvailability = new RegionsAvailability();
      if (isRegionUp(regionA)) {
         regionsAvailability.setRegionA(true);
      }
      if (isRegionUp(regionB)) {
         regionsAvailability.setRegionB(true);
      }
      log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Regions Availability: "+regionsAvailability.toString());
      return regionsAvailability;
   }
   
   /**
    * Same idea as getRegionsAvailabilityState, but it never shuts anything down, counts only
    * ONLINE as up, and calls the silent endpoint once without retry. A failure or null answer
    * returns a fresh RegionsAvailability.
    */
   public synchronized RegionsAvailability getRegionsAvailabilitySilently() {
      CaDoc caDoc = getLatestCaDocFromAdmin();
      if (null == caDoc) {
         log.info(CA_REGION_SILENT_AVAILABILITY_WORKFLOW+" Ca Document is null. Retunrning false-false.");
         return new RegionsAvailability();
      }
      log.info(CA_REGION_SILENT_AVAILABILITY_WORKFLOW+" Ca Document is: "+caDoc.toString());
      RegionState regionA = caDoc.getRegionA();
      RegionState regionB = caDoc.getRegionB();
      if(isRegionOnline(regionA) && isRegionOnline(regionB)) {
    	  RegionsAvailability regionsInput = new RegionsAvailability();
          try {
        	      String dprocRegionsAvailabilitySilent = "/workflow/config/cluster/ca/regions/availability/silent";
 
                  String regionsStateStr = restTemplate.postForObject(
                          webappInfo.formUrl("localhost", dprocRegionsAvailabilitySilent),
                          regionsInput, String.class);
    	          RegionsAvailability regAv = new ObjectMapper().readValue(regionsStateStr, RegionsAvailability.class);
    	          if ( null == regAv ) {
    	              return regionsInput;
    	          }
                  log.info(CA_REGION_SILENT_AVAILABILITY_WORKFLOW+" Regions Availability (SILENT): "+regAv.toString());
        		  return regAv;

          } catch (Exception ex) {
              String errorMsg = " Unable to get Regions availability state (SILENT).";
              log.warn(ex.toString());
              log.warn(CA_REGION_SILENT_AVAILABILITY_WORKFLOW+ errorMsg);
              return regionsInput;
          }
      } else {
         RegionsAvailability regionsAvailability = new RegionsAvailability();
         if (isRegionOnline(regionA)) {
            regionsAvailability.setRegionA(true);
         }
         if (isRegionOnline(regionB)) {
            regionsAvailability.setRegionB(true);
         }
         log.info(CA_REGION_SILENT_AVAILABILITY_WORKFLOW+" Regions Availability: "+regionsAvailability.toString());
         return regionsAvailability;
      }
   }
   
   private boolean isRegionCrashingCase(CaRegion region, CaDoc latestCaDoc) {
      CaDoc docFromRegion = getCaDocFromRegion(region);
      if(null == docFromRegion) {
         log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Unable to get Document fromthe Region: " + region);
         return false;
      }
      log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Ca Document from the region " + region + ", " + docFromRegion);
      if (region.equals(CaRegion.REGION_A)) {
         if (RegionState.ONLINE.equals(docFromRegion.getRegionA()) && RegionState.ONLINE.equals(latestCaDoc.getRegionB())) {
            log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Region has been crashed. Bringing back.");
            updateRegionsState(RegionState.ONLINE);
            return true;
         }
      } else {
         if (RegionState.ONLINE.equals(docFromRegion.getRegionB()) && RegionState.ONLINE.equals(latestCaDoc.getRegionA())) {
            log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Region has been crashed. Bringing back.");
            updateRegionsState(RegionState.ONLINE);
            return true;
         }
      }
      return false;
   }
   
   /**
    * Reads the CA doc straight from the region's own admin; only if that read succeeds and shows
    * the region not OFFLINE is the region taken down, without failure reporting or down-time
    * stamping. If the region cannot be reached, nothing is done.
    */
   private void shutDownRegionIfNeeded(final CaRegion region) {
      log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Shut Down Region if needed: Region - " + region);
      try {
         log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Getting doc from the region: " + region);
         CaDoc docFromRegion = getCaDocFromRegion(region);
         if (null != docFromRegion && !RegionState.OFFLINE.equals(docFromRegion.getRegionState(region))) {
            log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Take Region down: " + region);
            takeRegionNodesDown(region, true, false, false);
            updateClusterDoc();
         }
      } catch (Exception e) {
         log.warn("Failed to bring region offline: " + e.getMessage());
      }
   }   
   
   /**
    * Asks the local workflow endpoint up to three times; a null answer or an exception moves on to
    * the next try, and after three misses it returns a fresh RegionsAvailability.
    */
   private RegionsAvailability getRegionsAvailability() {
      int retryCount = 3;
      // The post-decrement runs the body for counts 3, 2 and 1, so exactly three attempts, and the
      // logged retry counts read 2, 1 and 0.
      while (0 != retryCount--) {
         log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Regions are UP. Checking with D-Proc workflow.");
         try {
            RegionsAvailability regionsInput = new RegionsAvailability();
            String dprocRegionsAvailability = "/workflow/config/cluster/ca/regions/availability";
                
            String regionsStateStr = restTemplate.postForObject(
                    webappInfo.formUrl("localhost", dprocRegionsAvailability),
                    regionsInput, String.class);
            RegionsAvailability regAv = new ObjectMapper().readValue(regionsStateStr, RegionsAvailability.class);
            if ( null == regAv ) {
                log.warn(CA_REGION_AVAILABILITY_WORKFLOW+ "Retrying: retry count is: "+retryCount);
                continue;
            }           
            log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Regions Availability: "+regAv.toString());
            return regAv;
            
         } catch (Exception ex) {
            String errorMsg = " Unable to get Regions availability state.";
            log.warn(ex.toString());
            log.warn(CA_REGION_AVAILABILITY_WORKFLOW+ errorMsg);
            log.warn(CA_REGION_AVAILABILITY_WORKFLOW+ "Retrying: retry count is: "+retryCount);
         }
      }
      log.info(CA_REGION_AVAILABILITY_WORKFLOW+" Returning Regions availability: false - false.");     
      return new RegionsAvailability();
   }
   
   /**
    * Reads the CA doc from the given region's admin; a missing admin or any failure gives null,
    * never an exception.
    */
   public CaDoc getCaDocFromRegion(CaRegion region) {
      try {
         String address = getRegionAdmin(region);
         if (null == address) {
            log.warn("Admin address of the region " + region + " is null.");
            return null;
         }
         return getCaDocFromNode(address);
      } catch (Exception e) {
         log.warn("Unable to get CA Doc");
         return null;
      }
   }
   
   /**
    * Returns the first admin entry whose slice is assigned to the region, or null. It depends on
    * slice regions still being set in the cluster doc.
    */
   private String getRegionAdmin(CaRegion region) {
      String[] adminSlices = roleState.getAdminSlices();
      for (String address: adminSlices) {
         Slice adminSlice = casaClusterManager.getSlice(address);
         if (null != adminSlice && region.equals(adminSlice.getRegion())) {
            return address;
         }
      }
      return null;
   }
   
   private Slice getRegionAdminSlice(CaRegion region) {
      String[] adminSlices = roleState.getAdminSlices();
      for (String address: adminSlices) {
         Slice adminSlice = casaClusterManager.getSlice(address);
         if (null != adminSlice && region.equals(adminSlice.getRegion())) {
            return adminSlice;
         }
      }
      return null;
   }
   
   /**
    * GOING_ONLINE counts as up here; isRegionOnline below accepts only ONLINE.
    */
   private boolean isRegionUp(RegionState region) {
      return (RegionState.ONLINE.equals(region) || RegionState.GOING_ONLINE.equals(region));
   }
   
   private boolean isRegionOnline(RegionState region) {
      return (RegionState.ONLINE.equals(region));
   }
   
   public Slice getWitnessSlice() {
      return membershipHelper.findWitnessSlice();
   }
   
   /**
    * Runs the online service's offline workflow, then writes OFFLINE for the single tracked region
    * or both. On failure it writes FAILURE the same way and throws, which aborts the calling
    * workflow.
    */
   private void internalTakeClusterOffline(OnlineStateChangeRequest request, CaRegion singleRegion,
         List<String> nodesForDecommissioning, boolean force, boolean forceDecommission) {
      try {
         log.info(CA_CLUSTER_OFFLINE_WORKFLOW+" Take Cluster Offline. ");
         onlineStateService.doTakeClusterOfflineWorkflow(request, nodesForDecommissioning, force, forceDecommission);
         log.info(CA_CLUSTER_OFFLINE_WORKFLOW+" Update Regions state to OFFLINE.");
         if (null != singleRegion) {
            updateRegionState(singleRegion, RegionState.OFFLINE);
         } else {
            updateRegionsState(RegionState.OFFLINE);
         }
      } catch (Exception e) {
         log.info(CA_CLUSTER_OFFLINE_WORKFLOW+" Failed to take cluster offline: {}", e.getMessage());
         if (null != singleRegion) {
            updateRegionState(singleRegion, RegionState.FAILURE);
         } else {
            updateRegionsState(RegionState.FAILURE);
         }
         throw new CasaException("Failed to take the cluster offline" + e.toString());
      }
   }
   
   /**
    * True only if every region address reports ONLINE slice state; a missing state info counts as
    * not online, and a region with no addresses gives true.
    */
   public boolean areAllNodesOnline(CaRegion region){
      Set<String> regionAddresses = getRegionAddresses(region);
      for(String address: regionAddresses) {
         SliceStateInfo sliceStateInfo = onlineStateService.findSliceOnlineInfo(address);
         if (null != sliceStateInfo && SliceOnlineState.ONLINE.equals(sliceStateInfo.getSliceOnlineState())) {
            continue;
         }
         return false;
      }
      return true;
   }
      
   /**
    * Accepts the concrete document-backed manager although the field and getter use the
    * CasaClusterManager interface.
    */
   public void setCasaClusterManager(DocumentCasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   public void setOnlineStateService(OnlineStateService onlineStateService) {
      this.onlineStateService = onlineStateService;
   }

   public OnlineStateService getOnlineStateService() {
      return onlineStateService;
   }

   public void setCassandraService(CassandraService cassandraService) {
      this.cassandraService = cassandraService;
   }

   public CassandraService getCassandraService() {
      return cassandraService;
   }

   public void setDocumentService(DocumentService documentService) {
      this.documentService = documentService;
   }

   public DocumentService getDocumentService() {
      return documentService;
   }

   public void setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
      this.failureRecoveryUtility = failureRecoveryUtility;
   }

   public FailureRecoveryUtility getFailureRecoveryUtility() {
      return failureRecoveryUtility;
   }

   public void setExecutor(Executor executor) {
      this.executor = executor;
   }

   public Executor getExecutor() {
      return executor;
   }

   public void setCassandraCommand(PythonCassandraCommand cassandraCommand) {
      this.cassandraCommand = cassandraCommand;
   }

   public PythonCassandraCommand getCassandraCommand() {
      return cassandraCommand;
   }

   public void setClusterDefService(ClusterDefinitionService clusterDefService) {
      this.clusterDefService = clusterDefService;
   }

   public ClusterDefinitionService getClusterDefService() {
      return clusterDefService;
   }
   
   public void setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   public void setAppConfigService(AppConfigService appConfigService) {
      this.appConfigService = appConfigService;
   }

   public AppConfigService getAppConfigService() {
      return appConfigService;
   }

   public void setSystemFunction(SystemFunction systemFunction) {
      this.systemFunction = systemFunction;
   }

   public SystemFunction getSystemFunction() {
      return systemFunction;
   }

   public void setRestTemplate(RestTemplate restTemplate) {
       this.restTemplate = restTemplate;
   }

   public RestTemplate getRestTemplate() {
       return restTemplate;
   }

   public void setWebappInfo(WebappInfo webappInfo) {
       this.webappInfo = webappInfo;
   }
    
   public WebappInfo getWebappInfo() {
       return webappInfo;
   }
   
   public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
	   this.suiteApiInternalService = suiteApiInternalService;
   }

   public void setRoleState(RoleState roleState) {
       this.roleState = roleState;
   }
   
   public RoleState getRoleState() {
       return roleState;
   }

   public SuiteApiInternalService getSuiteApiInternalService() {
	   return suiteApiInternalService;
   }
   
   public void setClusterService(ClusterService clusterService) {
      this.clusterService = clusterService;
   }

   public ClusterService getClusterService() {
      return clusterService;
   }

   public RoleService getRoleService() {
      return roleService;
   }

   public void setRoleService(RoleService roleService) {
      this.roleService = roleService;
   }

   public void setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
   }

   public HttpMapFunctionConfig getHttpMapFunctionConfig() {
      return httpMapFunctionConfig;
   }

    public OperationCheckerService getOperationCheckerService() {
        return operationCheckerService;
    }

    public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
        this.operationCheckerService = operationCheckerService;
    }

}
