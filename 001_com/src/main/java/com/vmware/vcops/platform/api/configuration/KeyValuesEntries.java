/*
 * Serializable holder for a set of key-to-values entries, where add appends to whatever set
 * setKeyValues last installed.
 */
package com.vmware.vcops.platform.api.configuration;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class KeyValuesEntries implements Serializable {
   Set<KeyValuesEntry> keyValues = new HashSet<KeyValuesEntry>();

   public Set<KeyValuesEntry> getKeyValues() {
      return keyValues;
   }

   public void setKeyValues(Set<KeyValuesEntry> keyValues) {
      this.keyValues = keyValues;
   }

   public void add(KeyValuesEntry entry) {
      this.keyValues.add(entry);
   }

}
