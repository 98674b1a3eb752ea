/*
 * Holds a single adapter kind key in an immutable, serializable object, set once by the
 * constructor and read through its getter.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

public class AdapterParam implements Serializable {

    private static final long serialVersionUID = 1416864742685475884L;
    private final String adapterKindKey;

    public AdapterParam(final String adapterKindKey) {
        this.adapterKindKey = adapterKindKey;
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    @Override
    public String toString() {
        // A null key renders as adapterKindKey='null'.
        return "AdapterParam{" +
                "adapterKindKey='" + adapterKindKey + '\'' +
                '}';
    }
}
