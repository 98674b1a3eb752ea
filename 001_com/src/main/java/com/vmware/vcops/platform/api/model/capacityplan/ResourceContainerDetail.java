/*
 * Extends a container summary with time series for a capacity projection: capacity and used values
 * after planning, aggregated VM need, and need before the plan. It also holds the start, end and
 * tick length of the series, plus a time remaining with its own unit. The long constructor sets
 * only the capacity projection and the time range, and the copy constructor sets none of the
 * detail fields. Every other array and the time remaining are filled through setters.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;

/**
 * keep all details info of Resource Container for capacity projection. It
 * extends ResourceContainerSummary
 */
public class ResourceContainerDetail extends ResourceContainerSummary implements Serializable {

    private static final long serialVersionUID = 8738463616430813727L;

    /**
     * Public and without accessors, unlike the other arrays. It is the only projection that a
     * constructor takes.
     */
    public double[] capacityAfterPlanningProjection;

    private double[] usedAfterPlanningProjection;

    private double[] aggregatedVMTotalNeed;

    private double[] totalNeedBeforePlan;

    /**
     * Stored without being checked against the array lengths. For example, a range of 86,400,000
     * with a tick of 3,600,000 implies 24 steps only to a caller that does the division.
     */
    private long startTime;
    private long endTime;
    private long tickInMillis;

    /**
     * A primitive, so it reads 0.0 until setTimeRemaining is called. Its unit lives in
     * timeRemainingUnitDefinition, separate from the inherited unitDefinition.
     */
    private double timeRemaining;

    private UnitDefinition timeRemainingUnitDefinition;

    /**
     * The seven summary values go to the superclass first. usedAfterPlanningProjection,
     * aggregatedVMTotalNeed and totalNeedBeforePlan stay null, and timeRemaining stays 0.0.
     */
    public ResourceContainerDetail(String resourceContainerKey, String subResourceContainerKey, double maxUsedBeforePlanning,
                                   double maxUsedAfterPlanning, double capacityBeforePlanning, double capacityAfterPlanning, double addedCapacity,
                                   double[] capacityAfterPlanningProjection, long startTime, long endTime, long tickInMillis) {
        super(resourceContainerKey, subResourceContainerKey, maxUsedBeforePlanning, maxUsedAfterPlanning, capacityBeforePlanning,
                capacityAfterPlanning, addedCapacity);
        this.capacityAfterPlanningProjection = capacityAfterPlanningProjection;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tickInMillis = tickInMillis;

    }

    /**
     * Copies only the seven values the summary constructor takes. fit and unitDefinition are not
     * carried over, so they reset to false and null, and every detail field keeps its default of
     * null arrays and zero times.
     */
    public ResourceContainerDetail(ResourceContainerSummary resourceContainerSummary) {
        super(resourceContainerSummary.resourceContainerKey, resourceContainerSummary.subResourceContainerKey, resourceContainerSummary.maxUsedBeforePlanning,
                resourceContainerSummary.maxUsedAfterPlanning, resourceContainerSummary.capacityBeforePlanning,
                resourceContainerSummary.capacityAfterPlanning, resourceContainerSummary.addedCapacity);
    }

    /**
     * Getters return the stored array itself, so a caller that edits it changes this object.
     */
    public double[] getUsedAfterPlanningProjection() {
        return usedAfterPlanningProjection;
    }

    public void setUsedAfterPlanningProjection(double[] usedAfterPlanningProjection) {
        this.usedAfterPlanningProjection = usedAfterPlanningProjection;
    }

    public double[] getAggregatedVMTotalNeed() {
        return aggregatedVMTotalNeed;
    }

    public void setAggregatedVMTotalNeed(double[] aggregatedVMTotalNeed) {
        this.aggregatedVMTotalNeed = aggregatedVMTotalNeed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTickInMillis() {
        return tickInMillis;
    }

    public void setTickInMillis(long tickInMillis) {
        this.tickInMillis = tickInMillis;
    }

    public double getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(double timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public UnitDefinition getTimeRemainingUnitDefinition() {
        return timeRemainingUnitDefinition;
    }

    public void setTimeRemainingUnitDefinition(UnitDefinition timeRemainingUnitDefinition) {
        this.timeRemainingUnitDefinition = timeRemainingUnitDefinition;
    }

   public double[] getTotalNeedBeforePlan() {
      return totalNeedBeforePlan;
   }

   public void setTotalNeedBeforePlan(double[] totalNeedBeforePlan) {
      this.totalNeedBeforePlan = totalNeedBeforePlan;
   }
}
