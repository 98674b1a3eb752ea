package com.galvarex.alive.common.VRACommunication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a workload may be relocated: the ids of the candidate target placements, returned by the
 * collector for TaskGetWorkloadRelocationTargetDetails.
 */
public class WorkloadRelocationTargetDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workloadInstanceUUID;
    private List<String> targetIds = new ArrayList<>();

    public String getWorkloadInstanceUUID() {
        return workloadInstanceUUID;
    }

    public void setWorkloadInstanceUUID(String workloadInstanceUUID) {
        this.workloadInstanceUUID = workloadInstanceUUID;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
    }
}
