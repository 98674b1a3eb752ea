package com.vmware.vcops.common.stats;

import java.io.Serializable;

/**
 * Identity of a statistics provider: its name and the address it is reached at.
 */
public class ProviderDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String address;

    public ProviderDetails(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "ProviderDetails [name=" + name + ", address=" + address + "]";
    }
}
