/*
 * Request body of the resource query, with each condition held as an array. NON_NULL inclusion
 * drops null arrays from the JSON, so an unset condition is never sent.
 */
package com.vmware.ops.api.model.resource;

import com.fasterxml.jackson.annotation.JsonInclude;

/** The conditions of a resource query; a condition left null is not applied. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourceQuery {
    private String[] adapterKind;
    private String[] resourceKind;
    private ResourceState[] resourceState;
    /**
     * Enum arrays serialize as constant names, e.g. DATA_RECEIVING. An empty array, unlike null,
     * is still sent.
     */
    private ResourceDataCollectionStatus[] resourceStatus;

    public String[] getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(String[] adapterKind) {
        this.adapterKind = adapterKind;
    }

    public String[] getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String[] resourceKind) {
        this.resourceKind = resourceKind;
    }

    public ResourceState[] getResourceState() {
        return resourceState;
    }

    public void setResourceState(ResourceState[] resourceState) {
        this.resourceState = resourceState;
    }

    public ResourceDataCollectionStatus[] getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(ResourceDataCollectionStatus[] resourceStatus) {
        this.resourceStatus = resourceStatus;
    }
}
