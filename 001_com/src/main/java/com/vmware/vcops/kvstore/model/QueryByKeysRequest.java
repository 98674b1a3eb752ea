/*
 * Query request limited to a set of keys, built through a Builder that inherits the shared setters
 * of QueryRequest.AbstractBuilder and adds addKey.
 */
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

   public static class Builder extends QueryRequest.AbstractBuilder<QueryByKeysRequest, Builder> {
      public Builder() {
         super(new QueryByKeysRequest());
      }

      public Builder addKey(String key) {
         // Keys keep their insertion order, and a repeated key is added once.
         request.keys.add(key);
         return this;
      }
   }
}
