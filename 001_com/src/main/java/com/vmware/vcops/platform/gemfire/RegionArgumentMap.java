/*
 * Keeps a key-to-value map as the argument, with its key set acting as the filter. retain builds a
 * new map for a chosen subset of keys. newInstance followed by repeated add calls copies selected
 * entries from a full instance into an empty HashMap.
 */
package com.vmware.vcops.platform.gemfire;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * RegionArgumentsInterface implementation.
 * <p>
 * This class keeps both keys and values.
 */
public class RegionArgumentMap<K, V> implements Serializable, RegionArgumentsInterface<K, Map<K, V>> {
    private static final long serialVersionUID = 6748231986514467547L;

    /**
     * Stored by reference, so changes the caller makes to the map show through getArgument and
     * getFilter.
     */
    private Map<K, V> argument;

    public RegionArgumentMap(Map<K, V> argument) {
        if(argument == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        this.argument = argument;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Rebuilds the map for the given keys. Unsupported if keys is <i>null</i>.
     */
    @Override
    public Map<K, V> retain(Set<K> keys) {
        if(keys == null) {
            throw new RuntimeException("Not supporting the case when keys are not specified");
        }
        // Keys absent from the held map still appear in the result with a null value: with {1→x,
        // 2→y} and keys {2, 3}, the result is {2→y, 3→null}.
        Map<K, V> result = new HashMap<K, V>(keys.size());
        for (K k : keys) {
            K key = k;
            V value = this.argument.get(key);
            result.put(key, value);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<K> getFilter() {
        // The key set is a view backed by the map, so removing from it removes entries.
        return this.argument.keySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<K, V> getArgument() {
        return this.argument;
    }

    @Override
    public RegionArgumentsInterface<K, Map<K, V>> newInstance() {
        HashMap<K, V> newArgument = new HashMap<K, V>(this.argument.size());
        RegionArgumentMap<K, V> newInstance = new RegionArgumentMap<K, V>(newArgument);
        return newInstance;
    }

    @Override
    public void add(K key, RegionArgumentsInterface<K, Map<K, V>> regArg) {

        // regArg must be a RegionArgumentMap; a key it lacks is stored here with a null value.
        RegionArgumentMap<K, V> totalArgs = (RegionArgumentMap<K, V>)regArg;
        V value = totalArgs.argument.get(key);
        this.argument.put(key, value);
    }
}
