package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.placementplan.PlacementPlan;
import com.vmware.vcops.platform.api.model.placementplan.PlacementRecommendation;
import com.vmware.vcops.platform.api.model.placementplan.PlacementRequest;
import com.vmware.vcops.platform.api.model.placementplan.PlacementReservedCapacity;

import java.util.List;
import java.util.UUID;

/**
 * The client implementation logs failures instead of throwing. A null from create, get or the list
 * methods can therefore mean a remote failure.
 */
public interface PlacementService {

   /**
    * @param request to use
    * @return new plan
    */
   public PlacementRecommendation create(PlacementRequest request);

   /**
    * @param plan to update
    */
   public void update(PlacementPlan plan);

   /**
    * @param plan to delete
    */
   public void delete(PlacementPlan plan);

   /**
    * @param id - get placement plan
    * @return the requested plan
    */
   public PlacementPlan get(UUID id);

   /**
    * @return all the placement plans
    */
   public List<PlacementPlan> getAllPlans();

   /**
    * @return all the placement reserved capacity
    */
   public PlacementReservedCapacity getAllReservedCapacity();

}
