/*
 * Pairs one filter key with an integer collector identifier. getFilter exposes the key as a
 * one-element set, while getArgument and retain return the identifier; retain accepts only a set
 * holding exactly that key. An instance from newInstance has no pair until add copies one in. So
 * add must come before any other call on it, or those calls throw NullPointerException.
 */
package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.util.Pair;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * RegionArgumentsInterface implementation.
 * Similar to {@link RegionArgumentKey} but pairs the filter key with a collector identifier.
 */
public class RegionArgumentCollectorIDMap implements Serializable, RegionArgumentsInterface<String, Integer> {
    private static final long serialVersionUID = -4660268578404329841L;

    /**
     * The first member is the filter key and the second is the collector identifier.
     */
    private Pair<String, Integer> pair;

    /**
     * @param filter filter key
     * @param collectorID collector identifier
     */
    public RegionArgumentCollectorIDMap(String filter, int collectorID) {
        this.pair = new Pair<String, Integer>(filter, collectorID);
    }

    public RegionArgumentCollectorIDMap() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getArgument() {
        return pair.getsecond();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer retain(Set<String> keys) {
        // Example: with pair ("r1", 4), keys {"r1"} return 4, while {"r1", "r2"} or {"r2"} throw;
        // a null set throws NullPointerException here.
        if(keys.size() != 1 || ! keys.contains(pair.getfirst())) {
            throw new RuntimeException("Gemfire should have passed a key equal to the pair first member.");
        }

        return pair.getsecond();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getFilter() {
        return Collections.singleton(pair.getfirst());
    }

    @Override
    public RegionArgumentsInterface<String, Integer> newInstance() {
        return new RegionArgumentCollectorIDMap();
    }

    @Override
    public void add(String key,
                    RegionArgumentsInterface<String, Integer> regArg) {
        // The key parameter is not used; both members come from the given argument, which must be
        // of this class or the cast throws ClassCastException.
        RegionArgumentCollectorIDMap argument = (RegionArgumentCollectorIDMap)regArg;
        // instances made by newInstance() have no pair yet
        if (pair == null) {
            pair = new Pair<String, Integer>(argument.pair.getfirst(), argument.pair.getsecond());
            return;
        }
        // Overwrites the existing pair in place rather than replacing it.
        pair.setfirst(argument.pair.getfirst());
        pair.setsecond(argument.pair.getsecond());
    }
}
