/*
 * Pairs a Geode Cache with a statistics flag so both can be passed as one argument; both fields
 * are fixed at construction.
 */
package com.vmware.vcops.platform.common.controller.Param;

import org.apache.geode.cache.Cache;

public class GemfireParam {
    public final Cache cache;
    public final boolean statisticsEnabled;

    public GemfireParam(Cache cache, boolean statisticsEnabled) {
        this.cache = cache;
        this.statisticsEnabled = statisticsEnabled;
    }
}
