/*
 * Names a starting point for a resource kind hierarchy lookup, either a resource key UUID or an
 * adapter kind, together with a traversal depth. Every public constructor funnels into the private
 * one, which is the only place depth is checked. Where no depth is given, it defaults to 10.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;

public class ResourceKindHierarchyParam implements Serializable {

   private static final long serialVersionUID = 5451345720443352843L;

   public final ResourceKeyUuid resKeyUuid;
   public final int depth;
   public final String adapterKind;

   public ResourceKindHierarchyParam() {
      this(null, 10, null);
   }

   public ResourceKindHierarchyParam(ResourceKeyUuid resKeyUuid) {
      this(resKeyUuid, 10);
   }

   public ResourceKindHierarchyParam(ResourceKeyUuid resKeyUuid, int depth) {
      this(resKeyUuid, depth, null);
   }

   public ResourceKindHierarchyParam(String adapterKind) {
      this(null, 10, adapterKind);
   }

   private ResourceKindHierarchyParam(ResourceKeyUuid resKeyUuid, int depth, String adapterKind) {
      // Both bounds are inclusive: depth 0 and 10 pass, while -1 or 11 throw.
      if (depth < 0 || depth > 10) {
         throw new IllegalArgumentException("depth must be in [0, 10] range.");
      }

      this.resKeyUuid = resKeyUuid;
      this.depth = depth;
      this.adapterKind = adapterKind;
   }
}
