/*
 * Groups an array of MetricKeyValueMap entries under one container key. It is filled either by the
 * full constructor or by the no-argument constructor plus setters.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The leaf metric values of one resource container (for example "cpu" or "mem") of a placement object.
 */
public class ContainerMetricKeyValueMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resContainerKey;

    private MetricKeyValueMap[] metricKeyValueMap;

    public ContainerMetricKeyValueMap() {
    }

    public ContainerMetricKeyValueMap(String resContainerKey, MetricKeyValueMap[] metricKeyValueMap) {
        this.resContainerKey = resContainerKey;
        this.metricKeyValueMap = metricKeyValueMap;
    }

    public String getResContainerKey() {
        return resContainerKey;
    }

    public void setResContainerKey(String resContainerKey) {
        this.resContainerKey = resContainerKey;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this map.
     */
    public MetricKeyValueMap[] getMetricKeyValueMap() {
        return metricKeyValueMap;
    }

    public void setMetricKeyValueMap(MetricKeyValueMap[] metricKeyValueMap) {
        this.metricKeyValueMap = metricKeyValueMap;
    }

    @Override
    public String toString() {
        // Each entry prints through MetricKeyValueMap.toString, for example "cpu: [usage=42.0]"; a
        // null array gives "cpu: null".
        return resContainerKey + ": " + Arrays.toString(metricKeyValueMap);
    }
}
