/*
 * Describes one resource kind to delete, identified by an adapter kind and a resource kind, with a
 * force flag and an optional LDUID set. The constructor validates both names up front, so a built
 * instance never holds a null or empty kind.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Set;

public class ResourceKindDeleteParam implements Serializable {

   private static final long serialVersionUID = 2782479591230681189L;

   public final String adapterKind;
   public final String resourceKind;
   public final boolean forceDelete;

   private Set<LDUID> lduIds;

   public ResourceKindDeleteParam(String adapterKind, String resourceKind) {
      this(adapterKind, resourceKind, false);
   }
   public ResourceKindDeleteParam(String adapterKind, String resourceKind, boolean forceDelete) {
      // The checks run in field order, so a call with both names empty reports the adapter kind
      // first.
      if (adapterKind == null || adapterKind.isEmpty()) {
         throw new IllegalArgumentException("AdapterKind cannot be null or empty");
      }
      this.adapterKind = adapterKind;
      if (resourceKind == null || resourceKind.isEmpty()) {
         throw new IllegalArgumentException("ResourceKind cannot be null or empty");
      }
      this.resourceKind = resourceKind;
      this.forceDelete = forceDelete;
   }

   public static ResourceKindDeleteParam constructResourceKindDelete(String resourceKind) {
      return constructResourceKindDelete(resourceKind, false);
   }
   /**
    * Fixes the adapter kind to the literal "Container"; a null or empty resourceKind still throws
    * from the constructor.
    */
   public static ResourceKindDeleteParam constructResourceKindDelete(String resourceKind, boolean forceDelere){
      return new ResourceKindDeleteParam("Container",
              resourceKind, forceDelere);
   }

   public void setLduIds(Set<LDUID> lduIds) {
      this.lduIds = lduIds;
   }

   public Set<LDUID> getLduIds() {
      return lduIds;
   }
}
