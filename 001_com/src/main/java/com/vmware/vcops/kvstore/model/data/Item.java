/*
 * Immutable holder of one stored entry, as QueryResult maps it by key; the metadata map is kept as
 * passed, so its contents can still change through the caller's reference.
 */
package com.vmware.vcops.kvstore.model.data;

import java.io.Serializable;
import java.util.Map;

import com.vmware.vcops.kvstore.model.Value;

/**
 * A stored entry: its key, value (null when not asked for) and metadata.
 */
public class Item implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String key;

   private final Value value;

   private final Map<String, String> metadata;

   public Item(String key, Value value, Map<String, String> metadata) {
      this.key = key;
      this.value = value;
      this.metadata = metadata;
   }

   public String getKey() {
      return key;
   }

   public Value getValue() {
      return value;
   }

   public Map<String, String> getMetadata() {
      return metadata;
   }
}
