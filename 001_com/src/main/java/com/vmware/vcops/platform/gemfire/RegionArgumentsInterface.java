package com.vmware.vcops.platform.gemfire;

import java.util.Set;

/**
 * Argument holder whose keys serve as a filter and whose values can be
 * retained for a subset of keys or rebuilt key by key.
 */
public interface RegionArgumentsInterface<K, V> {
    V getArgument();

    V retain(Set<K> keys);

    Set<K> getFilter();

    RegionArgumentsInterface<K, V> newInstance();

    /**
     * Implementations copy the entry for key into this holder, reading its value from regArg where
     * they keep values.
     */
    void add(K key, RegionArgumentsInterface<K, V> regArg);
}
