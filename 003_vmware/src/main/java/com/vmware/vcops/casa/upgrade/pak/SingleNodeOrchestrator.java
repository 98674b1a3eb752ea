/*
 * Runs one PAK through an ordered list of UpgradeOperations on the local node, one thread per PAK.
 * A static synchronized map from PAK ID to SNOStatus is the shared state. newInstance claims the
 * ID, each step of orchestratePak checks that the entry is still its own and replaces it with one
 * naming the current operation, and run releases it at the end. For each operation the code calls
 * operateOnSlice unless the PAK already has the expected state, retrying until the call stops
 * throwing, and then polls until that state is reached. Removing the map entry through clobber or
 * clearPakIDs makes the running thread leave its loops.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.PakInstallFailedException;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.upgrade.pak.audit.OrchestratorActionsAudit;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Drives a single node, through validation and install of a PAK.  This is run on its own thread.
 */
public class SingleNodeOrchestrator implements Runnable {

   /**
    * Represents the status of a SingleNodeOrchestrator instance.  Pretty much matches the need of {@link PakAction}
    * but it is not required to be the same in the future.
    */
   private static class SNOStatus {
      private OperationName currentOperation;
      private OperationName getCurrentOperation() {
         return currentOperation;
      }
      private SNOStatus setCurrentOperation(OperationName currentOperation) {
         this.currentOperation = currentOperation;
         return this;
      }
   }

   private static final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

   private final String pakID;

   private final PakService pakService;

   private final PakProps pakProps;

   private final List<UpgradeOperation> operations;

   /**
    * Set once this instance no longer owns the map entry. Both the operation loop and the polling
    * loop stop when it is true.
    */
   private boolean departFromThread = false;

   /**
    * The entry this instance last put into activePakIDs. Entries are compared by identity, so a
    * status put by another instance under the same PAK ID is never taken for this one.
    */
   private SNOStatus snoStatus;

   private OrchestratorActionsAudit orchestratorActionsAudit;

   /**
    * Map key is PakID.
    */
   private static final Map<String, SNOStatus> activePakIDs = Collections.synchronizedMap(new HashMap<String, SNOStatus>());

