/*
 * Serializable request listing the resources whose forecast confidence intervals are wanted; the
 * set is kept as passed, in a public final field.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class ForecastConfidenceIntervalQueryParam implements Serializable {
   private static final long serialVersionUID = 8119650190643884492L;
   
   public final Set<UUID> resourceUuids;
   
   public ForecastConfidenceIntervalQueryParam(Set<UUID> resourceUuids) {
      this.resourceUuids = resourceUuids;
   }

}
