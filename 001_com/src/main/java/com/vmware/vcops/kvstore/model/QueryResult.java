package com.vmware.vcops.kvstore.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.vmware.vcops.kvstore.model.data.Item;

/**
 * Keys found by a query and, when values were asked for, the items by key.
 */
public class QueryResult extends KvStoreResult {

   private static final long serialVersionUID = 1L;

   private final Set<String> keys = new LinkedHashSet<String>();

   private final Map<String, Item> keyValues = new HashMap<String, Item>();

   public Set<String> getKeys() {
      return keys;
   }

   public Map<String, Item> getKeyValues() {
      return keyValues;
   }
}
