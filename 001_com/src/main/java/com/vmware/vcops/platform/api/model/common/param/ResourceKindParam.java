/*
 * Describes a resource kind to create or update: adapter kind, resource kind, display name, type,
 * subtype, a show-tag flag and an optional LDUID set. The constructor rejects null or empty
 * strings for the three names but accepts a null type and subtype. Two factories pin the adapter
 * kind to "Container" and differ only in the type and subtype they fill in, one for group kinds
 * and one for tag kinds.
 */
package com.vmware.vcops.platform.api.model.common.param;

import static com.galvarex.alive.common.util.CommonConstants.ResourceKindSubtype.GROUP_RULES_MANAGED;
import static com.galvarex.alive.common.util.CommonConstants.ResourceKindType.GROUP;
import static com.galvarex.alive.common.util.CommonConstants.ResourceKindType.TAG;

import com.galvarex.alive.common.util.CommonConstants.ResourceKindSubtype;
import com.galvarex.alive.common.util.CommonConstants.ResourceKindType;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Set;

public class ResourceKindParam implements Serializable {

   private static final long serialVersionUID = 2782479591230681189L;

   public final String adapterKind;
   public final String resourceKind;
   public final String resourceKindName;
   public final ResourceKindType type;
   public final ResourceKindSubtype subtype;
   public final boolean showTag;

   private Set<LDUID> lduIds;

   public ResourceKindParam(String adapterKind, String resourceKind, String resourceKindName,
                            ResourceKindType type, ResourceKindSubtype subtype, boolean showTag) {
      // The checks run in field order and the first failure throws, so no partly built object
      // escapes.
      if (adapterKind == null || adapterKind.isEmpty()) {
         throw new IllegalArgumentException("AdapterKind cannot be null or empty");
      }
      this.adapterKind = adapterKind;
      if (resourceKind == null || resourceKind.isEmpty()) {
         throw new IllegalArgumentException("ResourceKind cannot be null or empty");
      }
      this.resourceKind = resourceKind;
      if (resourceKindName == null || resourceKindName.isEmpty()) {
         throw new IllegalArgumentException("ResourceKindName cannot be null or empty");
      }
      this.resourceKindName = resourceKindName;
      this.type = type;
      this.subtype = subtype;
      this.showTag = showTag;
   }

   /**
    * Group kinds always carry the GROUP type with the GROUP_RULES_MANAGED subtype.
    */
   public static ResourceKindParam constructGroupKindParam(String resourceKind, String resourceKindName, boolean showTag){
      return new ResourceKindParam("Container",
              resourceKind, resourceKindName, GROUP, GROUP_RULES_MANAGED, showTag);
   }

   public static ResourceKindParam constructTagKindParam(String resourceKind, String resourceKindName, boolean showTag){
      // Tag kinds carry the TAG type and no subtype, so subtype is null.
      return new ResourceKindParam("Container",
              resourceKind, resourceKindName, TAG, null, showTag);
   }

   public void setLduIds(Set<LDUID> lduIds) {
      this.lduIds = lduIds;
   }

   public Set<LDUID> getLduIds() {
      return lduIds;
   }
}
