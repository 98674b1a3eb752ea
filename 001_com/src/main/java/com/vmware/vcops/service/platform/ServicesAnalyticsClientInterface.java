package com.vmware.vcops.service.platform;

import java.util.Collection;
import java.util.Map;

/**
 * A services analytics client that provides methods
 * to request services by resource.
 * 
 * This is useful for distributing a service request to multiple analytics nodes
 * or to a single node.
 */
public interface ServicesAnalyticsClientInterface 
{
    /**
     * Runs one request against a single resource id.
     */
    ServiceResponse executeServiceRequestOnResource(int resourceId, ServiceRequest serviceRequest);
    
    
    /**
     * The request passed here acts as a template for all listed resource ids. The result gathers
     * one response per distributed call.
     */
    DistributedServiceResponsesResult executeServiceRequestOnResources( Collection<Integer> resourceIds, 
            MultipleResourcesServiceRequest<?> serviceRequestTemplate );
    
    
    /**
     * Same as the collection overload, but the resources are given as map keys.
     */
    DistributedServiceResponsesResult executeServiceRequestOnResources( Map<Integer,?> resourcesMap, 
            MultipleResourcesServiceRequest<?> serviceRequestTemplate );
    

    /**
     * this method will execute the request on all nodes.
     * NOTE: this method should be used for service requests that are lightweight and fast
     * to execute, such as getting a list of svars, or getting stats of a specific node.
     * This method is NOT intended to execute any service that is computationally or time expensive.
     * use caution when calling this method
     * 
     * @param request to be executed on all nodes
     */
    DistributedServiceResponsesResult executeServiceOnAllNodes(ServiceRequest request);

    
}
