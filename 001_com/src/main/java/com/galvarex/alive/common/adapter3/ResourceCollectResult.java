package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.events.ExternalEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metric data and events collected for one resource in one collection.
 */
public class ResourceCollectResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int resourceId;
    private final List<MetricData> metricData = new ArrayList<MetricData>();
    private final List<ExternalEvent> events = new ArrayList<ExternalEvent>();
    private boolean storeOnly;

    public ResourceCollectResult(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public synchronized void addMetricData(MetricData data) {
        metricData.add(data);
    }

    public synchronized void addMetricData(List<MetricData> data) {
        metricData.addAll(data);
    }

    public List<MetricData> getMetricData() {
        return metricData;
    }

    public synchronized void addEvent(ExternalEvent event) {
        events.add(event);
    }

    public List<ExternalEvent> getEvents() {
        return events;
    }

    /** True when the data is only to be stored, with no analytics run on it. */
    public boolean isStoreOnly() {
        return storeOnly;
    }

    public void setStoreOnly(boolean storeOnly) {
        this.storeOnly = storeOnly;
    }
}
