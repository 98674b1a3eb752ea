package com.vmware.vcops.kvstore.model;

import java.io.Serializable;

/**
 * Lists the entries of one class type of a namespace, with or without their values and metadata.
 */
public class QueryRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   protected String namespace;

   protected String classType;

   protected ValueType valueType;

   protected boolean returnMetadata;

   protected boolean returnValue = true;

   public String getNamespace() {
      return namespace;
   }

   public String getClassType() {
      return classType;
   }

   public ValueType getValueType() {
      return valueType;
   }

   public boolean isReturnMetadata() {
      return returnMetadata;
   }

   public boolean isReturnValue() {
      return returnValue;
   }

   public static class Builder {
      private final QueryRequest request = new QueryRequest();

      public Builder setNamespace(String namespace) {
         request.namespace = namespace;
         return this;
      }

      public Builder setClassType(String classType) {
         request.classType = classType;
         return this;
      }

      public Builder setValueType(ValueType valueType) {
         request.valueType = valueType;
         return this;
      }

      public Builder setReturnMetadata(boolean returnMetadata) {
         request.returnMetadata = returnMetadata;
         return this;
      }

      public Builder setReturnValue(boolean returnValue) {
         request.returnValue = returnValue;
         return this;
      }

      public QueryRequest build() {
         return request;
      }
   }
}
