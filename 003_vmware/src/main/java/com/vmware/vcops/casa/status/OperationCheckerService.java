/*
 * Decides whether the cluster's current state allows a given administrative operation, and reports
 * why when it does not. Each Operation value is routed to one private verify method. That method
 * reads live state through small predicates backed by the injected collaborators: the cluster
 * record, HA state, online state, PAK, security, membership and cluster-definition services. It
 * throws PreConditionFailedCasaException with an ErrorKey at the first check that fails.
 * verifyConsistentStateForOperations runs several such checks and, instead of stopping, gathers
 * one entry per operation into a ConsistentStateResponse. Nothing is cached, so each check sees
 * state at the moment it runs, and the collaborators a check uses must be set through the setters
 * before it is called.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.vcops.casa.appconfig.AppConfigService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.appconfig.HighAvailabilityState;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.PreConditionFailedCasaException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.security.ClusterFIPSState;
import com.vmware.vcops.casa.security.FIPSState;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.cluster.DocumentCasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.RemoveNodeState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.status.ClusterStatusInfo;
import com.vmware.vcops.casa.sysadmin.status.Status;
import com.vmware.vcops.casa.sysadmin.status.StatusService;
import com.vmware.vcops.casa.upgrade.pak.PakService;
import com.vmware.vcops.casa.web.ErrorResponse;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stateless apart from its injected collaborators; every answer is recomputed from them, so the
 * same operation can pass on one call and fail on the next.
 */
public class OperationCheckerService {
   
   /**
    * Operation names accepted by the verify methods; a string passed in must equal one of these
    * constant names exactly.
    */
   public enum Operation {
      BRING_CLUSTER_ONLINE, BRING_CLUSTER_OFFLINE, PAK_INSTALL, PAK_UNINSTALL, HA_ENABLE, HA_DISABLE, CA_ENABLE, CA_DISABLE, 
      CERT_UPLOAD, NODE_OS_RESTART, NODE_REMOVE, ONLINE_STATE_CHANGE, CA_CUT_OUT, CA_SET_REGION_NAME, FIPS_STATE_CHANGE, ADD_NODES
   };

   private static final Logger log = LogManager.getLogger(OperationCheckerService.class);

   /**
    * Supplies the cluster record, which holds the initialization, installation, online, CA and
    * node-removal states, and the member list used for slice counting.
    */
   private DocumentCasaClusterManager casaClusterManager;
   private OnlineStateService onlineStateService;
   /**
    * Supplies the HA state, which is determined anew on every call.
    */
   private AppConfigService appConfigService;
   private StatusService statusService;
   /**
    * Provides the per-status slice grouping, read only by the slice consistency check.
    */
   private PakService pakService;
   private SecurityService securityService;
   /**
    * Used only for reading rebalance progress.
    */
   private SuiteApiInternalService suiteApiInternalService;
   private ClusterService clusterService;
   /**
    * Resolves the admin, replica, remote collector, witness and data slice addresses that the
    * responsiveness probes need.
    */
   private MembershipHelper membershipHelper;

   /**
    * Read only by the add-nodes check, and there only while CA is enabled.
    */
   private ClusterDefinitionService clusterDefService;
   
   /**
    * Result of a batch check, serialised to JSON under the property names shown. operations maps
    * each checked operation to null when it passed or to an ErrorResponse when it failed. As a
    * non-static inner class, it can only be created from an instance of the service, which is how
    * verifyConsistentStateForOperations builds it.
    */
   public class ConsistentStateResponse {
      @JsonProperty("operations")
      private Map<Operation, ErrorResponse> operations;
      @JsonProperty("is_in_consistent_state")
      private boolean consistentState;

      public void setConsistentState(boolean consistentState) {
         this.consistentState = consistentState;
      }
      
      public boolean getConsistentState() {
         return consistentState;
      }

      public Map<Operation, ErrorResponse> getOperations() {
         return operations;
      }

      public void setOperations(Map<Operation, ErrorResponse> operations) {
         this.operations = operations;
      }
   }
   
   /**
    * Common prefix of every log line written when a check fails; the detail of the failure is
    * appended after " : ".
    */
   private final String warnMessage = "Cluster is in inconsistent state";

   /**
    * The app config service determines HA state on each call, so a check that tests HA and then
    * logs it asks the service more than once.
    */
   private HighAvailabilityState getHAState() {
      return appConfigService.determineHighAvailabilityState();
   }

   /**
    * These getters each read one field of the cluster record, fetching the record again from the
    * cluster manager on every call rather than holding it.
    */
   private InitializationState getInitializationState() {
      return casaClusterManager.getCluster().getInitializationState();
   }

   private ContinuousAvailabilityState getCAState() {
      return casaClusterManager.getCluster().getCaState();
   }

   private InstallationState getInstallationState() {
      return casaClusterManager.getCluster().getInstallationState();
   }

