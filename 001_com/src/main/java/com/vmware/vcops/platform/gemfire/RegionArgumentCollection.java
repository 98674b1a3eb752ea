/*
 * Holds a plain collection of keys as a region argument whose only payload is the keys themselves.
 * getFilter hands out the keys as a set, and retain returns a fresh copy of the requested keys.
 * newInstance plus add rebuild a key collection one key at a time in an empty HashSet.
 */
package com.vmware.vcops.platform.gemfire;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * RegionArgumentsInterface implementation.
 * Similar to {@link RegionArgumentMap} but keeps only the keys in a collection.
 *
 * @see RegionArgumentMap#retain(Set)
 */
public class RegionArgumentCollection<T extends Serializable> implements Serializable, RegionArgumentsInterface<T, Collection<T>> {
    private static final long serialVersionUID = 6748231986514467547L;

    /**
     * Stored by reference: the constructor keeps the caller's collection, and add writes into it.
     */
    private Collection<T> argument;

    public RegionArgumentCollection(Collection<T> argument) {
        if(argument == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        this.argument = argument;
    }

    private RegionArgumentCollection(int capacity) {
        this.argument = new HashSet<T>(capacity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<T> retain(Set<T> keys) {
        if(keys == null) {
            throw new RuntimeException("Not supporting the case when keys are not specified");
        }
        // The result depends only on the given keys, not on the held collection; e.g. keys {a, b}
        // give a new set {a, b} even if the collection holds only a.
        Set<T> resultSet = new HashSet<T>(keys);
        return resultSet;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<T> getFilter() {
        Set<T> result = null;
        // A collection that is already a serializable set is returned as is, so callers share it;
        // any other collection, such as a list [a, a, b], is copied into a new set {a, b},
        // dropping duplicates.
        if (argument instanceof Set && argument instanceof Serializable) {
            result = (Set<T>) argument;
        }
        else {
            result = new HashSet<T>(argument);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<T> getArgument() {
        return argument;
    }

    @Override
    public RegionArgumentsInterface<T, Collection<T>> newInstance() {
        // The new instance starts empty, with room for as many keys as this one holds.
        RegionArgumentCollection<T> newInstance = new RegionArgumentCollection<T>(argument.size());
        return newInstance;
    }

    @Override
    public void add(T resource, RegionArgumentsInterface<T, Collection<T>> regArg) {
        // The second parameter is not read; only the key is added.
        argument.add(resource);
    }
}
