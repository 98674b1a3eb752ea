/*
 * Query parameters for KvStore.query, set only through builders: the nested Builder for a plain
 * query, and QueryRequest.AbstractBuilder, which QueryByKeysRequest.Builder also extends. The
 * fields are protected, so code in this package and subclasses can set them. returnValue starts
 * true and returnMetadata false, while namespace, classType and valueType stay null unless set.
 */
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

   public static class Builder extends AbstractBuilder<QueryRequest, Builder> {
      public Builder() {
         super(new QueryRequest());
      }
   }

   /**
    * The setters every query builder shares; B is the concrete builder, so that calls chain.
    */
   public abstract static class AbstractBuilder<R extends QueryRequest, B extends AbstractBuilder<R, B>> {
      /**
       * Typed as R so a subclass builder can reach its own fields, as QueryByKeysRequest.Builder
       * does with its key set.
       */
      protected final R request;

      protected AbstractBuilder(R request) {
         this.request = request;
      }

      @SuppressWarnings("unchecked")
      private B self() {
         // This unchecked cast holds as long as each subclass passes itself as B, as Builder and
         // QueryByKeysRequest.Builder do.
         return (B) this;
      }

      public B setNamespace(String namespace) {
         request.namespace = namespace;
         return self();
      }

      public B setClassType(String classType) {
         request.classType = classType;
         return self();
      }

      public B setValueType(ValueType valueType) {
         request.valueType = valueType;
         return self();
      }

      public B setReturnMetadata(boolean returnMetadata) {
         request.returnMetadata = returnMetadata;
         return self();
      }

      public B setReturnValue(boolean returnValue) {
         request.returnValue = returnValue;
         return self();
      }

      public R build() {
         return request;
      }
   }
}
