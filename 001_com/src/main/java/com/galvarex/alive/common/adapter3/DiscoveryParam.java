package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.io.Serializable;

/**
 * What a manual discovery gets: the adapter instance resource to discover for.
 */
public class DiscoveryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ResourceConfig adapterInstResource;

    public DiscoveryParam(ResourceConfig adapterInstResource) {
        this.adapterInstResource = adapterInstResource;
    }

    public ResourceConfig getAdapterInstResource() {
        return adapterInstResource;
    }
}
