/*
 * Wraps a set of ResourceKindKey values that identify resource kinds; the convenience constructors
 * build a one-element set from a key, or from an adapter kind and resource kind pair.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class ResourceKindIdentsParam implements Serializable {

   private static final long serialVersionUID = -4970810135736865008L;

   private final Set<ResourceKindKey> resourceKindKeys;

   public ResourceKindIdentsParam() {
      // The no-arg form leaves the set null, so callers of the getter must handle null.
      resourceKindKeys = null;
   }

   public ResourceKindIdentsParam(String adapterKind, String resourceKind) {
      this(new ResourceKindKey(adapterKind, resourceKind));
   }

   public ResourceKindIdentsParam(ResourceKindKey resourceKindKey) {
      // Collections.singleton returns an immutable one-element set, so no keys can be added to it
      // later.
      this(Collections.singleton(resourceKindKey));
   }

   public ResourceKindIdentsParam(Set<ResourceKindKey> resourceKindKeys) {
      this.resourceKindKeys = resourceKindKeys;
   }

   public Set<ResourceKindKey> getResourceKindKeys() {
      return resourceKindKeys;
   }
}
