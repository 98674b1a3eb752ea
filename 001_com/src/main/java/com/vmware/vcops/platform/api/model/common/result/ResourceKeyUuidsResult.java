/*
 * Holds a collection of ResourceKeyUuid values, or else an error message and tracer with the
 * collection left null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.util.Collection;

public class ResourceKeyUuidsResult extends PlatformResult {
   private static final long serialVersionUID = 1286759133215312908L;
   private Collection<ResourceKeyUuid> resourceKeyUuids;

   public ResourceKeyUuidsResult(Collection<ResourceKeyUuid> resourceKeyUuids) {
      this.resourceKeyUuids = resourceKeyUuids;
   }

   public ResourceKeyUuidsResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   public Collection<ResourceKeyUuid> getResourceKeyUuids() {
      return resourceKeyUuids;
   }

   @Override
   public String toString() {
      StringBuilder result = new StringBuilder();
      // Appends the class name directly followed by the collection's own text, with no separator.
      // A null collection prints as the word null right after the name.
      return result.append(this.getClass().getSimpleName()).append(resourceKeyUuids).toString();
   }
}
