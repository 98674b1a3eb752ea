/*
 * Adds a fixed adapter kind and resource kind to a search entity; the id and name go to the base
 * constructor, which rejects a null id or name.
 */
package com.vmware.vcops.platform.common.controller.search;

public class ResourceSearchEntity extends SearchEntity {
    private static final long serialVersionUID = 8488952288276012711L;

    /**
     * Neither kind is null-checked or used by equals or hashCode, which compare id only.
     */
    private final String adapterKind;
    private final String resourceKind;

    public ResourceSearchEntity(String id, String name, String adapterKind, String resourceKind) {
        super(id, name);
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }
}
