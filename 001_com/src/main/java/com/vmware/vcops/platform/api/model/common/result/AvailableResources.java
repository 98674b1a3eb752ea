/*
 * Gathers integer resource ids into a set, which merge fills from other results of the same type,
 * so an id present in several results appears once.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashSet;
import java.util.Set;

/**
 * Only the no-arg constructor creates the set up front; merge creates it when needed. The error
 * constructor leaves it null, which isEmpty counts as empty.
 */
public class AvailableResources extends PlatformResult {

    private static final long serialVersionUID = 636121056096879671L;

    private Set<Integer> resources = null;

    public AvailableResources() {
        this.resources = new HashSet<Integer>();
    }

    public AvailableResources(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }


    public Set<Integer> getResources() {
        return resources;
    }

    /**
     * Replaces the contents with the given ids; a null array leaves the set empty. The set must
     * already exist, so this call has to follow the no-arg constructor or a merge that brought
     * ids. Example: {1, 2} followed by the array [2, 3] yields {2, 3}.
     */
    public void setResources(int[] resources) {
        this.resources.clear();
        if (resources != null) {
            for (int resource : resources) {
                this.resources.add(resource);
            }
        }
    }

    /**
     * Other types are skipped entirely, including the base merge. A null set in the other result
     * adds nothing here but still reaches the base merge.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof AvailableResources) {
            AvailableResources result = (AvailableResources) obj;
            if (result.getResources() != null) {
                if (this.resources == null) {
                    this.resources = new HashSet<Integer>();
                }
                this.resources.addAll(result.getResources());
            }
            super.merge(obj);
        }
    }

    public boolean isEmpty() {
        return resources == null || resources.isEmpty();
    }

}
