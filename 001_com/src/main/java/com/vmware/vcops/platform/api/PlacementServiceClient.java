/*
 * Remote client for PlacementService: each method forwards to PlatformExecutor.execute with the
 * interface class, the method name as a string, the current UserContext and its arguments, then
 * casts the returned object to the declared type. Any exception is caught and passed to
 * logException, so failures never reach the caller; getters then return null, and update and
 * delete return silently. setUserContext replaces the context used by later calls.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.placementplan.PlacementPlan;
import com.vmware.vcops.platform.api.model.placementplan.PlacementRecommendation;
import com.vmware.vcops.platform.api.model.placementplan.PlacementRequest;
import com.vmware.vcops.platform.api.model.placementplan.PlacementReservedCapacity;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;
import java.util.UUID;

public class PlacementServiceClient implements PlacementService {

   private static Logger logger = LogManager.getLogger(PlacementServiceClient.class);

   private final PlatformExecutor executor;

   private UserContext context;

   public PlacementServiceClient(PlatformExecutor executor, UserContext context) {
      this.executor = executor;
      this.context = context;
   }

   public void setUserContext(UserContext context) {
      this.context = context;
   }

   @Override
   public PlacementRecommendation create(PlacementRequest request) {
      try {
         // The name string must match the PlacementService method; a returned object of another
         // type raises ClassCastException, which is caught like any other failure.
         return (PlacementRecommendation) executor.execute(PlacementService.class, "create", context, request);
      } catch (Exception e) {
         logException(e, "create");
      }
      return null;
   }

   @Override
   public void update(PlacementPlan plan) {
      try {
         executor.execute(PlacementService.class, "update", context, plan);
      } catch (Exception e) {
         logException(e, "update");
      }
   }

   @Override
   public void delete(PlacementPlan plan) {
      try {
         executor.execute(PlacementService.class, "delete", context, plan);
      } catch (Exception e) {
         logException(e, "delete");
      }
   }

   @Override
   public List<PlacementPlan> getAllPlans() {
      try {
         // Raw cast: only the List type is checked here, not its elements.
         return (List) executor.execute(PlacementService.class, "getAllPlans", context);
      } catch (Exception e) {
         logException(e, "getAllPlans");
      }
      return null;
   }

   @Override
   public PlacementPlan get(UUID id) {
      try {
         return (PlacementPlan) executor.execute(PlacementService.class, "get", context, id);
      } catch (Exception e) {
         logException(e, "get");
      }
      return null;
   }

   @Override
   public PlacementReservedCapacity getAllReservedCapacity() {
      try {
         return (PlacementReservedCapacity) executor.execute(PlacementService.class, "getAllReservedCapacity",
                                                             context);
      } catch (Exception e) {
         logException(e, "getAllReservedCapacity");
      }
      return null;
   }

   private void logException(Exception e, String funcName) {
      // A null exception message appears as the text null.
      String msg = "Failed to execute function " + funcName + " : " + e.getMessage();
      logger.error(msg);
      logger.info(msg, e);
   }

}
