/*
 * Binds one integer resource id, used as the one-element filter, to a ResourceKeyUuid value
 * returned by getArgument and retain. retain accepts only a set holding exactly that id.
 * newInstance yields an empty instance that add fills, taking the id from its first parameter and
 * the value from the given instance.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * RegionArgumentsInterface implementation mapping a single resource id to its ResourceKeyUuid.
 *
 * @see com.vmware.vcops.platform.api.model.common.ResourceKeyUuid
 */
public class RegionArgumentResourceKeyUuid implements Serializable, RegionArgumentsInterface<Integer, ResourceKeyUuid> {
    private static final long serialVersionUID = 4351727205543365303L;
    private Integer resourceId;
    private ResourceKeyUuid resourceKeyUuid;

    /**
     * Neither value is checked, so a null id gives a filter containing null.
     */
    public RegionArgumentResourceKeyUuid(Integer resourceId, ResourceKeyUuid resourceKeyUuid) {
        this.resourceId = resourceId;
        this.resourceKeyUuid = resourceKeyUuid;
    }

    private RegionArgumentResourceKeyUuid() { }

    /**
    * {@inheritDoc}
    */
    @Override
    public Set<Integer> getFilter() {
        return Collections.singleton(this.resourceId);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public ResourceKeyUuid retain(Set<Integer> keys) {
        // Example: resourceId 42 with keys {42} returns the stored value; {42, 43} or {7} throw,
        // and a null set throws NullPointerException.
        if(keys.size() != 1 || ! keys.contains(this.resourceId)) {
            throw new RuntimeException("Gemfire should have passed a key equal to the ResourceRegionArgument.resourceId member.");
        }

        return this.resourceKeyUuid;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public ResourceKeyUuid getArgument() {
        return this.resourceKeyUuid;
    }

    @Override
    public RegionArgumentsInterface<Integer, ResourceKeyUuid> newInstance() {
        return new RegionArgumentResourceKeyUuid();
    }

    @Override
    public void add(Integer resourceId, RegionArgumentsInterface<Integer, ResourceKeyUuid> regArg) {
        // Throws ClassCastException if regArg is another implementation.
        RegionArgumentResourceKeyUuid totalArg = (RegionArgumentResourceKeyUuid) regArg;
        this.resourceId = resourceId;
        this.resourceKeyUuid = totalArg.resourceKeyUuid;
    }
}
