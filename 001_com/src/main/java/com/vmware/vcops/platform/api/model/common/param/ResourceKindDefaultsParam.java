/*
 * Carries per-resource-kind default flags, keyed by ResourceKindKey, together with an optional set
 * of LDUID values, as one serializable request object. Each ResourceKindDefault holds two final
 * booleans. The outer map field is final as a reference, but its entries can still be added or
 * replaced.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ResourceKindDefaultsParam implements Serializable {

   private static final long serialVersionUID = -6536130113026525432L;

   public final Map<ResourceKindKey, ResourceKindDefault> resourceKindDefaults;

   private Set<LDUID> lduIds;

   public ResourceKindDefaultsParam() {
      // A TreeMap keeps entries in the keys' natural order, so keys put here must be mutually
      // comparable.
      resourceKindDefaults = new TreeMap<ResourceKindKey, ResourceKindDefault>();
   }

   public ResourceKindDefaultsParam(Map<ResourceKindKey, ResourceKindDefault> resourceKindDefaults) {
      this.resourceKindDefaults = resourceKindDefaults;
   }

   public void setLduIds(Set<LDUID> lduIds) {
      this.lduIds = lduIds;
   }

   public Set<LDUID> getLduIds() {
      return lduIds;
   }

   public static class ResourceKindDefault implements Serializable {

      private static final long serialVersionUID = -17342647856256021L;

      public final boolean dtEnabled;
      public final boolean earlyWarningEnabled;

      public ResourceKindDefault(boolean dtEnabled, boolean earlyWarningEnabled) {
         this.dtEnabled = dtEnabled;
         this.earlyWarningEnabled = earlyWarningEnabled;
      }
   }
}
