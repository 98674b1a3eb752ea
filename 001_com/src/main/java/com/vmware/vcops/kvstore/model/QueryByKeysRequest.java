package com.vmware.vcops.kvstore.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A query restricted to the given keys.
 */
public class QueryByKeysRequest extends QueryRequest {

   private static final long serialVersionUID = 1L;

   private final Set<String> keys = new LinkedHashSet<String>();

   public Set<String> getKeys() {
      return keys;
   }

   public static class Builder {
      private final QueryByKeysRequest request = new QueryByKeysRequest();

      public Builder setNamespace(String namespace) {
         request.namespace = namespace;
         return this;
      }

      public Builder setClassType(String classType) {
         request.classType = classType;
         return this;
      }

      public Builder addKey(String key) {
         request.keys.add(key);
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

      public QueryByKeysRequest build() {
         return request;
      }
   }
}
