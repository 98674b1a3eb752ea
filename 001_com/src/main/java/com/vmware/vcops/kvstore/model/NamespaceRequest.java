/*
 * Request for KvStore.createOrUpdateNamespace, filled through the nested Builder; the
 * insertion-ordered class type set is created with the request, so getClassTypes is never null.
 */
package com.vmware.vcops.kvstore.model;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Creates a namespace, or adds class types to an existing one.
 */
public class NamespaceRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private String namespace;

   private final Set<ClassType> classTypes = new LinkedHashSet<ClassType>();

   public String getNamespace() {
      return namespace;
   }

   public Set<ClassType> getClassTypes() {
      return classTypes;
   }

   public static class Builder {
      private final NamespaceRequest request = new NamespaceRequest();

      public Builder setNamespace(String namespace) {
         request.namespace = namespace;
         return this;
      }

      public Builder addClassType(ClassType classType) {
         // ClassType compares by name, so adding a second class type with a name already present
         // is ignored and the first one's version check setting wins.
         request.classTypes.add(classType);
         return this;
      }

      public NamespaceRequest build() {
         return request;
      }
   }
}
