/*
 * Serializable request carrying a list of resource UUIDs; the list is null until setResourceUuids
 * is called, since no constructor fills it.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class CapacitySummaryParam implements Serializable {
   private static final long serialVersionUID = 5851502596569582366L;
   private List<UUID> resourceUuids;

   public List<UUID> getResourceUuids() {
      return resourceUuids;
   }

   public void setResourceUuids(List<UUID> resourceUuids) {
      this.resourceUuids = resourceUuids;
   }


}
