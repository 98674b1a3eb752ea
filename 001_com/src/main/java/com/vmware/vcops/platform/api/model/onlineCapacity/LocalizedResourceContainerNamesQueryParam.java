/*
 * Serializable request naming the resource kinds whose container names are wanted in localized
 * form; the set is kept as passed, in a public final field.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;

public class LocalizedResourceContainerNamesQueryParam implements Serializable {
   private static final long serialVersionUID = 7854961414812193L;
   
   public final Set<ResourceKindKey> resourceKindKeys;
   
   public LocalizedResourceContainerNamesQueryParam(Set<ResourceKindKey> resourceKindKeys) {
      this.resourceKindKeys = resourceKindKeys;
   }
}
