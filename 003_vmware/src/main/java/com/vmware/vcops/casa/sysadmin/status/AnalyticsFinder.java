/*
 * Reports whether the local slice is still waiting for the analytics service to start, as one link
 * in the StatusFinder chain. For a slice whose enabled role is neither remote collector nor
 * witness, find asks the suite API for the cluster state, picks this slice's entry out of the
 * start-status map by matching the local slice identifier, and maps that entry onto a Status. It
 * returns null when the role does not apply, or when analytics reports STARTED or an unrecognised
 * state, so that later finders decide. A failed lookup, an empty map or no matching entry all
 * yield WAITING_FOR_ANALYTICS.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStartStatus;
import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStartStatus.State;
import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStatusResponse;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.CollectionUtils;

public class AnalyticsFinder implements StatusFinder {

   private static final Logger log = LoggerFactory.getLogger(AnalyticsFinder.class);

   private RoleService roleService;
   private SuiteApiInternalService suiteApiInternalService;
   private CasaClusterManager casaClusterManager;

   @Override
   public SliceStatusInfo find() {
      // Null is the default because, under the StatusFinder contract, it means this finder does
      // not claim the slice; the role check below decides whether the finder can claim it.
      SliceStatusInfo result = null;
      // only Data Node slices can be waiting for analytics
      if (!roleService.doLocalRoleStatusRequest().getEnabled().isRemoteCollector()
            && !roleService.doLocalRoleStatusRequest().getEnabled().isWitness()) {
         // This stays null if getClusterState or the map lookup throws, and a null state later
         // falls through to WAITING_FOR_ANALYTICS rather than failing the whole status request.
         AnalyticsStartStatus analyticsState = null;
         try {
            AnalyticsStatusResponse response = suiteApiInternalService.getClusterState();
            analyticsState = findAnalyticsState(response);
         } catch (Exception e) {
            // Any exception is swallowed here and only its toString is logged, with no stack
            // trace, so a broken suite API looks the same to callers as analytics not started.
            log.warn("Could not retrieve analytics state: {}", e.toString());
         }

         // analytics does not consider the initial state to be 'not started',
         // so we will for now treat a null
         // result as 'analytics not started'

         log.info("analytics state: {}", analyticsState != null ? analyticsState.getState() : analyticsState);

         // Both a missing entry and an entry with a null state take the else branch at the bottom.
         // For example, if the map has no key equal to this slice's identifier, the result is
         // WAITING_FOR_ANALYTICS.
         if (analyticsState != null && analyticsState.getState() != null) {
            // INITIAL maps to WAITING_FOR_ANALYTICS, READY_TO_START maps to READY_TO_START, and
            // STARTING maps to STARTING. Only STARTED and unlisted states give null.
            if (State.INITIAL == analyticsState.getState()) {
               result = new SliceStatusInfo().setSliceState(Status.WAITING_FOR_ANALYTICS);
            } else if (State.READY_TO_START == analyticsState.getState()) {
               result = new SliceStatusInfo().setSliceState(Status.READY_TO_START);
            } else if (State.STARTING == analyticsState.getState()) {
               result = new SliceStatusInfo().setSliceState(Status.STARTING);
            } else if (State.STARTED == analyticsState.getState()) {
               // null result means 'analytics is running or slice state is
               // unclear, just continue'
               result = null;
            } else {
               // Unrecognised states are logged but otherwise handled exactly like STARTED, so a
               // new analytics state hands control to the next finder instead of blocking the
               // slice.
               log.warn("Unexpected analytics state {} - treating it as 'STARTED'",
                     analyticsState.getState());
               result = null;
            }
         } else {
            // This covers both a null analyticsState (lookup failed, map empty or no match) and a
            // present entry whose state is null.
            result = new SliceStatusInfo().setSliceState(Status.WAITING_FOR_ANALYTICS);
         }
      }

      return result;
   }

   /**
    * From the given AnalyticsStatusResponse, which has a map from slice id to
    * analytics state, extract the analytics state for this slice.
    */
   private AnalyticsStartStatus findAnalyticsState(AnalyticsStatusResponse statusResponse) {
      // CollectionUtils.isEmpty is true for a null map as well as an empty one, so both end here
      // without touching the cluster manager.
      if (CollectionUtils.isEmpty(statusResponse.getStartStatusMap())) {
         log.info("findAnalyticsState: start status map is empty");
         return null;
      }

      // The local slice identifier is compared with each key using equals, which is case-sensitive
      // and exact. The scan returns on the first match, and because map keys are unique there is
      // at most one.
      Slice thisSlice = casaClusterManager.getLocalSlice();
      log.info("findAnalyticsState: this slice id {}", thisSlice.getSliceIdentifier());

      for (Map.Entry<String, AnalyticsStartStatus> entry : statusResponse.getStartStatusMap()
            .entrySet()) {
         log.info("findAnalyticsState: analytics id {}, state {}", entry.getKey(),
               entry.getValue());
         if (thisSlice.getSliceIdentifier().equals(entry.getKey())) {
            return entry.getValue();
         }
      }

      // Reaching here means no key equals the local slice identifier; the caller treats that as
      // waiting for analytics.
      return null;
   }

   public RoleService getRoleService() {
      return roleService;
   }

   @Required
   public AnalyticsFinder setRoleService(RoleService roleService) {
      this.roleService = roleService;
      return this;
   }

   public SuiteApiInternalService getSuiteApiInternalService() {
      return suiteApiInternalService;
   }

   @Required
   public AnalyticsFinder setSuiteApiInternalService(SuiteApiInternalService providerApiService) {
      this.suiteApiInternalService = providerApiService;
      return this;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   @Required
   public AnalyticsFinder setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }
}
