/*
 * Resource search entity that also carries an IP address, set once at construction, and returns
 * that address as its name postfix in place of the inherited one.
 */
package com.vmware.vcops.platform.common.controller.search;

public class ResourceByIPSearchEntity extends ResourceSearchEntity {

    private static final long serialVersionUID = 8488952288276012711L;
    private final String ipAddress;

    /**
     * Constructor
     * 
     * @param id
     * @param name
     * @param adapterKind
     * @param resourceKind
     * @param ipAddress
     */
    public ResourceByIPSearchEntity(final String id, final String name, final String adapterKind,
            final String resourceKind,
            final String ipAddress) {
        // The first four arguments pass straight to ResourceSearchEntity unchanged.
        super(id, name, adapterKind, resourceKind);
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String getNamePostfix() {
        return ipAddress;
    }
}