   private ClusterOnlineState getClusterOnlineState() {
      return casaClusterManager.getCluster().getOnlineState();
   }

   private RemoveNodeState getRemoveNodeState() {
      return casaClusterManager.getCluster().getRemoveNodeState();
   }

   /**
    * The predicates below put the constant on the left, so a null state yields false instead of
    * throwing. A cluster with no recorded online state therefore counts as neither online,
    * offline, failed nor not-initialized.
    */
   private boolean isClusterOffline() {
      return ClusterOnlineState.OFFLINE.equals(getClusterOnlineState());
   }
   
   private boolean isClusterFailure() {
      return ClusterOnlineState.FAILURE.equals(getClusterOnlineState());
   }
   
   private boolean isClusterOnline() {
      return ClusterOnlineState.ONLINE.equals(getClusterOnlineState());
   }

   private boolean isClusterNotInitialized() {
      return ClusterOnlineState.NOT_INITIALIZED.equals(getClusterOnlineState());
   }
   
   /**
    * Only the CA-enable check accepts a missing online state, and it does so through this
    * predicate.
    */
   private boolean isClusterStateNull() {
      return null == getClusterOnlineState();
   }

   private boolean isCAEnabled() {
      return ContinuousAvailabilityState.ENABLED.equals(getCAState());
   }

   private boolean isCADisabled() {
      return ContinuousAvailabilityState.DISABLED.equals(getCAState());
   }

   private boolean isCAEnabling() {
      return ContinuousAvailabilityState.ENABLING.equals(getCAState());
   }

   private boolean isCADisabling() {
      return ContinuousAvailabilityState.DISABLING.equals(getCAState());
   }

   /**
    * HA has six states tested here. Most checks treat ENABLED, DISABLED and the two FAILED_TO
    * states as settled, and ENABLING and DISABLING as in transition.
    */
   private boolean isHAEnabled() {
      return HighAvailabilityState.ENABLED.equals(getHAState());
   }

   private boolean isHADisabling() {
      return HighAvailabilityState.DISABLING.equals(getHAState());
   }
   
   private boolean isHAEnabling() {
      return HighAvailabilityState.ENABLING.equals(getHAState());
   }

   private boolean isHADisabled() {
      return HighAvailabilityState.DISABLED.equals(getHAState());
   }

   private boolean isHAEnableFailed() {
      return HighAvailabilityState.FAILED_TO_ENABLE.equals(getHAState());
   }

   private boolean isHADisableFailed() {
      return HighAvailabilityState.FAILED_TO_DISABLE.equals(getHAState());
   }
   
   /**
    * Initialization NONE is the accepted resting state; only the node-remove check also lets
    * FAILED through.
    */
   private boolean isInitializationInNoneState() {
      return InitializationState.NONE.equals(getInitializationState());
   }
   
   private boolean isInitializationInFailedState() {
      return InitializationState.FAILED.equals(getInitializationState());
   }
   
   private boolean isInstallationInDoneState() {
      return InstallationState.DONE.equals(getInstallationState());
   }

   /**
    * Installation NEW is accepted only by the certificate check, and the CA-enable check rejects
    * only EXPANDING and CONFIGURING.
    */
   private boolean isInstallationInNewState() {
      return InstallationState.NEW.equals(getInstallationState());
   }
   
   private boolean isInstallationInExpandingState() {
      return InstallationState.EXPANDING.equals(getInstallationState());
   }
   
   private boolean isInstallationInConfiguringState() {
      return InstallationState.CONFIGURING.equals(getInstallationState());
   }

   private boolean isRemoveNodeInNoneState() {
      return RemoveNodeState.NONE.equals(getRemoveNodeState());
   }

   private boolean isRemoveNodeInRemovingState() {
      return RemoveNodeState.REMOVING.equals(getRemoveNodeState());
   }

   /**
    * PAK install activity comes from the online state service, while uninstall activity comes from
    * the PAK service.
    */
   private boolean isPakInstalling() {
      return onlineStateService.isPakInstalling();
   }

   private boolean isPakUninstalling() {
      return pakService.isUninstallRunning();
   }
   
   /**
    * A null progress object counts as no rebalance running. A suite API failure is logged and
    * rethrown as CasaLocalizableException with its own error key, so the caller gets an exception
    * rather than a false answer.
    */
   private boolean isRebalanceRunning() {
      RebalanceProgress rebalanceProgress = null;
      try {
         rebalanceProgress = suiteApiInternalService.getRebalanceProgress();
         return null != rebalanceProgress && rebalanceProgress.getRebalanceRunning();
      } catch (CasaSuiteApiException e) {
         log.debug("Unable to identify rebalance status.");
         throw new CasaLocalizableException(ErrorKey.PROCESSING_UNABLE_DETERMINE_REBALANCE_STATE);
      }
   }
   
