package com.vmware.vcops.kvstore.model;

import java.util.HashSet;
import java.util.Set;

/**
 * What a namespace holds: the names of its class types (empty when the namespace does not exist).
 */
public class NamespaceInfoResult extends KvStoreResult {

   private static final long serialVersionUID = 1L;

   private final Set<String> classTypes = new HashSet<String>();

   public Set<String> getClassTypes() {
      return classTypes;
   }

   public boolean checkIfClassTypeExists(String classType) {
      return classTypes.contains(classType);
   }
}