   /**
    * Intended to be the only public creator method.
    */
   public static SingleNodeOrchestrator newInstance(String pakID, PakService pakService, PakProps pakProps, List<UpgradeOperation> operations) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      if (pakService == null) {
         throw new IllegalArgumentException("pakService is null");
      }
      if (pakProps == null) {
         throw new IllegalArgumentException("pakProps is null");
      }
      if (operations == null) {
         throw new IllegalArgumentException("operations is null");
      }
      // The status is created before the claim so that the same object can go into the map and
      // also be handed to releasePakID if the cleanup below fails.
      SNOStatus snoStatus = new SNOStatus().setCurrentOperation(OperationName.UNKNOWN);
      // The check and the put happen under the map lock, so two callers for the same PAK ID cannot
      // both claim it. The caller that loses gets a CasaException, and the map is unchanged.
      synchronized (activePakIDs) {
         if (activePakIDs.get(pakID) != null) {
            throw new CasaException("A SingleNodeOrchestrator instance is already handling PakID " + pakID);
         }
         activePakIDs.put(pakID, snoStatus);
      }
      // A failed status left from an earlier run is dropped from the orchestrator document so the
      // new run starts without it. The document is written back only when something was actually
      // removed.
      try {
         PakSupport pakSupport = pakService.getPakSupport();

         UpgradeOrchestratorDocument doc = pakSupport.retrieveUpgradeOrchestratorDocument();
         // if there is a failed state for this PAK, then get rid of it
         if (doc.removeCasaPakStatus(pakID) != null) {
            pakSupport.updateUpgradeOrchestratorDocument(doc);
         }
      } catch (RuntimeException e) {
         // The claim is undone before rethrowing, so the PAK ID does not stay locked with no
         // thread left to release it.
         releasePakID(pakID, snoStatus);
         throw e;
      }
      SingleNodeOrchestrator sno = new SingleNodeOrchestrator(pakID, pakService, pakProps, operations);
      sno.snoStatus = snoStatus;
      return sno;
   }

   /**
    * Removes the entry only if it is still the given status object. A release by an old instance
    * therefore cannot free an ID that clobber freed and a new instance has since claimed.
    */
   private static void releasePakID(String pakID, SNOStatus status) {
      synchronized (activePakIDs) {
         if (activePakIDs.get(pakID) == status) {
            activePakIDs.remove(pakID);
         }
      }
   }

   private SingleNodeOrchestrator(String pakID, PakService pakService, PakProps pakProps, List<UpgradeOperation> operations) {
      this.pakID = pakID;
      this.pakService = pakService;
      this.pakProps = pakProps;
      this.operations = operations;
      this.orchestratorActionsAudit = OrchestratorActionsAudit.instance;
   }

   /**
    * The finally block always frees the PAK ID if this instance still holds it, even on Errors, so
    * a later newInstance for it can succeed.
    */
   @Override
   public void run() {
        actionLog.info("Entering SingleNodeOrchestrator for PakID {}", pakID);
        try {
           orchestrateOneRequest();
        }
        catch (RuntimeException e) {
           // Any RuntimeException that escapes orchestrateOneRequest is logged here, so the thread
           // ends normally and the finally block still runs.
           actionLog.error("run() method, uncaught exception " + e.getClass().getName() + ": " + e.getMessage(), e);
        }
        finally {
           releasePakID(pakID, snoStatus);
        }
        actionLog.info("Leaving SingleNodeOrchestrator for PakID {}", pakID);
   }

   /**
    * Turns failures into records. A PakInstallFailedException is only audited and logged. Any
    * other RuntimeException is audited and then stored in the orchestrator document as a failed
    * CasaPakStatus, with message key upgrade.pak.failed.casa_single_node_orchestrator and expected
    * state UNKNOWN.
    */
   private void orchestrateOneRequest() {
      try
      {
         orchestratePak();
      }
      catch (PakInstallFailedException exc)
      {
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "PakInstallFailedException when performing orchestrator action , reason is " + exc.getMessage());
         actionLog.info(exc.toString());
      }
      catch (RuntimeException e)
      {
    	 orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "RuntimeException when performing orchestrator action , reason is " + e.getMessage());
         // add/update UpgradeOrchestratorDocument and stop trying
         class PostProcessing {
            void handleRuntimeException(RuntimeException e, String pakID) {
               try
               {
                  actionLog.warn("Could not install pak ID {}. Exception {}", pakID, e.toString());
                  actionLog.info("Could not install pak ID " + pakID, e);
                  // if we do not know the original PAK action, then set it to this value
                  PakState expectedState = PakState.UNKNOWN;
                  String failedMessageKey = "upgrade.pak.failed.casa_single_node_orchestrator";
                  UpgradeOrchestratorDocument.CasaPakStatus casaStatus = new UpgradeOrchestratorDocument.CasaPakStatus().setFailedMessageKey(failedMessageKey).setExpectedPakState(expectedState);
                  UpgradeOrchestratorDocument doc = pakService.getPakSupport().retrieveUpgradeOrchestratorDocument();
                  doc.putCasaPakStatus(pakID, casaStatus);
                  pakService.getPakSupport().updateUpgradeOrchestratorDocument(doc);
               }
               catch (RuntimeException cleanupException)
               {
                  // Failures while writing the failed status are only logged, so the cleanup
                  // exception does not replace or hide the original one.
                  actionLog.warn("Exception while cleaning up: {}", cleanupException.toString());
                  actionLog.info("Exception while cleaning up", cleanupException);
               }
            }
         };
         PostProcessing methods = new PostProcessing();
         methods.handleRuntimeException(e, pakID);
      }
   }

   private void orchestratePak() {
	  
	  orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "SingleNodeOrchestrator");
      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "start -- install");
	  
      List<String> operationsToBePerformed = new ArrayList<String>(2000);
      for (UpgradeOperation operation : operations) operationsToBePerformed.add(operation.getOperationName().name());
      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "operations " + operationsToBePerformed);

      for (UpgradeOperation operation : operations)
      {   
         // Under the lock, the loop stops before this operation if clobber or another instance has
         // changed the entry. Otherwise it publishes a fresh status naming this operation, so
         // getCurrentAction reports it.
         synchronized (activePakIDs) {
            if (activePakIDs.get(pakID) != snoStatus) {
               departFromThread = true;
               break;
            }
            snoStatus = new SNOStatus().setCurrentOperation(operation.getOperationName());
            activePakIDs.put(pakID, snoStatus);
         }
         
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "start -- " + operation.getOperationName());
         
         // The call is skipped when the PAK is already at or past this operation's expected state.
         // A null status means nothing is known yet, so the operation runs.
         Status status = pakService.findStatus(pakID, null);
         if (status == null || status.getState().compareTo(operation.getExpectedState()) < 0)
         {   
            actionLog.debug("execution operation {} for pakID {}", operation.getOperationName(), pakID);
            
            orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "invoking operation on eligible slices, expected_state: " + operation.getExpectedState() );
           
            FailureRecoveryUtility recovery = new FailureRecoveryUtility();

            class OperateOnSlice implements FailureRecoveryUtility.Retriable {
               private final UpgradeOperation op;
               OperateOnSlice(UpgradeOperation op) {
                  this.op = op;
               }
               @Override
               public Object execute() {
               // call the operation on this node ("localhost", unless the node has an address of its own, casa.host)
                  op.operateOnSlice(pakID, pakService.getWebappInfo().getServerName());
                  // we are just waiting for it to not throw an exception
                  return null;
               }
            };
            OperateOnSlice operateOnSlice = new OperateOnSlice(operation);

            // Passes Integer.MAX_VALUE as the attempt limit and pakProps.getRetryMs() as the retry
            // interval, so it keeps retrying until operateOnSlice returns without throwing.
            recovery.retry(operateOnSlice, "PakID=" + pakID + ": attempt failed operateOnSlice"
                  , Integer.MAX_VALUE, pakProps.getRetryMs());
         }
         else
         {
            actionLog.debug("Skipping operation {} because of its PAK state ={}", operation.getOperationName(), status);
            
            orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "operation will not run on the node ");
         }
         
         // Runs whether or not the operation was invoked, so a step ends only when the state is
         // confirmed, the instance departs, or the install fails.
         waitForExpectedState(operation, pakID);
         
         orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "finished -- " + operation.getOperationName());
         
         // departFromThread can only have been set inside waitForExpectedState at this point,
         // because the ownership check above leaves the loop directly.
         if (departFromThread)
         {
            actionLog.debug("Departing from thread for PakID {}", pakID);
            break;
         }
      }
      orchestratorActionsAudit.appendToUpgradeOrchestratorStatusFile(pakID, "finished -- install");
   }
   
   /**
    * Polls findStatus every pakProps.getRetryMs() milliseconds until the state is at or past the
    * expected one. A FAILED install status throws PakInstallFailedException, and an interrupt
    * becomes an IllegalStateException. A missing map entry sets departFromThread, so the loop ends
    * after the current pass.
    */
   private void waitForExpectedState(UpgradeOperation operation, String pakID) {
      boolean reachedState = false;
      PakState expectedState = operation.getExpectedState();
      int warnCounter = 0;
      while (!reachedState && !departFromThread)
      {
         ++warnCounter;
         // Warns once every getWarningCount polls. With a count of 5, the warning fires on polls
         // 5, 10, 15 and so on, because the counter is reset to 0 each time. The count must not be
         // zero, since the modulo would throw ArithmeticException.
         if (warnCounter % pakProps.getWarningCount() == 0)
         {
            warnCounter = 0;
            actionLog.warn("{}, waiting for Pak state of {}, pakID={}"
                  , operation.getClass().getName(), expectedState, pakID);
         }
         try
         {
            Thread.sleep(pakProps.getRetryMs());
         }
         catch (InterruptedException e)
         {
            throw new IllegalStateException("Unexpected interrupt", e);
         }
         Status status = pakService.findStatus(pakID, null);
         // A null status neither ends nor fails the wait, so polling continues.
         if (status != null)
         {
            if (status.getState().compareTo(operation.getExpectedState()) >= 0)
            {
               reachedState = true;
            }
            else if (status.getInstallStatus() == InstallStatus.FAILED)
            {
               throw new PakInstallFailedException(pakID, status.toString());
            }
         }
         actionLog.debug("Operation {}, reachedState={}, pakID={}, counter={}"
               , operation.getClass().getName(), reachedState, pakID, warnCounter);
         // This is where removal by clobber or clearPakIDs is noticed during a wait.
         if (activePakIDs.get(pakID) == null)
         {
            departFromThread = true;
         }
      }
   }

   /**
    * Reports the action of the operation the PAK's orchestrator is currently on. Before the first
    * operation starts, this is the action of OperationName.UNKNOWN. With no active orchestrator,
    * it is PakAction.UNKNOWN.
    */
   static PakAction getCurrentAction(String pakID) {
      PakAction result = PakAction.UNKNOWN;
      SNOStatus s = activePakIDs.get(pakID);
      if (s != null) {
         result = s.getCurrentOperation().getAction();
      }
      return result;
   }

   /**
    * Call to remove a particular PAK ID from the active cache, which will cause
    * the thread actually running the SingleNodeOrchestrator to go away.
    *
    * @param pakID
    *           PAK ID.
    */
   static void clobber(String pakID) {
      // this will cause one of the loops to stop
      synchronized (activePakIDs) {
         // Removing the entry is the whole signal. The running instance notices the missing entry
         // at its next check, which can be up to one retry interval later.
         if (activePakIDs.get(pakID) != null) {
            actionLog.info("Informing SingleNodeOrchestrator to stop for pakID {}", pakID);
            activePakIDs.remove(pakID);
         }
      }
   }

   /**
    * Clears out the map of active PAK IDs.
    */
   protected static void clearPakIDs() {
      // Every running orchestrator sees its entry gone and departs, just as clobber would cause
      // for each ID.
      activePakIDs.clear();
   }
}
