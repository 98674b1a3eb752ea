/*
 * Serializable holder pairing an id with a set of privilege keys, filled either through the
 * two-argument constructor or through the no-argument constructor and setters. The set is stored
 * and returned as the same reference, so later changes by a caller show through.
 */
package com.vmware.vcops.platform.common;

import java.io.Serializable;
import java.util.Set;

public class PermissionCheckStatus implements Serializable {

   private static final long serialVersionUID = -7200379322653409579L;
   String id;
   Set<String> privilegeKeys;

   public PermissionCheckStatus() {
   }

   public PermissionCheckStatus(String id, Set<String> privilegeKeys) {
      this.id = id;
      this.privilegeKeys = privilegeKeys;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setPrivilegeKeys(Set<String> privilegeKeys) {
      this.privilegeKeys = privilegeKeys;
   }

   public static long getSerialversionuid() {
      return serialVersionUID;
   }

   public String getId() {
      return id;
   }

   public Set<String> getPrivilegeKeys() {
      return privilegeKeys;
   }
}
