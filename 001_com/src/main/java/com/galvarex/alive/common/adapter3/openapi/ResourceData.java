/*
 * Carries the data for one resource as a mutable, Java-serializable bean. The key is fixed at
 * construction, and description, interval, status and the two disable flags are plain get/set
 * fields. The observation and event lists have no setters, so callers fill them through their
 * getters.
 */
package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data pushed for one resource: its key and description, observations, events, an optional status
 * and how the platform is to treat it.
 */
public class ResourceData implements Serializable {
    /**
     * Must stay the same while older serialized forms are still read; changing it makes Java
     * deserialization of those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set once by the constructor, which does not check it, so it may be null.
     */
    private final ResourceKey resourceKey;
    private String resourceDescription;
    /**
     * Used when the setter is never called; the setter accepts any int, zero and negative
     * included.
     */
    private int monitoringInterval = 5;
    /**
     * The getter returns this list itself, never a copy and never null, so adding to the returned
     * list is how observations are added.
     */
    private final List<MetricData> metricObservations = new ArrayList<MetricData>();
    /**
     * Like the observations, filled in place through its getter.
     */
    private final List<ExternalEvent> events = new ArrayList<ExternalEvent>();
    /**
     * Null until setStatus is called, so readers must allow for no status.
     */
    private CommonConstants.ResourceStatusEnum status;
    /**
     * Both flags start false, so by default analytics run and resources may be created.
     */
    private boolean disableAnalyticsProcessing;
    private boolean disableResourceCreation;

    public ResourceData(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public String getResourceDescription() {
        return resourceDescription;
    }

    public void setResourceDescription(String resourceDescription) {
        this.resourceDescription = resourceDescription;
    }

    public int getMonitoringInterval() {
        return monitoringInterval;
    }

    public void setMonitoringInterval(int monitoringInterval) {
        this.monitoringInterval = monitoringInterval;
    }

    public List<MetricData> getMetricObservations() {
        return metricObservations;
    }

    public List<ExternalEvent> getEvents() {
        return events;
    }

    public CommonConstants.ResourceStatusEnum getStatus() {
        return status;
    }

    public void setStatus(CommonConstants.ResourceStatusEnum status) {
        this.status = status;
    }

    public boolean isDisableAnalyticsProcessing() {
        return disableAnalyticsProcessing;
    }

    public void setDisableAnalyticsProcessing(boolean disableAnalyticsProcessing) {
        this.disableAnalyticsProcessing = disableAnalyticsProcessing;
    }

    public boolean isDisableResourceCreation() {
        return disableResourceCreation;
    }

    public void setDisableResourceCreation(boolean disableResourceCreation) {
        this.disableResourceCreation = disableResourceCreation;
    }
}
