/*
 * Holds a unit lookup for one resource kind, narrowed either by attribute keys or by unit ids.
 * Each public constructor fills one of these sets and leaves the other null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;

public class UnitsSearchParam implements Serializable {

   private static final long serialVersionUID = -2858763488064227570L;
   public final ResourceKindKey resourceKindKey;
   public final Set<AttributeKey> attributeKeys;
   public final Set<String> unitIds;
   /**
    * A mutable flag that starts false, unlike the final fields set at construction.
    */
   public boolean retrieveAllLocalizedNames = false;

   public UnitsSearchParam(ResourceKindKey resourceKindKey, Set<AttributeKey> resourceKindAttributeKeys) {
      this(resourceKindKey, null, resourceKindAttributeKeys);
   }

   /**
    * The unit ids come first here and the attribute keys come second in the other overload. Both
    * sets would erase to the same Set type, so the differing order is what keeps the two
    * signatures distinct.
    */
   public UnitsSearchParam(Set<String> unitIds, ResourceKindKey resourceKindKey) {
      this(resourceKindKey, unitIds, null);
   }

   private UnitsSearchParam(ResourceKindKey resourceKindKey, Set<String> unitIds,
         Set<AttributeKey> resourceKindAttributeKeys) {
      this.resourceKindKey = resourceKindKey;
      this.attributeKeys = resourceKindAttributeKeys;
      this.unitIds = unitIds;
   }

}
