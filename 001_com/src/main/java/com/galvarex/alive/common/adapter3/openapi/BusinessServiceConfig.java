/*
 * Holds one business service key and its tier keys; the service is fixed at construction and the
 * tier list, owned by the object, is filled through getTiers.
 */
package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A business service (application) and its tiers, each a key and its member resources.
 */
public class BusinessServiceConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ResourceKey businessService;
    /**
     * Starts empty and has no setter; duplicates and nulls are kept as added.
     */
    private final List<ResourceKey> tiers = new ArrayList<ResourceKey>();

    public BusinessServiceConfig(ResourceKey businessService) {
        this.businessService = businessService;
    }

    public ResourceKey getBusinessService() {
        return businessService;
    }

    public List<ResourceKey> getTiers() {
        return tiers;
    }
}
