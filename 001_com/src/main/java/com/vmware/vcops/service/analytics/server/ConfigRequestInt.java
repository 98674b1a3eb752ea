/*
 * Request that applies one MetricConfigInt to a collection of integer resource ids with an
 * optional preload period, and prints them.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.TimePeriod;

import java.util.Collection;

public class ConfigRequestInt {
    public final Collection<Integer>      resourceIds;
    public final MetricConfigInt            config;
    public final TimePeriod                     preload;

    /**
     * Nothing is validated here, so any field, including the id collection, may be null or empty.
     */
    public ConfigRequestInt(Collection<Integer> resourceIds, MetricConfigInt config, TimePeriod preload) {
        this.resourceIds = resourceIds;
        this.config = config;
        this.preload = preload;
    }

    @Override
    public String toString() {
        return "ConfigRequestInt [resourceIds=" + resourceIds + ", config=" + config + ", preload=" + preload + "]";
    }
}
