/*
 * Mutable Jackson model of a resource key: a name, adapter and resource kind keys, and a list of
 * identifiers. Unknown input fields are skipped.
 */
package com.vmware.ops.api.model.resource;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The key of a platform resource: name, resource kind, adapter kind and identifiers. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceKey {
    private String name;
    private String adapterKindKey;
    private String resourceKindKey;
    /**
     * Starts empty, not null. The setter stores the given list itself, so a JSON null or a
     * caller's list replaces it.
     */
    private List<ResourceIdentifier> resourceIdentifiers = new ArrayList<ResourceIdentifier>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    public void setAdapterKindKey(String adapterKindKey) {
        this.adapterKindKey = adapterKindKey;
    }

    public String getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(String resourceKindKey) {
        this.resourceKindKey = resourceKindKey;
    }

    public List<ResourceIdentifier> getResourceIdentifiers() {
        return resourceIdentifiers;
    }

    public void setResourceIdentifiers(List<ResourceIdentifier> resourceIdentifiers) {
        this.resourceIdentifiers = resourceIdentifiers;
    }

    @Override
    public String toString() {
        // Null parts print as "null". Example: name vm1, adapter VMWARE and kind VirtualMachine
        // give "vm1 (VMWARE::VirtualMachine)".
        return name + " (" + adapterKindKey + "::" + resourceKindKey + ")";
    }
}
