/*
 * Wraps a single non-null key that serves both as the filter and as the argument. retain checks
 * that the caller passed exactly that key back and returns it. newInstance and add rebuild an
 * instance by setting the key directly.
 */
package com.vmware.vcops.platform.gemfire;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Single key class used as a RegionArguments object.
 */
public class RegionArgumentKey<T> implements Serializable, RegionArgumentsInterface<T, T> {
    private static final long serialVersionUID = 6748231986514467547L;


    private T argument;

    public RegionArgumentKey(T argument) {
        if(argument == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        this.argument = argument;
    }

    /**
     * Leaves the argument null until add sets it; used by newInstance.
     */
    private RegionArgumentKey() { }


    /**
     * {@inheritDoc}
     */
    @Override
    public T retain(Set<T> keys) {
        if(keys == null) {
            throw new RuntimeException("Not supporting the case when keys are not specified");
        }
        // Example: argument "k" with keys {"k"} returns "k"; {"k", "j"} fails here, and {"j"}
        // fails on the equality check below.
        if(keys.size() != 1) {
            throw new RuntimeException("Gemfire should have passed a key set containing a single element.");
        }
        T next = keys.iterator().next();
        if(next == null || ! next.equals(argument)) {
            throw new RuntimeException("Gemfire should have passed a key equal to the RegionArguments.argument member.");
        }
        return argument;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<T> getFilter() {
        return Collections.singleton(argument);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getArgument() {
        return argument;
    }

    @Override
    public RegionArgumentsInterface<T, T> newInstance() {
        return new RegionArgumentKey<T>();
    }

    @Override
    public void add(T resource, RegionArgumentsInterface<T, T> regArg) {
        // Replaces the held key with resource; regArg is not read, and resource is not checked for
        // null, unlike in the public constructor.
        this.argument = resource;
    }

}
