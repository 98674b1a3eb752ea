/*
 * Result object pairing a planning status with a map from cluster id to ClusterConfigDto,
 * extending PlatformResult so an error form can be returned instead. The no-arg constructor starts
 * with an empty ConcurrentHashMap, the map constructor keeps the caller's map, and the error
 * constructor leaves the map null.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClusterConfigMapDto extends PlatformResult {
    private static final long serialVersionUID = -5772042034023339342L;

    private PlanningStatus planningStatus;

    private Map<UUID, ClusterConfigDto> clusterConfigMap;

    public ClusterConfigMapDto() {
        clusterConfigMap = new ConcurrentHashMap<>();
    }

    /**
     * Stores the given map itself, so later changes by the caller show through
     * getClusterConfigMap.
     */
    public ClusterConfigMapDto(Map<UUID, ClusterConfigDto> clusterConfigMap) {
        this.clusterConfigMap = clusterConfigMap;
    }

    /**
     * The map stays null in this form, so readers must check for null before using
     * getClusterConfigMap.
     */
    public ClusterConfigMapDto(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public void setPlanningStatus(PlanningStatus planningStatus) {
        this.planningStatus = planningStatus;
    }

    public PlanningStatus getPlanningStatus() {
        return planningStatus;
    }

    public Map<UUID, ClusterConfigDto> getClusterConfigMap() {
        return clusterConfigMap;
    }
}
