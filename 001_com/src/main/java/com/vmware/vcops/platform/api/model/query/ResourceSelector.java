/*
 * Pairs a resource kind with an optional ResourceFilter to pick resources in a query. Equality and
 * hashing use both fields. ResourceFilter does not override equals, so two selectors match only
 * when they hold the same filter object or both hold none.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;

public class ResourceSelector implements Serializable
{
   private static final long serialVersionUID = -1424634840584617022L;
    ResourceKindKey resourceKindKey;
    ResourceFilter filter;

    public ResourceSelector(ResourceKindKey resourceKindKey)
    {
        this.resourceKindKey = resourceKindKey;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public ResourceSelector()
    {
        
    }

    public ResourceKindKey getResourceKindKey()
    {
        return resourceKindKey;
    }

    public void setResourceKindKey(ResourceKindKey resourceKindKey)
    {
        this.resourceKindKey = resourceKindKey;
    }

    public ResourceFilter getFilter()
    {
        return filter;
    }

    public void setFilter(ResourceFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public boolean equals(Object o)
    {
       if (this == o)
          return true;
       if (o == null || getClass() != o.getClass())
          return false;
       ResourceSelector that = (ResourceSelector)o;
       return Objects.equal(resourceKindKey, that.resourceKindKey)
           && Objects.equal(filter, that.filter);
    }

    @Override
    public int hashCode()
    {
       return Objects.hashCode(resourceKindKey, filter);
    }

    @Override
    public String toString()
    {
        return "ResourceSelector [resourceKindKey=" + resourceKindKey + ", filter="
                + filter + "]";
    }
}
