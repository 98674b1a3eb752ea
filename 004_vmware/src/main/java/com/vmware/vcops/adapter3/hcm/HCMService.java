/*
 * Represents an HCM service object that holds fleets by name, each built from a list of fleet
 * services and marked active when stored.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObjectMap;

import java.util.List;

public class HCMService extends NSXObject {
   
   public HCMService(final String id, final Logger logger) {
      super(id, "HCMService", logger);
   }
   
   public NSXObjectMap<Fleet> getFleets() {
      return fleets;
   }
   
   /**
    * Builds the fleet with this service as its parent, adds relationships to the given services,
    * then stores it under fleetName and marks it active.
    */
   public void addFleet(List<FleetService> fleetServices, String fleetName){
      Fleet fleet = new Fleet(fleetName, this, this.logger);
      fleet.addServiceRelationships(fleetServices);
      fleets.put(fleetName,fleet);
      fleets.markActive(fleet);
   }
   
   private NSXObjectMap<Fleet> fleets = new NSXObjectMap<Fleet>();
   
}
