/*
 * Groups the ConsumerMetricInfo records of one resource, keyed by resContainer, and prints them
 * one per line after the resource ID.
 */
package com.vmware.vcops.platform.api.model.placement.planning;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConsumerPlanningEntry {
    private UUID resourceId;
    private Map<String, ConsumerMetricInfo> metricInfoMap = new HashMap<String, ConsumerMetricInfo>();

    public ConsumerPlanningEntry(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public Map<String, ConsumerMetricInfo> getMetricInfoMap() {
        return metricInfoMap;
    }

    /**
     * The key is passed separately and is not checked against the info's own resContainer. A
     * second call with the same key replaces the earlier record.
     */
    public void addMetricInfo(String resContainer, ConsumerMetricInfo consumerMetricInfo) {
        metricInfoMap.put(resContainer, consumerMetricInfo);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("ConsumerPlanningEntry: ");
        buf.append("resourceId=").append(resourceId);
        // HashMap iteration order is not defined, so the order of these lines can differ from one
        // entry to another.
        for (Map.Entry<String, ConsumerMetricInfo> metricInfoEntry : metricInfoMap.entrySet()) {
            buf.append("\n").append(metricInfoEntry.getValue());
        }
        return buf.toString();
    }
}
