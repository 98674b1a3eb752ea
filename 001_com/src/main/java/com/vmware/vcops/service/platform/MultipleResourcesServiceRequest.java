/*
 * Service request whose body must implement MultipleResourcesRequestBody, so its set of resource
 * ids can be read and replaced through the body. Both accessors go through getBody(), which may
 * rebuild the body from its JSON form using the class name recorded at construction.
 */
package com.vmware.vcops.service.platform;

import java.util.Collection;

public class MultipleResourcesServiceRequest <T extends MultipleResourcesRequestBody> extends ServiceRequest
{
    private static final long serialVersionUID = 1L;

    public MultipleResourcesServiceRequest(String serviceId, HTTPMethod method, String URI, String queryString, T body)
    {
        super(serviceId, method, URI, queryString, body);
        
        if (body == null) {
            throw new IllegalArgumentException("the body object must be provided");
        }
    }
    
    public void setResources(Collection<Integer> resourceIds)
    {
        @SuppressWarnings("unchecked")
        T requestBody = (T)getBody();
        // The body can still be null later, for example after setJsonBody(null); setting resources
        // then does nothing and getResources returns null.
        if (requestBody != null) {
            requestBody.setResourceIds(resourceIds);
        }
    }
    
    public Collection<Integer> getResources()
    {
        @SuppressWarnings("unchecked")
        T requestBody = (T)getBody();
        if (requestBody != null) {
            return requestBody.getResourceIds();
        }
        
        return null;
    }

    @Override
    public String toString() {
        return "MultipleResourcesServiceRequest [serviceId=" + serviceId
                + ", method=" + method + ", URI=" + URI + ", queryString="
                + queryString + ", body=" + body + ", jsonBody=" + jsonBody
                + ", classOfBody=" + classOfBody + "]";
    }
}
