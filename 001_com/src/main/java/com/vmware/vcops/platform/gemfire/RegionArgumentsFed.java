/*
 * Looks up region argument holders by LDUID, using its own copy of the map given at construction.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores region arguments in a LDUID-keyed map.
 * @see RegionArgumentsInterface
 */
public class RegionArgumentsFed implements Serializable {
    private static final long serialVersionUID = 6748231986514467547L;

    private Map<LDUID, RegionArgumentsInterface> map;

    @SuppressWarnings("rawtypes")
    public <I extends RegionArgumentsInterface> RegionArgumentsFed(Map<LDUID, I> map) {
        // Copying into a new HashMap means later changes to the caller's map do not reach this
        // instance.
        this.map = new HashMap<LDUID, RegionArgumentsInterface>(map.size());
        this.map.putAll(map);
    }

    public RegionArgumentsInterface getRegionArguments(LDUID lduId) {
        // Returns null for an unknown id.
        return this.map.get(lduId);
    }
}
