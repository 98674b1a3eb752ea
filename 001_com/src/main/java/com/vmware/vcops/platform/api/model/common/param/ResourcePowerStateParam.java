/*
 * Carries a set of resource UUIDs as one serializable request, storing the caller's set as given,
 * null included.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class ResourcePowerStateParam implements Serializable {

   private static final long serialVersionUID = -6774366169083828187L;

   public final Set<UUID> resourceUuids;
   
   public ResourcePowerStateParam(Set<UUID> resourceUuids) {
      this.resourceUuids = resourceUuids;
   }
}
