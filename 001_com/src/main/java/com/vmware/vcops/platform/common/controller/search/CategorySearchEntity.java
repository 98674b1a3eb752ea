/*
 * Search entity for a category: it keeps the adapter kind, reuses the name as the resource kind,
 * and reports the adapter kind as its name postfix.
 */
package com.vmware.vcops.platform.common.controller.search;

public class CategorySearchEntity extends SearchEntity {
    private static final long serialVersionUID = -5334778658530417071L;
    private final String resourceKind;
    private final String adapterKind;

    public CategorySearchEntity(final String id, final String name, final String adapterKind) {
        super(id, name);
        // The resource kind is not passed separately; it always equals the name given to
        // SearchEntity.
        this.resourceKind = name;
        this.adapterKind = adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    @Override
    public String getNamePostfix() {
        return adapterKind;
    }

}
