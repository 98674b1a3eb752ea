/*
 * Groups the ProviderMetricInfo records of one resource by resContainer, along with a canFit flag
 * that is false until set. getMetricInfoWithMaxPlannedWorkload scans those records to find the one
 * with the highest planned workload.
 */
package com.vmware.vcops.platform.api.model.placement.planning;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// All the values are nullable; keep that in mind when changing them.
public class ProviderPlanningEntry {
    private UUID resourceId;
    private boolean canFit;
    private Map<String, ProviderMetricInfo> metricInfoMap = new HashMap<String, ProviderMetricInfo>();

    public ProviderPlanningEntry(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public boolean isCanFit() {
        return canFit;
    }

    public void setCanFit(boolean canFit) {
        this.canFit = canFit;
    }

    public Map<String, ProviderMetricInfo> getMetricInfoMap() {
        return metricInfoMap;
    }

    /**
     * A second call with the same key replaces the earlier record.
     */
    public void addMetricInfo(String resContainer, ProviderMetricInfo providerMetricInfo) {
        metricInfoMap.put(resContainer, providerMetricInfo);
    }

    /**
     * Skips records whose maxPlannedWorkload is null, and replaces the current pick only with a
     * strictly larger value. On a tie the first record met wins, and HashMap order leaves that
     * choice unspecified. For workloads A=5.0, B=null and C=7.5 it returns C. It returns null when
     * the map is empty or every workload is null.
     */
    public ProviderMetricInfo getMetricInfoWithMaxPlannedWorkload() {
        ProviderMetricInfo maxWorkloadMetricInfo = null;
        for (Map.Entry<String, ProviderMetricInfo> entry : metricInfoMap.entrySet()) {
            ProviderMetricInfo providerMetricInfo = entry.getValue();
            Double workload = providerMetricInfo.getMaxPlannedWorkload();
            if (workload != null) {
                if (maxWorkloadMetricInfo == null
                        || workload > maxWorkloadMetricInfo.getMaxPlannedWorkload()) {
                    maxWorkloadMetricInfo = providerMetricInfo;
                }
            }
        }
        return maxWorkloadMetricInfo;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("ProviderPlanningEntry: ");
        buf.append("resourceId=").append(resourceId)
                .append(", canFit=").append(canFit);
        for (Map.Entry<String, ProviderMetricInfo> metricInfoEntry : metricInfoMap.entrySet()) {
            buf.append("\n").append(metricInfoEntry.getValue());
        }
        return buf.toString();
    }
}
