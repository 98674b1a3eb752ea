/*
 * Holds a list of keys to look up. size and isEmpty treat a null list as empty, so a decoded
 * request body can be tested without a separate null check.
 */
package com.vmware.vcops.service.example;

import java.util.List;

public class KeyList {
    
    public final List<String> keys;
    
    public KeyList(List<String> keys) {
        this.keys = keys;
    }
    
    public int size() {
        if (keys == null) {
            return 0;
        }
        return keys.size();
    }
    
    public boolean isEmpty() {
        if (keys == null) {
            return true;
        }
        return keys.isEmpty();
    }
    
    @Override
    public String toString() {
        return "[keys=" + keys + "]";
    }
}
