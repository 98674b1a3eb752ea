/*
 * Holds one configuration key with a set of string values. Equality and hashing both use the key
 * and the whole value set, so two entries with the same key but different values are not equal. A
 * null key or a null set is handled on both sides.
 */
package com.vmware.vcops.platform.api.configuration;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One key of a configuration namespace with its set of values. Equal when key and values are equal.
 */
public class KeyValuesEntry implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String key;

   private final Set<String> values;

   public KeyValuesEntry(String key, String value) {
      // The single value goes into a new, mutable HashSet, so values can be added later through
      // getValues. A null value gives a set that holds one null.
      this(key, new HashSet<String>(Collections.singleton(value)));
   }

   public KeyValuesEntry(String key, Set<String> values) {
      this.key = key;
      // The set is stored as given, not copied, so changes the caller makes to it show through
      // this entry.
      this.values = values;
   }

   public String getKey() {
      return key;
   }

   public Set<String> getValues() {
      return values;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof KeyValuesEntry)) {
         return false;
      }
      KeyValuesEntry other = (KeyValuesEntry) o;
      return (key == null ? other.key == null : key.equals(other.key))
            && (values == null ? other.values == null : values.equals(other.values));
   }

   @Override
   public int hashCode() {
      // For example, key "a" with values {} hashes to 31 * "a".hashCode() + 0. A null field counts
      // as 0, matching the null handling in equals.
      return 31 * (key == null ? 0 : key.hashCode()) + (values == null ? 0 : values.hashCode());
   }

   @Override
   public String toString() {
      return key + "=" + values;
   }
}
