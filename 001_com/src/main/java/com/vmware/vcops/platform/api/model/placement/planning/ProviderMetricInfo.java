/*
 * Holds one provider's figures for a single resContainer: planned demand values, capacity and
 * usable capacity, the peak workload with its time, and the peak planned workload. Only
 * resContainer is fixed at construction; every other field starts null and is set on its own.
 * ProviderPlanningEntry reads maxPlannedWorkload to pick the container record with the highest
 * planned load.
 */
package com.vmware.vcops.platform.api.model.placement.planning;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

// All the values are nullable; keep that in mind when changing them.
public class ProviderMetricInfo {
    private String resContainer;
    /**
     * Stored and returned as the same array with no copy, so changes on either side show through;
     * toString leaves it out.
     */
    private double[] plannedDemands;
    /**
     * Because these are wrapper types, unboxing a null getter result into a primitive throws
     * NullPointerException.
     */
    private Double capacity;
    private Double usableCapacity;
    private Long maxWorkloadTime;
    private Double maxWorkload;
    private Double maxPlannedWorkload;

    public ProviderMetricInfo(String resContainer) {
        this.resContainer = resContainer;
    }

    public String getResContainer() {
        return resContainer;
    }

    public double[] getPlannedDemands() {
        return plannedDemands;
    }

    public void setPlannedDemands(double[] plannedDemands) {
        this.plannedDemands = plannedDemands;
    }

    public Double getCapacity() {
        return capacity;
    }

    public void setCapacity(Double capacity) {
        this.capacity = capacity;
    }

    public Double getUsableCapacity() {
        return usableCapacity;
    }

    public void setUsableCapacity(Double usableCapacity) {
        this.usableCapacity = usableCapacity;
    }

    public Long getMaxWorkloadTime() {
        return maxWorkloadTime;
    }

    public void setMaxWorkloadTime(Long maxWorkloadTime) {
        this.maxWorkloadTime = maxWorkloadTime;
    }

    public Double getMaxWorkload() {
        return maxWorkload;
    }

    public void setMaxWorkload(Double maxWorkload) {
        this.maxWorkload = maxWorkload;
    }

    public Double getMaxPlannedWorkload() {
        return maxPlannedWorkload;
    }

    public void setMaxPlannedWorkload(Double maxPlannedWorkload) {
        this.maxPlannedWorkload = maxPlannedWorkload;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("resContainer", resContainer)
                .append("capacity", capacity)
                .append("usableCapacity", usableCapacity)
                .append("maxWorkloadTime", maxWorkloadTime)
                .append("maxWorkload", maxWorkload)
                .append("maxPlannedWorkload", maxPlannedWorkload)
                .toString();
    }

}