   /**
    * Reports the cluster service's shrinking flag; only the online-state-change and FIPS checks
    * consult it.
    */
   private boolean isShrinkingRunning() {
      return clusterService.getShrinkingState();
   }
   
   /**
    * Tests whether every cluster member sits in one slice group whose status is ONLINE or OFFLINE.
    * The status service groups slices by status, and the first non-empty ONLINE or OFFLINE group
    * decides the answer.
    */
   private boolean isSlicesInConsistentStates() {
      ClusterStatusInfo clusterInfo = statusService.findClusterInfo();
      ClusterStatusInfo.SliceState[] sliceStates = clusterInfo.getSliceStates();

      // Groups whose status is null, or neither ONLINE nor OFFLINE, are passed over without
      // affecting the result.
      for (ClusterStatusInfo.SliceState state : sliceStates) {
         Status sliceStatus = state.getSliceState();
         if ((null != sliceStatus) && 
               ((Status.OFFLINE.equals(sliceStatus)) || (Status.ONLINE.equals(sliceStatus)))) {
            // Example: with 3 members, an ONLINE group of 3 slices returns true. An ONLINE group
            // of 2 returns false at once, even if an OFFLINE group of 1 follows, because the
            // slices are split across states. Empty groups are skipped.
            if (state.getSlices().length == casaClusterManager.getClusterMembers().size()) {
               return true;
            } else if (state.getSlices().length != 0) {
               return false;
            }
         }
      }
      // Reached when no ONLINE or OFFLINE group exists or all such groups are empty; an empty
      // array of groups also ends here, so "no information" counts as inconsistent.
      return false;
   }
   
   /**
    * verifyAllSlicesResponsive signals failure by throwing. Any exception is logged and mapped to
    * false, so the calling check raises its own precondition error key instead of propagating the
    * cause.
    */
   private boolean areAllSlicesResponsive() {
      try {
        onlineStateService.verifyAllSlicesResponsive();
        return true;
      } catch (Exception e) {
         log.warn("Problem with validating nodes responsibility.");
         return false;
      }
   }
   
   /**
    * Probes only the admin and replica slices; a failure in either lookup is caught as well and
    * gives false.
    */
   private boolean areAllAdminSlicesResponsive() {
      try {
         // A HashSet is used, so if the admin and replica lookups return the same address it is
         // verified only once.
         Set<String> adminNodes = new HashSet<String>();
         adminNodes.add(membershipHelper.findAdminSlice());
         adminNodes.add(membershipHelper.findReplicaSlice());
         onlineStateService.verifySlicesResponsive(adminNodes);
        return true;
      } catch (Exception e) {
         log.warn("Problem with validating nodes responsiveness.");
         return false;
      }
   }
   
   /**
    * Leaves the choice of region to the online state service; any exception it throws means false.
    */
   private boolean areAllSlicesOfAnyRegionResponsive() {
      try {
         onlineStateService.verifyAllSlicesOfAnyRegionResponsive();
        return true;
      } catch (Exception e) {
         log.warn("Problem with validating nodes responsiveness.");
         return false;
      }
   }
   
   /**
    * Starts from the remote collector addresses and adds the witness's connect address only when a
    * witness slice exists. With no witness, only the remote collectors are probed. Any exception,
    * from a lookup or from verification, gives false.
    */
   private boolean areAllRCSlicesAndWitnessResponsive() {
      try {
         Set<String> addresses = membershipHelper.findRemoteCollectorSlices();
         Slice witness = membershipHelper.findWitnessSlice();
         if (null != witness) {
            addresses.add(membershipHelper.getConnectAddress(witness));
         }
         onlineStateService.verifySlicesResponsive(addresses);
        return true;
      } catch (Exception e) {
         log.warn("Problem with validating nodes responsivity.");
         return false;
      }
   }
   
   /**
    * The data slice lookup runs outside the try, so an exception from it propagates to the caller;
    * only failures inside areNodesOnline turn into false.
    */
   private boolean areAllDataNodesOnline() {
      Set<String> dataNodes = membershipHelper.findAllDataSlices();
      try {
         return onlineStateService.areNodesOnline(dataNodes);
      } catch (Exception e) {
         log.warn("Problem with validating data nodes online state");
         return false;
      }
   }
   
   /**
    * Returns null when the security service has no cluster FIPS record. The FIPS guard shared by
    * most checks rejects only ENABLING and FAILED, so null passes it, and the FIPS-change check
    * accepts null as well.
    */
   private FIPSState getClusterFIPSState() {
      ClusterFIPSState clusterFIPSState = securityService.getFIPSState();
      if (null == clusterFIPSState) {
         return null;
      }
      
      return clusterFIPSState.getState();
   }
   
