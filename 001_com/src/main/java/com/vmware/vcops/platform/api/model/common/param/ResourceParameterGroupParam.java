/*
 * Mutable bean that pairs a resource id string with a map from parameter name to value. The fields
 * are filled either through the two-argument constructor or through the setters.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameter values of an action for one resource; the resource UUID is kept as a string.
 */
public class ResourceParameterGroupParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceUuid;

    private Map<String, String> parameters;

    /**
     * Leaves both the resource id and the parameter map null until they are set.
     */
    public ResourceParameterGroupParam() {
    }

    public ResourceParameterGroupParam(String resourceUuid, Map<String, String> parameters) {
        this.resourceUuid = resourceUuid;
        // The map is stored by reference, not copied, so later changes the caller makes to it
        // appear here.
        this.parameters = parameters;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
