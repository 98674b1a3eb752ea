/*
 * Accumulates two independent sets of UUIDs, plain resource IDs and adapter instance resource IDs,
 * for a start or stop request. Each set is created lazily on its first non-empty add, and until
 * then its getter returns an immutable empty set.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class StartStopParam implements Serializable {
   private static final long serialVersionUID = -9006196416889831927L;

   private Set<UUID> resourceIds = null, aiResourceIds = null;

   /**
    * Once populated, returns the internal set itself, so changes made through it alter this
    * object.
    */
   public Set<UUID> getResourceIds() {
      return (this.resourceIds != null ? this.resourceIds : Collections.<UUID> emptySet());
   }

   public Set<UUID> getAdapterInstanceResourceIds() {
      return (this.aiResourceIds != null ? this.aiResourceIds : Collections.<UUID> emptySet());
   }

   /**
    * Returns true only when the ID was not already present; a null ID returns false and adds
    * nothing.
    */
   public boolean addResourceId(final UUID resourceId) {
      boolean result = false;
      if (resourceId != null) {
         result = addResourceId(Collections.singleton(resourceId));
      }
      return result;
   }

   /**
    * Null or empty input returns false without allocating the set. Only the collection itself is
    * checked, so null elements inside it are added as well.
    */
   public boolean addResourceId(final Collection<UUID> resourceIds) {
      boolean result = false;
      if (resourceIds != null && resourceIds.size() > 0) {
         if (this.resourceIds == null) {
            this.resourceIds = new HashSet<UUID>();
         }
         result = this.resourceIds.addAll(resourceIds);
      }
      return result;
   }

   public boolean addAdapterInstanceResourceId(final UUID aiResourceId) {
      boolean result = false;
      if (aiResourceId != null) {
         result = addAdapterInstanceResourceId(Collections.singleton(aiResourceId));
      }
      return result;
   }

   public boolean addAdapterInstanceResourceId(final Collection<UUID> aiResourceIds) {
      boolean result = false;
      if (aiResourceIds != null && aiResourceIds.size() > 0) {
         if (this.aiResourceIds == null) {
            this.aiResourceIds = new HashSet<UUID>();
         }
         result = this.aiResourceIds.addAll(aiResourceIds);
      }
      return result;
   }
}
