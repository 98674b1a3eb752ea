/*
 * Wraps a collection of Integer ids whose helpers treat a null collection as empty.
 */
package com.vmware.vcops.service.analytics.server;

import java.util.Collection;

/**
 * Class that wraps a collection of Integer instances
 */
public class IntCollection {
    public final Collection<Integer> ids;
    
    public IntCollection(Collection<Integer> ids) {
        this.ids = ids;
    }

    public Collection<Integer> get()
    {
        return ids;
    }

    public boolean isEmpty()
    {
        return ids == null || ids.isEmpty();
    }

    /**
     * Returns 0 for a null collection, which matches isEmpty returning true in that case.
     */
    public int size()
    {
        if (ids == null)
            return 0;
        return ids.size();
    }

    @Override
    public String toString()
    {
        return "IntCollection [ids=" + ids + "]";
    }
    
}
