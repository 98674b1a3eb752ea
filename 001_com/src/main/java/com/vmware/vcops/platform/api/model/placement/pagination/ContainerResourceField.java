/*
 * Lists the fields a container resource can be sorted or searched on, each carrying a searchable
 * flag; every constant here sets that flag to true.
 */
package com.vmware.vcops.platform.api.model.placement.pagination;

public enum ContainerResourceField {
    /**
     * 
     * fields suitable for container of resource
     * 
     */
    RESOURCE_UUID(true),
    RESOURCE_NAME(true),
    RESOURCE_DESCRIPTION(true),
    ADAPTER_KIND(true),
    RESOURCE_KIND(true),
    BALANCE_STATUS(true);

    private boolean isSearchable;

    public boolean isSearchable() {
        return isSearchable;
    }

    private ContainerResourceField(boolean isSearchable){
        this.isSearchable = isSearchable;
    }
}