   /**
    * Returns true as soon as one trusted certificate is past its validTo time; an empty list gives
    * false. validTo must be text that ZonedDateTime.parse accepts, otherwise a
    * DateTimeParseException escapes.
    */
   private boolean isCertficatesExpired() {
      List<CertificateDescription> trustedCerts = securityService.getTrustedCerts();
      
      for (CertificateDescription cert : trustedCerts) {
         // compareTo is zero or negative when validTo is not later than now, so a certificate that
         // is valid only up to the current instant already counts as expired.
         if (0 >= ZonedDateTime.parse(cert.getValidTo()).compareTo(ZonedDateTime.now())) {
            return true;
         }
      }
      
      return false;
   }

   /**
    * Operation.valueOf matches the exact constant name, case included. It throws
    * IllegalArgumentException for an unknown name and NullPointerException for null, before any
    * check runs.
    */
   public void verifyConsistentState(String op) throws PreConditionFailedCasaException {
      verifyConsistentState(Operation.valueOf(op));
   }
   
   /**
    * Returning normally means every precondition for op held; otherwise the first failed
    * precondition is thrown. The success line is logged only when nothing was thrown.
    */
   public void verifyConsistentState(Operation op) throws PreConditionFailedCasaException {
      log.info("Starting verify consistent state for operation : " + op);

      // Thirteen of the sixteen operations have a check. BRING_CLUSTER_ONLINE,
      // BRING_CLUSTER_OFFLINE and PAK_UNINSTALL reach the default branch, as does any constant
      // without its own case, and fail with VERIFICATION_DOES_NOT_EXIST.
      switch (op) {

         case PAK_INSTALL:
            verifyConsistentStateForPak();
            break;

         case CERT_UPLOAD:
            verifyConsistentStateForCert();
            break;

         case NODE_OS_RESTART:
            verifyConsistentStateForNodeOSRestart();
            break;
            
         case NODE_REMOVE:
            verifyConsistentStateForNodeRemove();
            break;

         case HA_DISABLE:
            verifyConsistentStateForHADisable();
            break;

         case HA_ENABLE:
            verifyConsistentStateForHAEnable();
            break;

         case CA_ENABLE:
            verifyConsistentStateForCAEnable();
            break;

         case CA_DISABLE:
            verifyConsistentStateForCADisable();
            break;
            
         case ONLINE_STATE_CHANGE:
            verifyConsistencyOnlineState();
            break;
            
         case CA_CUT_OUT:
            verifyConsistentStateForCACutOut();
            break;
            
         case CA_SET_REGION_NAME:
            verifyConsistentStateForCASetRegionName();
            break;
            
         case FIPS_STATE_CHANGE:
            verifyConsistentStateForFIPSStateChange();
            break;
            
         case ADD_NODES:
            verifyConsistentStateToAddNodes();
            break;
            
         default:
            throw new PreConditionFailedCasaException(ErrorKey.VERIFICATION_DOES_NOT_EXIST);
      }
      log.info("Cluster is in consistent state for operation : " + op);
   }
   
   /**
    * All names are converted before any check runs, so one unknown name aborts the whole call with
    * IllegalArgumentException and no response is built.
    */
   public ConsistentStateResponse verifyConsistentStateForOperations(String[] operations) {
      List<Operation> ops = new ArrayList<Operation>();
      for (String op : operations) {
         ops.add(Operation.valueOf(op));
      }
      return verifyConsistentStateForOperations(ops);
   }
   
   /**
    * Runs every listed check even after one fails, so the response covers all of them.
    * consistentState stays true only if every check passed, and an empty list yields true with an
    * empty map.
    */
   public ConsistentStateResponse verifyConsistentStateForOperations(List<Operation> operations) {
      log.info("Starting verify consistent state for operations : " + operations);

      // Keyed by operation in a HashMap, so a repeated operation is checked each time but keeps
      // only its last result. The map's order does not follow the request order.
      Map<Operation, ErrorResponse> response_operations = new HashMap<Operation, ErrorResponse>();
      ConsistentStateResponse stateResponse = new ConsistentStateResponse();
      stateResponse.setConsistentState(true);
      
      for (Operation operation : operations) {
         try{
            verifyConsistentState(operation);
            // A null value marks the operation as allowed; readers of the map must tell this apart
            // from the error entries.
            response_operations.put(operation, null);
         } catch(PreConditionFailedCasaException ex) {
            stateResponse.setConsistentState(false);
            // The error key's string form and its arguments are copied into the response so a
            // client can build the localised message.
            response_operations.put(operation, new ErrorResponse().setErrorMessageKey(ex.getErrorKey().toString())
                  .setErrorArguments(ex.getErrorArgs()));
         }
      }

      stateResponse.setOperations(response_operations);
      return stateResponse;
   }

