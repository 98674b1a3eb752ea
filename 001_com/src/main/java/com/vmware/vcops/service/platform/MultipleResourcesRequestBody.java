package com.vmware.vcops.service.platform;

import java.util.Collection;

/**
 * Interface for defining ServiceRequest bodies that are designed for operations 
 * on collections of resources.
 * 
 */
public interface MultipleResourcesRequestBody
{
    /**
     * MultipleResourcesServiceRequest reads and writes resource ids only through these two
     * methods.
     */
    public void setResourceIds(Collection<Integer> resourceIds);
    
    public Collection<Integer> getResourceIds();
    
}
