/*
 * Deprecated result mapping each cluster id to counts per server configuration key, plus a
 * planning status. ClusterConfigMapDto holds a map of the same shape inside each ClusterConfigDto,
 * next to a vSAN flag.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class ServerConfigsInClusters extends PlatformResult {
    private static final long serialVersionUID = -2763854427135789342L;

    private Map<UUID, Map<String, Integer>> clusterToServerConfigKeyCountMap;

    private PlanningStatus planningStatus;

    /**
     * Starts with an empty ConcurrentHashMap. The map constructor stores the caller's map as is,
     * and the error constructor leaves it null, so getClusterToServerConfigKeyCountMap can return
     * null.
     */
    public ServerConfigsInClusters() {
        clusterToServerConfigKeyCountMap = new ConcurrentHashMap<>();
    }

    public ServerConfigsInClusters(Map<UUID, Map<String, Integer>> clusterToServerConfigKeyCountMap) {
        this.clusterToServerConfigKeyCountMap = clusterToServerConfigKeyCountMap;
    }

    public ServerConfigsInClusters(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public void setPlanningStatus(PlanningStatus planningStatus) {
        this.planningStatus = planningStatus;
    }

    public Map<UUID, Map<String, Integer>> getClusterToServerConfigKeyCountMap() {
        return clusterToServerConfigKeyCountMap;
    }

    public PlanningStatus getPlanningStatus() {
        return planningStatus;
    }
}