   /**
    * Precondition for a PAK install. The checks run in a fixed order and the first failure decides
    * the key. HA must be settled and initialization NONE, with installation DONE, the cluster
    * ONLINE or OFFLINE, and no node removal. No PAK install or uninstall may be running, all
    * slices must share one state, and FIPS must be neither ENABLING nor FAILED.
    */
   private void verifyConsistentStateForPak() throws PreConditionFailedCasaException {
      // Accepts the four settled HA states; ENABLING, DISABLING and any other value, including
      // null, fail here.
      if (!isHAEnabled() && !isHADisabled() && !isHADisableFailed() && !isHAEnableFailed()) {
         log.debug(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_HA_IN_TRANSITION_STATE);
      }
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      // A cluster in FAILURE, NOT_INITIALIZED or with no online state is rejected here.
      if (!isClusterOnline() && !isClusterOffline()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(
               ErrorKey.UPGRADE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_REMOVING_NODE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      // Requires one ONLINE or OFFLINE slice group covering every cluster member; see
      // isSlicesInConsistentStates for the worked cases.
      if (!isSlicesInConsistentStates()) {
         log.debug(warnMessage + " : All slices should be in same state, online or offline.");
         throw new PreConditionFailedCasaException(ErrorKey.UPGRADE_VERIFICATION_SLICES_NOT_IN_CONSISTENT_STATES);
      }
      // Expired trusted certificates are only logged at debug level; they do not stop the PAK
      // install.
      if (isCertficatesExpired()) {
         log.debug(warnMessage + " : one of the trusted certificates expired.");
      }

      // FIPS guard repeated in most checks: only ENABLING and FAILED are rejected, so DISABLED,
      // any other state and a missing record pass.
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
    
   /**
    * Precondition for changing the online state. Compared with the PAK check, an online state of
    * FAILURE also passes, CA must be exactly ENABLED or DISABLED, and a running shrink is
    * rejected. Slice grouping and certificates are not examined.
    */
   private void verifyConsistencyOnlineState() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INITIALIZATION_STATE);
      }

      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INSTALLATION_STATE);
      }

      // Three online states pass: ONLINE, OFFLINE and FAILURE. NOT_INITIALIZED and a missing state
      // fail.
      if (!isClusterOnline() && !isClusterOffline() && !isClusterFailure()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_ONLINE_STATE);
      }

      if (!isHAEnabled() && !isHADisabled() && !isHADisableFailed() && !isHAEnableFailed()) {
         log.debug(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_HA_STATE);
      }

      // Only the two settled CA states pass; ENABLING and DISABLING fail with PROCESSING_CA_STATE.
      if (!isCAEnabled() && !isCADisabled()) {
         log.debug(warnMessage + " : CA is in " + getCAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_CA_STATE);
      }

      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_REMOVING_NODE_STATE);
      }

      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_PAK_INSTALL_STATE);
      }

      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_PAK_UNINSTALL_STATE);
      }
      
      // The shrink flag is checked last, just before the FIPS guard.
      if (isShrinkingRunning()) {
         log.debug(warnMessage + " : Shrinking is running");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_SHRINKING_STATE);
      }

      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
   
   /**
    * Precondition for a certificate upload, looser about cluster setup than the other checks.
    * Installation may be NEW as well as DONE, and an online state of NOT_INITIALIZED passes
    * alongside ONLINE and OFFLINE. Of the PAK activity flags, only a running install is consulted.
    */
   private void verifyConsistentStateForCert() throws PreConditionFailedCasaException {
      if (!isHAEnabled() && !isHADisabled() && !isHADisableFailed() && !isHAEnableFailed()) {
         log.debug(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.SECURITY_CERTIFICATE_VERIFICATION_HA_IN_TRANSITION_STATE);
      }
      // Example: a freshly set up cluster with installation NEW passes here, while EXPANDING or
      // CONFIGURING fails.
      if (!isInstallationInDoneState() && !isInstallationInNewState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.SECURITY_CERTIFICATE_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.SECURITY_CERTIFICATE_VERIFICATION_REMOVING_NODE);
      }
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.SECURITY_CERTIFICATE_VERIFICATION_CLUSTER_INITIALIZING);
      }
      // Unlike most checks, NOT_INITIALIZED is accepted; FAILURE and a missing state are still
      // rejected.
      if (!isClusterOnline() && !isClusterOffline() && !isClusterNotInitialized()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(
               ErrorKey.SECURITY_CERTIFICATE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.SECURITY_CERTIFICATE_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }

   /**
    * Precondition for a node OS restart, accepting the same states as the PAK check but without
    * the slice and certificate checks. It declares no throws clause yet throws
    * PreConditionFailedCasaException, which Java allows only for unchecked exceptions, so the
    * throws clauses on the other checks are informational.
    */
   private void verifyConsistentStateForNodeOSRestart() {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      if (!isClusterOnline() && !isClusterOffline()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_REMOVING_NODE);
      }
      if (!isHAEnabled() && !isHADisabled() && !isHADisableFailed() && !isHAEnableFailed()) {
         log.debug(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_HA_IN_TRANSITION_STATE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.OS_REBOOT_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
   
   /**
    * Precondition for disabling HA. After the common setup checks, HA must be exactly ENABLED, so
    * the failed HA states are rejected here. Every slice must respond, and all data nodes must be
    * online while the cluster is ONLINE.
    */
   private void verifyConsistentStateForHADisable() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      if (!isClusterOnline() && !isClusterOffline()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_REMOVING_NODE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      // Stricter than the settled-state test: FAILED_TO_ENABLE and FAILED_TO_DISABLE both fail
      // with HA_DISABLE_VERIFICATION_HA_NOT_ENABLED.
      if (!isHAEnabled()) {
         log.debug(warnMessage + " : HA state is not enabled.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_HA_NOT_ENABLED);
      }
      // Remote probes run only after all checks on recorded state have passed, so a cluster
      // already in the wrong state is rejected without contacting slices.
      if (!areAllSlicesResponsive()) {
         log.debug(warnMessage + " : All slices should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      // With the cluster OFFLINE, isClusterOnline is false and the data-node probe is skipped
      // entirely.
      if (isClusterOnline() && !areAllDataNodesOnline()) {
         log.debug(warnMessage + " : All Data Nodes should be Online.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_DISABLE_VERIFICATION_DATA_SLICES_ONLINE);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }

   /**
    * Precondition for enabling HA. It follows the same sequence as HA disable, but HA must be
    * exactly DISABLED and CA must also be DISABLED before slices and data nodes are probed.
    */
   private void verifyConsistentStateForHAEnable() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      if (!isClusterOnline() && !isClusterOffline()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_REMOVING_NODE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      if (!isHADisabled()) {
         log.debug(warnMessage + " : HA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_HA_NOT_DISABLED);
      }
      // HA cannot be enabled while CA is in any state other than DISABLED, transitional states
      // included.
      if (!isCADisabled()) {
         log.debug(warnMessage + " : CA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_CA_NOT_DISABLED);
      }
      if (!areAllSlicesResponsive()) {
         log.debug(warnMessage + " : All slices should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      if (isClusterOnline() && !areAllDataNodesOnline()) {
         log.debug(warnMessage + " : All Data Nodes should be Online.");
         throw new PreConditionFailedCasaException(ErrorKey.HA_ENABLE_VERIFICATION_DATA_SLICES_ONLINE);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }

   /**
    * Precondition for enabling CA, written as an else-if chain that still stops at the first
    * failing condition. HA and CA must both be DISABLED. The online state may be ONLINE,
    * NOT_INITIALIZED or absent, and OFFLINE is rejected. Installation is rejected only while
    * EXPANDING or CONFIGURING, so NEW and DONE pass.
    */
   private void verifyConsistentStateForCAEnable() throws PreConditionFailedCasaException {
      if (!isHADisabled()) {
         log.debug(warnMessage + " : HA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_HA_NOT_DISABLED);
      } else if (!isCADisabled()) {
         log.debug(warnMessage + " : CA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_CA_NOT_DISABLED);
      } else if (!isClusterOnline() && !isClusterNotInitialized() && !isClusterStateNull()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      } else if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_CLUSTER_INITIALIZING);
      } else if (isInstallationInExpandingState() || isInstallationInConfiguringState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_INSTALLATION_IN_PROGRESS);
      } else if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_REMOVING_NODE);
      } else if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      } else if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      else if (!areAllSlicesResponsive()) {
         log.debug(warnMessage + " : All slices should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      else if (isClusterOnline() && !areAllDataNodesOnline()) {
         // Reached only when the cluster is ONLINE; with a NOT_INITIALIZED or missing online state
         // the data-node probe is skipped.
         log.debug(warnMessage + " : All Data Nodes should be Online.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_ENABLE_VERIFICATION_DATA_SLICES_ONLINE);
      }
      else {
         // Sits in the final else, so the FIPS guard runs only after every earlier branch passed.
         FIPSState fipsState = getClusterFIPSState();
         if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
            log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
            throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
         }
      }

   }

   /**
    * Precondition for disabling CA, stricter about online state than the enable path. The cluster
    * must be ONLINE, so data nodes are always probed, and CA must be exactly ENABLED. The CA test
    * comes after the slice and data-node probes, so an unresponsive cluster is reported first.
    */
   private void verifyConsistentStateForCADisable() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_REMOVING_NODE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      // OFFLINE and FAILURE both fail here, unlike the HA checks, which accept OFFLINE.
      if (!isClusterOnline()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (!areAllSlicesResponsive()) {
         log.debug(warnMessage + " : All slices should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      if (!areAllDataNodesOnline()) {
         log.debug(warnMessage + " : All Data Nodes should be Online.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_DATA_SLICES_ONLINE);
      }
      if (!isCAEnabled()) {
         log.debug(warnMessage + " : CA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_DISABLE_VERIFICATION_CA_NOT_ENABLED);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
   
   /**
    * Precondition for setting the CA region name. Installation and online state are not examined.
    * Only the admin and replica slices must respond, and CA must be ENABLED.
    */
   private void verifyConsistentStateForCASetRegionName() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_REMOVING_NODE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      // A narrower probe than the other CA checks: only the admin and replica addresses are
      // verified.
      if (!areAllAdminSlicesResponsive()) {
         log.debug(warnMessage + " : All Admin slices should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_ALL_ADMIN_SLICES_RESPONSIVE);
      }
      if (!isCAEnabled()) {
         log.debug(warnMessage + " : CA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_SET_REGION_NAME_VERIFICATION_CA_NOT_ENABLED);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
   
   /**
    * Precondition for the CA cut-out. After the usual setup checks and a test for CA ENABLED, it
    * needs the online state service's any-region responsiveness check to pass, and then the remote
    * collectors and witness to respond.
    */
   private void verifyConsistentStateForCACutOut() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_CLUSTER_INITIALIZING);
      }
      if (!isInstallationInDoneState()) {
         log.debug(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_INSTALLATION_IN_PROGRESS);
      }
      if (!isClusterOnline() && !isClusterOffline()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE);
      }
      if (!isRemoveNodeInNoneState()) {
         log.debug(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_REMOVING_NODE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_PAK_INSTALLATION_ACTIVE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_PAK_UNINSTALL_ACTIVE);
      }
      if (!isCAEnabled()) {
         log.debug(warnMessage + " : CA state is not disabled.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_CA_NOT_ENABLED);
      }
      if (!areAllSlicesOfAnyRegionResponsive()) {
         log.debug(warnMessage + " : All slices of any region should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      // Both responsiveness failures use the same error key, so only the debug log line tells
      // which probe failed.
      if (!areAllRCSlicesAndWitnessResponsive()) {
         log.debug(warnMessage + " : All RC slices and witness slice should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.CA_CUT_OUT_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
   
   /**
    * Precondition for removing a node, which tolerates earlier failures. Initialization may be
    * NONE or FAILED and the online state may be FAILURE. Only HA or CA transitions in progress are
    * rejected, so the failed HA states pass. Installation and node-removal state are not checked.
    */
   private void verifyConsistentStateForNodeRemove() throws PreConditionFailedCasaException {
      if (!isInitializationInNoneState() && !isInitializationInFailedState()) {
         log.debug(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INITIALIZATION_STATE);
      }
      if (!isClusterOnline() && !isClusterOffline() && !isClusterFailure()) {
         log.debug(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_ONLINE_STATE);
      }
      // Only ENABLING and DISABLING are refused; for example FAILED_TO_ENABLE passes here,
      // although it fails the HA-disable check.
      if (isHAEnabling() || isHADisabling()) {
         log.debug(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_HA_STATE);
      }
      if (isCAEnabling() || isCADisabling()) {
         log.debug(warnMessage + " : CA is in " + getCAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_CA_STATE);
      }
      if (isPakInstalling()) {
         log.debug(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_PAK_INSTALL_STATE);
      }
      if (isPakUninstalling()) {
         log.debug(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_PAK_UNINSTALL_STATE);
      }
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }
   
   /**
    * Precondition for changing FIPS state, the strictest check. FIPS must be DISABLED or
    * unrecorded, every slice must respond, and the cluster must be OFFLINE. HA and CA must each be
    * exactly ENABLED or DISABLED, and no node removal, PAK activity or shrink may be running.
    * Failures are logged at warn level.
    */
   private void verifyConsistentStateForFIPSStateChange() throws PreConditionFailedCasaException {
      FIPSState fipsState = getClusterFIPSState();
      // Example: an ENABLED or ENABLING state fails here, while null passes, so a cluster without
      // a FIPS record may proceed. No FIPS guard is repeated at the end, because this test already
      // covers it.
      if ((null != fipsState) && (!FIPSState.DISABLED.equals(fipsState))) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.FIPS_VERIFICATION_CLUSTER_FIPS_STATE);
      }
      if (!areAllSlicesResponsive()) {
         log.warn(warnMessage + " : All slices should be responsive.");
         throw new PreConditionFailedCasaException(ErrorKey.FIPS_VERIFICATION_ALL_SLICES_RESPONSIVE);
      }
      // Comes after the slice probe, so an unresponsive slice is reported before a wrong online
      // state; ONLINE, FAILURE and a missing state all fail.
      if (!isClusterOffline()) {
         log.warn(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.FIPS_VERIFICATION_CLUSTER_NOT_IN_OFFLINE_STATE);
      }
      if (!isInitializationInNoneState()) {
         log.warn(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INITIALIZATION_STATE);
      }
      if (!isInstallationInDoneState()) {
         log.warn(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INSTALLATION_STATE);
      }
      // The failed HA states are rejected here, unlike in the PAK and online-state checks.
      if (!isHAEnabled() && !isHADisabled()) {
         log.warn(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_HA_STATE);
      }
      if (!isCAEnabled() && !isCADisabled()) {
         log.warn(warnMessage + " : CA is in " + getCAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_CA_STATE);
      }
      if (!isRemoveNodeInNoneState()) {
         log.warn(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_REMOVING_NODE_STATE);
      }
      if (isPakInstalling()) {
         log.warn(warnMessage + " : PAK installation is active");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_PAK_INSTALL_STATE);
      }
      if (isPakUninstalling()) {
         log.warn(warnMessage + " : PAK uninstall is active");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_PAK_UNINSTALL_STATE);
      }
      if (isShrinkingRunning()) {
         log.warn(warnMessage + " : Shrinking is running");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_SHRINKING_STATE);
      }
   }
   
   /**
    * Precondition for adding nodes. The cluster must be ONLINE or OFFLINE with setup finished, HA
    * and CA exactly enabled or disabled, no node removal, and FIPS neither ENABLING nor FAILED.
    * PAK activity, shrinking and slice responsiveness are not consulted.
    */
   private void verifyConsistentStateToAddNodes() throws PreConditionFailedCasaException {
      if (!isClusterOffline() && !isClusterOnline()) {
         log.warn(warnMessage + " : Cluster is in " + getClusterOnlineState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_ONLINE_STATE);
      }
      if (!isInitializationInNoneState()) {
         log.warn(warnMessage + " : Initialization is in " + getInitializationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INITIALIZATION_STATE);
      }
      if (!isInstallationInDoneState()) {
         log.warn(warnMessage + " : Installation is in " + getInstallationState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_INSTALLATION_STATE);
      }
      if (!isHAEnabled() && !isHADisabled()) {
         log.warn(warnMessage + " : HA is in " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_HA_STATE);
      }
      if (!isCAEnabled() && !isCADisabled()) {
         log.warn(warnMessage + " : CA is in " + getCAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_CA_STATE);
      }
      // Runs only with CA ENABLED; the cluster definition service must then report both regions
      // online or both offline. With CA DISABLED the condition short-circuits and
      // clusterDefService is never called.
      if (isCAEnabled() && !clusterDefService.areBothRegionsOnlineOrOffline()) {
         log.warn(warnMessage + " : Invalid Regions " + getHAState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_REGIONS_STATE);
      }

      if (!isRemoveNodeInNoneState()) {
         log.warn(warnMessage + " : Node removal is in " + getRemoveNodeState() + " state");
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_REMOVING_NODE_STATE);
      }
      
      FIPSState fipsState = getClusterFIPSState();
      if (FIPSState.ENABLING.equals(fipsState) || FIPSState.FAILED.equals(fipsState)) {
         log.warn(warnMessage + " : Cluster FIPS state is not valid: " + fipsState);
         throw new PreConditionFailedCasaException(ErrorKey.PROCESSING_FIPS_STATE);
      }
   }

   /**
    * Plain setter and getter pairs for injecting collaborators. No setter checks its argument, so
    * a missing collaborator shows up only when a check first uses it.
    */
   public void setCasaClusterManager(DocumentCasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
   }

   public DocumentCasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   public void setOnlineStateService(OnlineStateService onlineStateService) {
      this.onlineStateService = onlineStateService;
   }

   public OnlineStateService getOnlineStateService() {
      return onlineStateService;
   }

   public void setAppConfigService(AppConfigService appConfigService) {
      this.appConfigService = appConfigService;
   }
   
   public AppConfigService getAppConfigService() {
      return appConfigService;
   }

   public void setStatusService(StatusService statusService) {
      this.statusService = statusService;
   }
   
   public StatusService getStatusService() {
      return statusService;
   }
   
   public void setPakService(PakService pakService) {
      this.pakService = pakService;
   }
   
   public PakService getPakService() {
      return pakService;
   }
   
   public void setSecurityService(SecurityService securityService) {
      this.securityService = securityService;
   }
   
   public SecurityService getSecurityService() {
      return securityService;
   }
   
   public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
      this.suiteApiInternalService = suiteApiInternalService;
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
   
   public void setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
   }
   
   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }
   
   /**
    * clusterDefService is needed only by the add-nodes check, and there only while CA is enabled,
    * so other operations work without it.
    */
   public ClusterDefinitionService getClusterDefService() {
      return clusterDefService;
   }

   public void setClusterDefService(ClusterDefinitionService clusterDefService) {
      this.clusterDefService = clusterDefService;
   }
   
}
