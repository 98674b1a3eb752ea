/*
 * Pairs a set of resource UUIDs with a MetricDataList to publish against them; both are required
 * to be non-null and are kept by reference. toString walks every MetricData entry and prints its
 * key, timestamp, string value and numeric value.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricData;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class PublishMetricParam implements Serializable {

    private static final long serialVersionUID = -8207693188830008419L;

    private Set<UUID> resourceUuids;

    private MetricData.MetricDataList metricList;

    /**
     * Constructor
     *
     * @param resourceUuids Resource Ids
     * @param metricList      Metric Data List
     */
    public PublishMetricParam(Set<UUID> resourceUuids, MetricData.MetricDataList metricList) {
        // Objects.requireNonNull throws NullPointerException, so a null argument fails here rather
        // than at first use; empty collections still pass.
        Objects.requireNonNull(resourceUuids);
        Objects.requireNonNull(metricList);
        this.resourceUuids = resourceUuids;
        this.metricList = metricList;
    }

    /**
     * Getter for resourceUuids.
     *
     * @return resourceUuids
     */
    public Set<UUID> getResourceUuids() {
        return resourceUuids;
    }

    /**
     * Getter for metricList.
     *
     * @return for metricList
     */
    public MetricData.MetricDataList getMetricList() {
        return metricList;
    }

    @Override
    public String toString() {
        StringBuilder metricDataListStr = new StringBuilder();
        // Appends one segment per entry, so the output grows with the size of the list.
        for (MetricData metricData : metricList) {
            metricDataListStr.append("MetricData {metricKey=").append(metricData.getMetricKey())
                    .append(", timestamp=").append(metricData.getTimestamp()).append(", stringValue='")
                    .append(metricData.getStringValue()).append('\'').append(", value=")
                    .append(metricData.getValue()).append("}, '");
        }
        return "PublishMetricParam {resourceUuids=" + resourceUuids + ", metricList=" + metricDataListStr.toString() + '}';
    }
}
