/*
 * Implements the placement service by forwarding each call to a PlatformExecutor, passing the
 * interface, the method name as a string, the stored user context and then the call's arguments.
 * Each method casts the executor's result to its declared return type. Any exception, including a
 * failed cast, is logged and replaced by a fallback. The fallback is an empty output object, an
 * empty HashMap, an UNKNOWN-status result, or -1 for the count. Callers therefore see a failure
 * only in the log, not in the value returned. The executor and context are set once at
 * construction and used by every call.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.placement.BalanceStatusResult;
import com.vmware.vcops.platform.api.model.placement.OptimizationStatus;
import com.vmware.vcops.platform.api.model.placement.OptimizationStatusResult;
import com.vmware.vcops.platform.api.model.placement.PlacementInput;
import com.vmware.vcops.platform.api.model.placement.PlacementOutput;
import com.vmware.vcops.platform.api.model.placement.PlacementTargetGrid;
import com.vmware.vcops.platform.api.model.placement.PlacementTargetInput;
import com.vmware.vcops.platform.api.model.placement.planning.PlacementPlanningInput;
import com.vmware.vcops.platform.api.model.placement.planning.PlacementPlanningOutput;
import com.vmware.vcops.platform.api.model.placement.rebalance.RebalanceActions;
import com.vmware.vcops.platform.api.model.placement.rebalance.RebalanceInput;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WLPServiceClient implements WLPService {

   /**
    * A single static logger is shared by all instances.
    */
   private static Logger logger = LogManager.getLogger(WLPServiceClient.class);

   private final PlatformExecutor executor;

   /**
    * Passed as the third argument of every execute call, ahead of the method's own arguments.
    */
   private UserContext context;

   public WLPServiceClient(PlatformExecutor executor, UserContext context) {
      this.executor = executor;
      this.context = context;
   }

   @Override
   public PlacementOutput genPlacementPlan(PlacementInput input) {
      try {
         // The string must stay equal to the interface method name, since the executor gets only
         // the interface and this string to identify the call.
         return (PlacementOutput) executor.execute(WLPService.class, "genPlacementPlan", context, input);
      } catch (Exception e) {
         logException(e, "genPlacementPlan");
         // On failure the caller gets a newly constructed empty output rather than null or an
         // exception.
         return new PlacementOutput();
      }
   }

   @Override
   public RebalanceActions getRebalanceActions(RebalanceInput rebalanceInput) {
      try {
         return (RebalanceActions) executor.execute(WLPService.class, "getRebalanceActions", context, rebalanceInput);
      } catch (Exception e) {
         logException(e, "getRebalanceActions");
         return new RebalanceActions();
      }
   }

   @Override
   public PlacementTargetGrid getPlacementTargetGrid(PlacementTargetInput input) {
      try {
         return (PlacementTargetGrid) executor.execute(WLPService.class, "getPlacementTargetGrid", context, input);
      } catch (Exception e) {
         logException(e, "getPlacementTargetGrid");
         return new PlacementTargetGrid();
      }
   }

   @Override
   @Deprecated
   public Map<UUID, BalanceStatusResult> getContainerBalanceStatus(Set<UUID> containerUuids) {
      try {
         // The raw Map cast is unchecked, so mismatched key or value types are not caught here and
         // surface only when the caller reads the entries.
         return (Map) executor.execute(WLPService.class, "getContainerBalanceStatus", context, containerUuids);
      } catch (Exception e) {
         logException(e, "getContainerBalanceStatus");
         // On failure the caller gets an empty map, which looks the same as a result with no
         // containers.
         return new HashMap<UUID, BalanceStatusResult>();
      }
   }

   @Override
   @Deprecated
   public Map<UUID, OptimizationStatusResult> getContainerOptimizationStatus(Set<UUID> containerUuids) {
      try {
         return (Map) executor.execute(WLPService.class, "getContainerOptimizationStatus", context, containerUuids);
      } catch (Exception e) {
         logException(e, "getContainerOptimizationStatus");
         return new HashMap<UUID, OptimizationStatusResult>();
      }
   }

   @Override
   public Map<UUID, OptimizationStatus> getContainerOptimizationStatusSummary(Set<UUID> containerUuids) {
      try {
         return (Map) executor.execute(WLPService.class, "getContainerOptimizationStatusSummary", context,
               containerUuids);
      } catch (Exception e) {
         logException(e, "getContainerOptimizationStatusSummary");
         return new HashMap<UUID, OptimizationStatus>();
      }
}

   @Override
   public OptimizationStatusResult getDetailedContainerOptimizationStatus(UUID containerUuid) {
      try {
         return (OptimizationStatusResult) executor.execute(WLPService.class, "getDetailedContainerOptimizationStatus",
               context, containerUuid);
      } catch (Exception e) {
         logException(e, "getDetailedContainerOptimizationStatus");
         // On failure the caller gets a result with UNKNOWN status instead of an empty object.
         return new OptimizationStatusResult(OptimizationStatus.UNKNOWN);
      }
}

   @Override
   public int getEstimatedConsolidationCount(UUID containerUuid, ResourceKindKey providerResourceKindKey) {
      try {
         // If the executor returns null, unboxing the Integer throws NullPointerException, and the
         // catch turns that into -1 as well.
         return (Integer) executor.execute(WLPService.class, "getEstimatedConsolidationCount",
               context, containerUuid, providerResourceKindKey);
      } catch (Exception e) {
         logException(e, "getEstimatedConsolidationCount");
         // -1 is the error value documented on the interface method.
         return -1;
      }
   }
   
   @Override
   public PlacementPlanningOutput genPlanningInfo(PlacementPlanningInput placementPlanningInput) {
      try {
         return (PlacementPlanningOutput) executor.execute(WLPService.class, "genPlanningInfo", context,
               placementPlanningInput);
      } catch (Exception e) {
         logException(e, "genPlanningInfo");
         return new PlacementPlanningOutput();
      }
   }

   /**
    * The message is logged at error level without a stack trace, then again at info level with the
    * exception, so the trace appears only when info logging is enabled.
    */
   private void logException(Exception e, String funcName) {
      // If the exception has no message, getMessage() returns null, and the text ends in "null".
      String msg = "Failed to execute function " + funcName + " : " + e.getMessage();
      logger.error(msg);
      logger.info(msg, e);
   }
}
