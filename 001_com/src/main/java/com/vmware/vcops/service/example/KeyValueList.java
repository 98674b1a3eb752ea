/*
 * Carries a map of key-to-value pairs, used both as input to store and as returned results. size
 * and isEmpty report a null map as having zero entries and as empty, so a missing map needs no
 * separate null check.
 */
package com.vmware.vcops.service.example;

import java.util.Map;

public class KeyValueList {
    
    public final Map<String, String> keyValues;
    
    public KeyValueList(Map<String, String> keyValues) {
        this.keyValues = keyValues;
    }
    
    public boolean isEmpty() {
        if (keyValues == null) {
            return true;
        }
        return keyValues.isEmpty();
    }
    
    public int size() {
        if (keyValues == null) {
            return 0;
        }
        return keyValues.size();
    }
    
    @Override
    public String toString() {
        return "[keyValues=" + keyValues + "]";
    }
}
