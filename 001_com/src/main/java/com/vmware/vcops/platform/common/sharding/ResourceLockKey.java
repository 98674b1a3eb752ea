/*
 * Lock key for one integer resource id. Equality and hash depend only on that id and the exact
 * class, so two keys for the same id match in hash-based collections.
 */
package com.vmware.vcops.platform.common.sharding;

public class ResourceLockKey extends LockKey {

   private static final long serialVersionUID = 6150126551179688635L;
   private final int resourceId;

   public ResourceLockKey(int resourceId) {
      this.resourceId = resourceId;
   }

   @Override
   public int hashCode() {
      return resourceId;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      // getClass is compared instead of using instanceof, so a subclass instance never equals a
      // ResourceLockKey with the same id.
      if (o == null || getClass() != o.getClass()) return false;

      ResourceLockKey resourceLockKey = (ResourceLockKey) o;

      if (resourceId != resourceLockKey.resourceId) return false;

      return true;
   }

   @Override
   public String toString() {
      return "Resource " + resourceId;
   }

   public int getResourceId() {
      return resourceId;
   }
}
