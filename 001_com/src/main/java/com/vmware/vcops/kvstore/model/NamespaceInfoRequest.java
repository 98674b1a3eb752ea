/*
 * Request for KvStore.getNamespaceInfo, filled only through the nested Builder since its fields
 * have no public setters. Fields left unset stay null, and includeMetadataInfo stays false.
 */
package com.vmware.vcops.kvstore.model;

import java.io.Serializable;

/**
 * Asks which class types a namespace holds.
 */
public class NamespaceInfoRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private String namespace;

   private String classType;

   private boolean includeMetadataInfo;

   public String getNamespace() {
      return namespace;
   }

   public String getClassType() {
      return classType;
   }

   public boolean isIncludeMetadataInfo() {
      return includeMetadataInfo;
   }

   /**
    * Each Builder owns a single request; build returns that instance, so setting fields after
    * build changes the request already handed out.
    */
   public static class Builder {
      private final NamespaceInfoRequest request = new NamespaceInfoRequest();

      public Builder setNamespace(String namespace) {
         request.namespace = namespace;
         return this;
      }

      public Builder setClassType(String classType) {
         request.classType = classType;
         return this;
      }

      public Builder setIncludeMetadataInfo(boolean includeMetadataInfo) {
         request.includeMetadataInfo = includeMetadataInfo;
         return this;
      }

      public NamespaceInfoRequest build() {
         return request;
      }
   }
}
