package com.vmware.vcops.platform.api.statistics.fsdb;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counters of resources and metrics whose time series were saved.
 * This class has no synchronized methods; the counters are atomic.
 */
public class FsdbAccessorStatistics implements Serializable
{
    private static final long serialVersionUID = 6736745708385428770L;

    public final AtomicInteger numberOfSavedResources = new AtomicInteger(0); // all resources whose time series are saved
    public final AtomicInteger numberOfSavedMetrics = new AtomicInteger(0); // all metrics whose time series are saved

    /**
     * Copies each counter's current value. The two reads are separate, so a copy taken during
     * concurrent updates can mix a resource count and a metric count from different moments.
     */
    public FsdbAccessorStatistics(final FsdbAccessorStatistics statistic)
    {
        this.numberOfSavedResources.set(statistic.numberOfSavedResources.get());
        this.numberOfSavedMetrics.set(statistic.numberOfSavedMetrics.get());
    }

    public FsdbAccessorStatistics()
    {
    }

    public void reset()
    {
        numberOfSavedResources.set(0);
        numberOfSavedMetrics.set(0);
    }

    /**
     * The "Stored" getters return the "saved" counters.
     */
    public int getNumberOfStoredMetrics()
    {
        return numberOfSavedMetrics.get();
    }

    public int getNumberOfStoredResources()
    {
        return numberOfSavedResources.get();
    }

    @Override
    public String toString()
    {
        return "Number of stored resources = " + getNumberOfStoredResources() + ", metrics = "
                + getNumberOfStoredMetrics();
    }
}
