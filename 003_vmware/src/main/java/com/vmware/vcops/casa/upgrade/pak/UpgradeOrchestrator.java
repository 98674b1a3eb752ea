package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.PakInstallFailedException;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.upgrade.pak.audit.OrchestratorActionsAudit;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Performs work to install a pak. Determines the work to be done and runs
 * each operation on the eligible slices.
 *
 */
class UpgradeOrchestrator implements Runnable {
   private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

   private final PakService pakService;
   private final PakProps pakProps;
   private final MembershipHelper membershipHelper;
   private final OrchestratorData orchestratorData;
   private final List<UpgradeOperation> operations;
   private final ExecutorService operateExecutor;
   private final int operateExecutorCorePoolSize = 64;
   private final int operateExecutorMaximumPoolSize = 100;
   private final long operateExecutorKeepAliveSeconds = 30L;
   private OrchestratorActionsAudit orchestratorActionsAudit;
   /**
    * Audit entries are filed under parentPakID while pakID changes per pak, so every pak of one
    * run is recorded under the pak that started it.
    */
   private String parentPakID;

   /**
    * List of the operations to perform. Operations must be in the correct
    * order.
    * <p>
    * Each operation is run in turn. When there are no more operations left to
    * run the orchestrator finishes.
    * <p>
    * It is possible to skip operations, using
    * {@link UpgradeOperation#shouldRun(String, OrchestratorRunType)}. This
    * allows dynamic skipping of operations depending on the current state of
    * the PAK.
    *
    * @param pakService
    * @param pakProps
    * @param membershipHelper
    * @param orchestratorData
    * @param operations
    * @param parentPakID: this is the pakid which we started initially.
    */
   UpgradeOrchestrator(PakService pakService,
         PakProps pakProps,
         MembershipHelper membershipHelper,
         OrchestratorData orchestratorData,
         List<UpgradeOperation> operations,
         String parentPakID) {
      if (pakService == null) {
         throw new IllegalArgumentException("pakService is null");
      }
      if (pakProps == null) {
         throw new IllegalArgumentException("pakProps is null");
      }
      if (membershipHelper == null) {
         throw new IllegalArgumentException("membershipHelper is null");
      }
      if (orchestratorData == null) {
         throw new IllegalArgumentException("orchestartorData is null");
      }
      if (operations == null) {
         throw new IllegalArgumentException("operations is null");
      }

      this.pakService = pakService;
      this.pakProps = pakProps;
      this.membershipHelper = membershipHelper;
      this.orchestratorData = orchestratorData;
      // The list is kept by reference, not copied, and its order is the install order.
      this.operations = operations;
      this.orchestratorActionsAudit = OrchestratorActionsAudit.instance;
      this.parentPakID = parentPakID;

      // With an unbounded LinkedBlockingQueue the pool never grows past the 64 core threads,
      // because extra threads are only created when the queue refuses a task. Further slice tasks
      // wait in the queue, and the 30-second keep-alive applies only to threads above the core
      // size.
      operateExecutor = new ThreadPoolExecutor(operateExecutorCorePoolSize,
            operateExecutorMaximumPoolSize,
            operateExecutorKeepAliveSeconds,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

      // The flag is set in the constructor, so it is already true before run() starts on a thread.
      // run() clears it in its finally block.
      orchestratorData.setOrchestratorWorking(true);
   }

   /**
    * Do work from the work queue. This method lasts the entire installation of
    * a pak, which is frequently a huge span of time. Work is processed until
    * the queue is empty or this node is no longer the admin node.
    */
   @Override
   public void run() {
      actionLog.info("Entering UpgradeOrchestrator for PAK, operations list size={}", operations.size());
      try {
         orchestrate();
      } catch (RuntimeException ex) {
         actionLog.error("run() method, uncaught exception " + ex.getClass().getName() + ": " + ex.getMessage(), ex);
      } finally {
         // These run even when orchestrate throws a RuntimeException, so the working flag cannot
         // stay set after a failed install.
         pakService.distributeRemoveFile();
         orchestratorData.setOrchestratorWorking(false);
      }

      // Each orchestrator owns its executor and shuts it down here, so run() is one-shot: a second
      // run would have its tasks rejected by invokeAll.
      operateExecutor.shutdown();

      actionLog.info("Leaving UpgradeOrchestrator");

      // terminating the thread!
   }

   /**
    * Pops work requests until none are left or this node is no longer the admin node. Those requests
    * are forwarded to the specific pak.
    */
   void orchestrate() {
      OrchestratorWorkRequest orchestratorWorkRequest = orchestratorData.popWork();
      // Admin status is checked after popping. When this node stops being the admin slice, the
      // request just popped is left unprocessed and the loop exits.
      while ((orchestratorWorkRequest != null) && membershipHelper.isAdminSlice()) {
         actionLog.info("Orchestrator running for work request " + orchestratorWorkRequest);
         orchestrateWorkRequest(orchestratorWorkRequest);
         actionLog.info("Orchestrator finished for work request " + orchestratorWorkRequest);
         orchestratorWorkRequest = orchestratorData.popWork();
      }
   }

   /**
    * High level method to determine work to be done in installing a PAK. Logic
    * that results in special behavior for each phase of the PAK installation
    * is driven from here. Still, we try to avoid the most egregious if/switch
    * logic by deferring to "work item" classes.
    *
    * @param workRequest holds pakID and slices that were affected by breakout node bring up
    */
   void orchestrateWorkRequest(OrchestratorWorkRequest workRequest) {
      String pakID = null;
      OrchestratorRunType orchestratorRun = OrchestratorRunType.PRIMARY;

      class PostProcessing {
         /**
          * Records UNKNOWN as the expected pak state, plus a failed message key, for this pak in
          * the orchestrator document as a read-modify-write. Any exception here is logged and
          * swallowed, so the remaining failure handling still runs.
          */
         void handleRuntimeException(RuntimeException ex, String pakID) {
            try {
               actionLog.warn("Could not install pak ID {}. Exception {}", pakID, ex.toString());
               actionLog.info("Could not install pak ID " + pakID, ex);

               if (ex instanceof HttpStatusCodeException) {
                  actionLog.warn(
                        "response body=" + ((HttpStatusCodeException)ex).getResponseBodyAsString());
               }

               // the expected state for this pak is Unknown
               PakState expectedState = PakState.UNKNOWN;

               String failedMessageKey = "upgrade.pak.failed.casa_orchestrator";
               UpgradeOrchestratorDocument.CasaPakStatus casaStatus = new UpgradeOrchestratorDocument.CasaPakStatus()
                     .setFailedMessageKey(failedMessageKey).setExpectedPakState(expectedState);
               UpgradeOrchestratorDocument orchestratorDocument =
                     pakService.getPakSupport().retrieveUpgradeOrchestratorDocument();
               orchestratorDocument.putCasaPakStatus(pakID, casaStatus);
               pakService.getPakSupport().updateUpgradeOrchestratorDocument(orchestratorDocument);
            } catch (RuntimeException ex2) {
               actionLog.warn("Exception while cleaning up: {}", ex2.toString());
               actionLog.info("Exception while cleaning up", ex2);
            }
         }

         /**
          * Acts only if this pak activity ran BRING_CLUSTER_OFFLINE, and then only while the
          * cluster is OFFLINE or GOING_OFFLINE. A cluster in any other state keeps its reason.
          */
         void considerChangingOfflineReason() {
            // If we have brought offline the cluster as a part of the pak install, update the reason to be
            // "Installation failed."

            try {
               if (!orchestratorData.getCurrentPakActivity().isExecutedVcopsBringOffline()) {
                  return;
               }

               final CasaClusterManager casaClusterManager = pakService.getCasaClusterManager();
               pakService.getFailureRecoveryUtility()
                     .retry(new FailureRecoveryUtility.Retriable() {
                        @Override
                        public Object execute() {
                           Cluster cluster = casaClusterManager.getClusterFromMaster();
                           ClusterOnlineState clusterOnlineState = cluster.getOnlineState();
                           actionLog.info("VcopsBringOffline ran, cluster state={}, current reason={}",
                                 clusterOnlineState, cluster.getOnlineStateReason());

                           if ((clusterOnlineState == ClusterOnlineState.OFFLINE)
                                 || (clusterOnlineState == ClusterOnlineState.GOING_OFFLINE)) {
                              String reason = "online_state.change_reason.brought_offline_pak_install_failed";
                              cluster.setOnlineStateReason(reason);
                              casaClusterManager.updateClusterWide(cluster);
                           }

                           return null;
                        }
                     }, "Failed to update cluster state.");

            } catch (RuntimeException ex1) {
               actionLog.info("Exception while cleaning up", ex1);
               actionLog.warn("Exception while cleaning up: {}", ex1);
            }
         }

         /**
          * Reconciling must not throw: errors are logged and dropped, so the finally block still
          * reaches clearCurrentAction.
          */
         void reconcilePakStatus(String pakID) {
            try {
               if (pakID == null) {
                  return;
               }

               PakClusterStatusDocument statusDocument =
                     pakService.findStatusForCluster(pakID, null);

               InstallStatus clusterInstallStatus = statusDocument.getClusterPakInstallStatus();
               if ((clusterInstallStatus != InstallStatus.FAILED) &&
                     (clusterInstallStatus != InstallStatus.COMPLETED)) {

                  // at the end of the install, the ClusterStatusDocument should be Completed or Failed
                  final String msg = "PakID {}, unexpected install status of {}";
                  actionLog.warn(msg, pakID, clusterInstallStatus);

                  // The action is set before the failed flag, so the failure is recorded against
                  // the reconciling action.
                  pakService.updateClusterAction(pakID, PakClusterAction.RECONCILING_PAK_STATUS);
                  pakService.updateClusterActionFailed(pakID, true);
               }
            } catch (RuntimeException ex) {
               actionLog.info("Exception while reconciling PakClusterStatusDocument for pakID " + pakID, ex);
               actionLog.warn("Exception while reconciling PakClusterStatusDocument for pakID {}: {}", pakID,
                     ex.toString());

            }
         }

         /**
          * Updates the cluster online state reason to tell the user that the
          * system was successfully upgraded.
          *
          * @param pakID: id of the pak which that we are working on
          */
         void notifyUserOfASuccessfulUpgrade(String pakID) {
            try {

               if (pakID == null) {
                  // no point continuing - at least there should be one pak that got worked on.
                  return;
               }

               PakClusterStatusDocument statusDocument =
                     pakService.findStatusForCluster(pakID, null);

               InstallStatus clusterInstallStatus = statusDocument.getClusterPakInstallStatus();
               if (clusterInstallStatus != InstallStatus.COMPLETED) {
                  // only if the upgrade was a success should we update this value
                  return;
               }

               //find out if the upgrade contains a vrops binary image
               PakManDetail pakDetail = pakService.getPakDetails(pakID);
               if (pakDetail.isContainsSystemUpdate() == false) {
                  // only paks containing a system update change the reason
                  return;
               }

               actionLog.info("updating the database to update the user that vrops has been upgraded successfully and remove any backup/snapshot created");

               final CasaClusterManager casaClusterManager = pakService.getCasaClusterManager();
               pakService.getFailureRecoveryUtility()
                     .retry(new FailureRecoveryUtility.Retriable() {
                        @Override
                        public Object execute() {
                           Cluster cluster = casaClusterManager.getClusterFromMaster();
                           SuitePlatform platform = pakService.getBuildInfoService().findPlatform();
                           actionLog.info("Platform: {}", platform.toString());
                           // Non-VA Linux and Windows platforms get their own success message key;
                           // every other platform gets the standard one.
                           if (platform.equals(SuitePlatform.NON_VA_LINUX) || platform.equals(SuitePlatform.NON_VA_WINDOWS)) {
                              String reason = "online_state.change_reason.upgrade_successful_nonva";
                              cluster.setOnlineStateReason(reason);
                           } else {
                              String reason = "online_state.change_reason.upgrade_successful";
                              cluster.setOnlineStateReason(reason);
                           }
                           casaClusterManager.updateClusterWide(cluster);
                           return null;
                        }
                     }, "Failed to update cluster state.");
            } catch (Exception ex) {
               actionLog.warn("Exception while  updating the database to update the user that vrops has been upgraded successfully and remove any backup/snapshot created pakID = {}: {}", pakID, ex.toString());
            }
         }
      }

      try {
         // The current action is cleared both before and after each request, so a failed request
         // leaves no stale action behind.
         orchestratorData.clearCurrentAction();

         List<String> pakIDs;
         // "reserved_all" marks a node-addition request. The install list is rebuilt from the
         // installed paks instead of being taken from the request. A null pak ID throws here and
         // is handled by the RuntimeException catch.
         if (workRequest.getPakID().equals("reserved_all")) {
            orchestratorRun = OrchestratorRunType.NODE_ADDITION;
            String releaseVersion = pakService.getBuildInfoService().retrieve().findReleaseNumber();
            actionLog.debug("Master node release version: {}", releaseVersion);
            //when a new node is added, the existing slices will already have an installed version
            //use that version when deciding which paks are required to be added to the newly added node
            if (workRequest.getWorkingSliceSet().size() == 1) {
               String workingSlice = workRequest.getWorkingSliceSet().iterator().next();
               if (!membershipHelper.isAdminSlice(workingSlice)) {
                  releaseVersion = pakService.getPakSupport().returnSliceReleaseNumber(workingSlice);
               }
               actionLog.debug("Based on the slice: {}, using release version: {}", workingSlice, releaseVersion);
            }
            //get the right list of paks to apply on a slice based on the release version
            pakIDs = PakFunction.computeLatestVersionAndOrderOfInstall(releaseVersion, pakService.findInstalledPaks(), pakService.getPaksIgnorePath());
         } else {
            pakIDs = Collections.singletonList(workRequest.getPakID());
         }

         // pakID tracks the pak being worked on, so the catch blocks and the finally report the
         // pak that failed. On success it ends as the last pak in install order. With an empty
         // list it stays null and every post-processing step returns early.
         for (String workingPakID : pakIDs) {
            pakID = workingPakID;
            orchestratePak(pakID, orchestratorRun, workRequest.getWorkingSliceSet());
         }
         // This is reached only if every pak finished without an exception, and the success reason
         // is based on the last pak only.
         new PostProcessing().notifyUserOfASuccessfulUpgrade(pakID);
      } catch (PakInstallFailedException ex) {
         actionLog.warn("Could not install pak ID {}, detected by vcopsPakManager.py. Exception {}", pakID,
               ex.toString());
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID,
               "PakInstallFailedException when performing orchestrator action , reason is " + ex.getMessage());
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID,
               ExceptionUtils.getStackTrace(ex));

         new PostProcessing().considerChangingOfflineReason();
      } catch (RuntimeException ex) {
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID,
               "RuntimeException when performing orchestrator action , reason is " + ex.getMessage());
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID,
               ExceptionUtils.getStackTrace(ex));
         PostProcessing postProcessing = new PostProcessing();

         postProcessing.handleRuntimeException(ex, pakID);
         postProcessing.considerChangingOfflineReason();
      } finally {
         // This runs on success and failure alike, so a pak whose cluster status is still neither
         // COMPLETED nor FAILED is marked failed with RECONCILING_PAK_STATUS.
         new PostProcessing().reconcilePakStatus(pakID);
         orchestratorData.clearCurrentAction();
      }
   }

   /**
    * Orchestrate one pak. Either the pak will install completely and
    * successfully, or an error will be detected and no further progress will
    * happen on this pak.
    *
    * @param pakID Actual string value of the pak id
    * @param orchestratorRun present running state
    * @param workingSliceSet set of slices to operate upon specified by breakout node
    */
   void orchestratePak(String pakID, OrchestratorRunType orchestratorRun, Set<String> workingSliceSet) {

      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      if (workingSliceSet == null) {
         throw new IllegalArgumentException("workingSliceSet is null");
      }

      // Status and activity are reset for each pak. Total steps counts all operations, including
      // ones later skipped.
      orchestratorData.clearOrchestratorStatus(pakID);

      orchestratorData.getCurrentPakActivity().setPakID(pakID).setStep(0).setTotalSteps(operations.size())
            .setTargetSlices(workingSliceSet);

      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "UpgradeOrchestrator");

      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "start -- install");

      List<String> operationNames = new ArrayList<String>(2000);
      for (UpgradeOperation operation : operations) {
         operationNames.add(operation.getOperationName().name());
      }
      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "operations " + operationNames);

      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "slices (before product check based elimination): " + workingSliceSet);
      // From here on, every operation sees only the slices left by the product check.
      workingSliceSet = pakService.getPakSupport().eliminateProductCheckOnSlices(orchestratorRun, pakID, workingSliceSet);
      actionLog.debug("operate-on slices, after product check for pakID {}, = {}", pakID, workingSliceSet);
      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "slices (after product check based elimination): " + workingSliceSet);

      for (UpgradeOperation operation : operations) {

         OperationName opName = operation.getOperationName();
         // incrementStep runs before the skip checks, so the step is a 1-based count of operations
         // entered. The third operation shows step 3 even if the first two were skipped.
         orchestratorData.getCurrentPakActivity().setOperationName(opName).resetStartTime().incrementStep()
               .setOperateSlices(workingSliceSet);
         actionLog.info("candidate PAK activity={}", orchestratorData.getCurrentPakActivity());
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + ": start");

         // Skip the operation if it says not to run
         if (!operation.shouldRun(pakID, orchestratorRun)) {

            actionLog.info(
                  "operation " + operation.getClass().getName() + " says it should not run");
            orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + " will not run on any node");
            orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + ": finished");
            continue;
         }

         Collection<String> operateSlices =
               determineEligibleSlices(operation, pakID, workingSliceSet);
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + ": eligible_slices: " + operateSlices);
         if (operateSlices.size() == 0) {
            actionLog.info("No eligible slices, no need to execute operation="
                  + operation.getClass().getSimpleName());
            orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + ": finished");
            continue;
         }

         orchestratorData.getCurrentPakActivity().setOperateSlices(operateSlices);

         // keep track of whether we invoked VcopsBringOffline
         if (opName == OperationName.BRING_CLUSTER_OFFLINE) {
            orchestratorData.getCurrentPakActivity().setExecutedVcopsBringOffline(true);
         }

         actionLog.info("Invoking operation {} on slices {}, pakID={}",
               new Object[] { operation.getClass().getName(), operateSlices, pakID });

         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + ": invoking on eligible slices, expected_state: " + operation.getExpectedState());
         invokeOperationOnSlices(pakID, operation, operateSlices);

         // wait until the operation reports completion on all operated slices
         waitForExpectedState(operation, operation.getExpectedState(), pakID, new HashSet<String>(operateSlices));

         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, opName + ": finished");
      }
      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(parentPakID, pakID, "finished -- install");

   }

   /**
    * Apply special rules to the list of candidates (returned from breakout ,
    * default all slices) to determine the list of eligible slices
    *
    * @param candidates Input to the eligibility rules
    * @return eligible slices to an operation of a pak based on configured rules
    */
   Collection<String> determineEligibleSlices(UpgradeOperation operation,
         String pakID,
         Set<String> candidates) {
      Collection<String> sliceList = new ArrayList<String>();

      String operationName = operation.getClass().getName();

      // First rule - ADMIN_NODE scope
      if (operation.getNodeScope() == NodeScope.ADMIN_NODE) {
         String masterSlice = membershipHelper.findAdminSlice();
         actionLog.debug("PAK ID=" + pakID + ", operation=" + operationName + " scope="
               + NodeScope.ADMIN_NODE
               + " and setting only master node " + masterSlice + " as eligible");
         sliceList.add(masterSlice);
         return sliceList;
      }
      actionLog.debug("PAK ID:" + pakID + " operation: " + operationName + " eligible slices identification from candidates: " + candidates);
      String masterSlice = null;
      Set<String> slices = new HashSet<String>(candidates); // get a copy, cuz we'll end up modifying it
      Set<String> slicesToExclude = new HashSet<String>();

      // 2nd rule: filter out candidate slices based on scopes
      for (String slice : slices) {
         // The admin slice is only looked for among the candidates. If it is absent, masterSlice
         // stays null and no slice is moved to the end.
         if ((masterSlice == null) && (membershipHelper.isAdminSlice(slice))) {
            masterSlice = slice;
         }

         // Any scope other than the two remote-collector scopes keeps every candidate at this
         // stage.
         if (operation.getNodeScope() == NodeScope.REMOTE_COLLECTORS) {
            if (!membershipHelper.isRemoteCollector(slice)) {
               actionLog.debug("Skipping non-RC slice {} because NodeScope=REMOTE_COLLECTORS, operation={}",
                     slice, operationName);

               slicesToExclude.add(slice);

            }
         } else if (operation.getNodeScope() == NodeScope.NON_REMOTE_COLLECTORS) {

            if (membershipHelper.isRemoteCollector(slice)) {
               actionLog.debug(
                     "Skipping RC slice {} because NodeScope=NON_REMOTE_COLLECTORS, operation={}", slice,
                     operationName);
               slicesToExclude.add(slice);
            }
         }

      }

      // this is an important bit here... we are removing slices that don't qualify based on
      // NodeScope and now below, we are only adding slices that qualify, right
      // now just based on what the PAK manager database says
      slices.removeAll(slicesToExclude);

      // The empty list makes orchestratePak skip the operation without invoking it or waiting on
      // it.
      if (slices.isEmpty()) {
         actionLog.debug("PAK ID=" + pakID + ", operation=" + operation.getClass().getName()
               + " slices to operate on=" + sliceList);
         return sliceList;
      }

      slicesToExclude.clear();


      // 3rd rule: filter out slices from candidates based on completed state
      Map<String, Status> candidateStatuses = pakService.findStatusForSlicesWithRetries(pakID, slices);

      for (Map.Entry<String, Status> entry : candidateStatuses.entrySet()) {
         String slice = entry.getKey();
         Status status = entry.getValue();

         // if the state of the pak in that slice has advance past or is at the expected completion state, don't include
         if ((status != null) && (status.getState().compareTo(operation.getExpectedState()) >= 0)) {
            actionLog.debug("PAK ID=" + pakID + ", operation=" + operation.getClass().getName()
                  + " skipping slice=" + slice + " with PAK status=" + status);
            slicesToExclude.add(slice);
         }
      }

      slices.removeAll(slicesToExclude);

      // now we have the eligible candidates set, keeping master node slice to last
      boolean masterInSlices = slices.contains(masterSlice);
      if (masterInSlices) {
         slices.remove(masterSlice);
      }
      sliceList = new ArrayList<String>(slices);
      if (masterInSlices) {
         sliceList.add(masterSlice);
      }

      actionLog.debug("PAK ID=" + pakID + ", operation=" + operation.getClass().getName()
            + " slices to operate on=" + sliceList);

      return sliceList;
   }

   private void invokeOperationOnSlices(String pakID,
         UpgradeOperation operation,
         Collection<String> invokeSlices) {
      Collection<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
      for (String slice : invokeSlices) {
         class OperateOnSlice implements Callable<Void> {

            private final String pakID;
            private final UpgradeOperation operation;
            private final String slice;

            OperateOnSlice(String pakID, UpgradeOperation operation, String slice) {
               this.pakID = pakID;
               this.operation = operation;
               this.slice = slice;
            }

            @Override
            public Void call() {
               actionLog.debug("Entering OperateOnSlice thread for pakID={}, operation={}, slice={}",
                     pakID, operation.getClass().getName(), slice);

               FailureRecoveryUtility utility = new FailureRecoveryUtility();
               FailureRecoveryUtility.Retriable retriable = new FailureRecoveryUtility.Retriable() {
                  @Override
                  public Object execute() {

                     // skip the slice if the operation has already completed on it
                     Collection<String> oneSlice = new ArrayList<String>();
                     oneSlice.add(slice);
                     if (operation.completed(pakID, oneSlice)) {
                        actionLog.debug(
                              "pakID={} already completed, no need to run operation={}", pakID,
                              operation.getOperationName());
                     } else {
                        operation.operateOnSlice(pakID, slice);
                     }

                     return null;
                  }
               };
               // Retries are requested with an attempt limit of Integer.MAX_VALUE and getRetryMs
               // between attempts. The completed check inside the retriable lets a later attempt
               // skip a slice that an earlier attempt already finished.
               utility.retry(retriable, "PakID=" + pakID + ", slice="
                     + slice + ": attempt failed operateOnSlice", Integer.MAX_VALUE, pakProps.getRetryMs());

               actionLog.info("Exiting OperateOnSlice thread for pakID={}, operation={}, slice={}",
                     pakID, operation.getClass().getName(), slice);

               return null;
            }
         }

         tasks.add(new OperateOnSlice(pakID, operation, slice));
      }

      if (operation.getOperationName() == OperationName.UNIT_TEST) {

         // run the tasks inline for unit tests
         for (Callable<Void> task : tasks) {
            try {
               task.call();
            } catch (Exception ex) {
               throw (RuntimeException)ex;
            }
         }
         return;
      }

      try {
         // worker threads call
         Collection<Future<Void>> futures = operateExecutor.invokeAll(tasks);

         // wait for every task and surface any exception it threw
         for (Future<Void> f : futures) {
            try {
               f.get();
            } catch (ExecutionException ex) {
               // rethrow the task's run-time exception
               throw (RuntimeException)ex.getCause();
            }
         }

      } catch (InterruptedException ex) {

         // fail the install when interrupted
         throw new RuntimeException(ex);
      }
   }

   void waitForExpectedState(UpgradeOperation operation, PakState expectedState, String pakID, Collection<String> slices) {

      // check to see if the expected state has been
      // reached or exceeded, then advance to the next install step
      boolean reachedState = operation.completed(pakID, slices);
      actionLog.debug("Operation " + operation.getClass().getName() + ", reachedState=" + reachedState + ", pakID="
            + pakID + ", slices=" + slices);

      int warnCounter = 0;

      // There is no timeout: the loop polls until operation.completed is true for every slice.
      // Interrupts are swallowed, so interrupting the thread does not end the wait.
      while (!reachedState) {
         warnCounter++;
         // getWarningCount must be positive or the modulo throws. Example: a warning count of 12
         // with a retry interval of 5000 ms gives one warning per minute of waiting.
         if ((warnCounter % pakProps.getWarningCount()) == 0) {
            warnCounter = 0;
            actionLog.warn("{}, waiting for Pak state of {}, slices={}", new Object[] { operation.getClass().getName(), expectedState, slices });
         }

         try {
            Thread.sleep(pakProps.getRetryMs());
         } catch (InterruptedException ex) {
            // ignore and loop
         }

         reachedState = operation.completed(pakID, slices);
         actionLog.debug("Operation " + operation.getClass().getName() + ", reachedState=" + reachedState + ", pakID="
               + pakID + ", slices=" + slices);
      }
   }

   PakService getPakService() {
      return pakService;
   }

   PakProps getPakProps() {
      return pakProps;
   }

   MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   OrchestratorData getOrchestratorData() {
      return orchestratorData;
   }

   List<UpgradeOperation> getOperations() {
      return operations;
   }
}
