/*
 * Filters a property read to a set of resources at one point in time, optionally narrowed by
 * property names and property instance names. Null name sets mean no narrowing. The collections
 * are stored as passed, without copying or null checks.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public class ResourcePropertiesFilterParam implements Serializable {

   private static final long serialVersionUID = 6956917881656797077L;
   
   /**
    * These fields are package-private, so classes in this package can read them without the
    * getters.
    */
   final Collection<UUID> resourceUuids;
   final Set<String> propertyNames;
   final Set<String> propertyInstanceNames;
   /**
    * Unlike the other fields this one is not final, but nothing in this class changes it after
    * construction.
    */
   long atTime;

   /**
    * No propertyNames and propertyInstanceNames filter => return all property names
    */
   public ResourcePropertiesFilterParam(Collection<UUID> resourceUuids, long atTime) {
      this(resourceUuids, null, null, atTime);
   }

   public ResourcePropertiesFilterParam(Collection<UUID> resourceUuids, Set<String> propertyNames,
         Set<String> propertyInstanceNames, long atTime) {
      this.resourceUuids = resourceUuids;
      this.propertyNames = propertyNames;
      this.propertyInstanceNames = propertyInstanceNames;
      this.atTime = atTime;
   }

   public Collection<UUID> getResourceUuids() {
      return resourceUuids;
   }

   public Set<String> getPropertyNames() {
      return propertyNames;
   }

   public Set<String> getPropertyInstanceNames() {
      return propertyInstanceNames;
   }

   public long getAtTime() {
      return atTime;
   }
}
