/*
 * Carries the request for a placement plan: target pool IDs, the container resource kind, the
 * workload profiles to add, a forecast window, and a per-UUID map of confidence values. Each field
 * is set through its own setter, and no field is checked or copied.
 */
package com.vmware.vcops.platform.api.model.placement.planning;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.platform.api.model.placement.WorkloadProfile;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class PlacementPlanningInput {
    private UUID[] targetPoolIds;
    /**
     * Defaults to the cluster resource kind unless another container type is set.
     */
    private ResourceKindKey containerType = VMConstants.CLUSTER_RESOURCE_KIND_KEY;
    private WorkloadProfile[] addWorkloadProfiles;
    /**
     * A primitive, so it reads as 0 until it is set.
     */
    private long forecastStartTime;
    /**
     * Kept as a Long so that an unset value stays null internally. The getter reports an unset
     * value as 0, and the setter takes a primitive, so the field cannot be reset to null.
     */
    private Long forecastEndTime;
    private Map<UUID, Double> forecastConfidentIntervalMap;

    public PlacementPlanningInput() {
    }

    public UUID[] getTargetPoolIds() {
        return targetPoolIds;
    }

    public void setTargetPoolIds(UUID[] targetPoolIds) {
        this.targetPoolIds = targetPoolIds;
    }

    public ResourceKindKey getContainerType() {
        return containerType;
    }

    public void setContainerType(ResourceKindKey containerType) {
        this.containerType = containerType;
    }

    public WorkloadProfile[] getAddWorkloadProfiles() {
        return addWorkloadProfiles;
    }

    public void setAddWorkloadProfiles(WorkloadProfile[] addWorkloadProfiles) {
        this.addWorkloadProfiles = addWorkloadProfiles;
    }

    public long getForecastStartTime() {
        return forecastStartTime;
    }

    public void setForecastStartTime(long forecastStartTime) {
        this.forecastStartTime = forecastStartTime;
    }

    public long getForecastEndTime() {
        return forecastEndTime == null ? 0L : forecastEndTime;
    }

    public void setForecastEndTime(long forecastEndTime) {
        this.forecastEndTime = forecastEndTime;
    }

    public Map<UUID, Double> getForecastConfidentIntervalMap() {
        return forecastConfidentIntervalMap;
    }

    public void setForecastConfidentIntervalMap(Map<UUID, Double> forecastConfidentIntervalMap) {
        this.forecastConfidentIntervalMap = forecastConfidentIntervalMap;
    }

    @Override
    public String toString() {
        // Prints the profile count rather than the profiles themselves, and prints forecastEndTime
        // as stored. An unset end time therefore shows as null text here, although
        // getForecastEndTime reports 0.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("targetPoolIds", targetPoolIds)
                .append("containerType", containerType)
                .append("addWorkloadProfileCount",
                    addWorkloadProfiles == null ? 0 : addWorkloadProfiles.length)
                .append("forecastStartTime", forecastStartTime)
                .append("forecastEndTime", forecastEndTime)
                .append("forecastConfidentIntervalMap", forecastConfidentIntervalMap)
                .toString();
    }

}
