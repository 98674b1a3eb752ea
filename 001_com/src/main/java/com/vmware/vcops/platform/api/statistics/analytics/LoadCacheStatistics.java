package com.vmware.vcops.platform.api.statistics.analytics;

import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;

/**
 * Statistics about ad hoc loading of a recalcuation targets.
 */
public class LoadCacheStatistics implements Serializable {

    private static final long serialVersionUID = 997916904706320175L;

    /**
     * Public fields with no accessors. The counts default to 0 and tracer to null until assigned.
     */
    public PlatformTracer tracer;
    public int resourcesToLoadCount;
    public int loadedResourcesCount;
    public long duration;

}
