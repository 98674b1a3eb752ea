/*
 * Carries one named category of gemfire resource types together with its list of resource type
 * entries, serialized to JSON for the debug endpoint.
 */
package com.vmware.vcops.casa.debug;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ResourceTypeCategoryDTO {

    @JsonProperty
    private String resourceTypeCategory;
    /**
     * Jackson serializes the annotated fields under their own names, such as "resourceTypes", even
     * though the accessors below are named getResourceType and setResourceType.
     */
    @JsonProperty
    private List<ResourceTypeDTO> resourceTypes;

    public ResourceTypeCategoryDTO(final String resourceTypeCategory, final List<ResourceTypeDTO> resourceTypes) {
        this.resourceTypeCategory = resourceTypeCategory;
        this.resourceTypes = resourceTypes;
    }


    public String getResourceTypeCategory() {
        return resourceTypeCategory;
    }

    public void setResourceTypeCategory(final String resourceTypeCategory) {
        this.resourceTypeCategory = resourceTypeCategory;
    }

    public List<ResourceTypeDTO> getResourceType() {
        return resourceTypes;
    }

    public void setResourceType(final List<ResourceTypeDTO> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

}
