/*
 * Carries a workload instance UUID to a handler and holds the relocation target details it sets.
 * The UUID is set only by the two-argument constructor and has no setter. The result and adapter
 * id are filled in later through setters. processTask dispatches to the handler's matching method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.VRACommunication.WorkloadRelocationTargetDetails;

public class TaskGetWorkloadRelocationTargetDetails extends Task {

    private static final long serialVersionUID = 1L;

    /**
     * Only the base copy runs, so the UUID, the result and the adapter id are all null on the new
     * object.
     */
    public TaskGetWorkloadRelocationTargetDetails(final TaskGetWorkloadRelocationTargetDetails task) {
        super(task);
    }
    
    public TaskGetWorkloadRelocationTargetDetails(final int adapterInstanceId, String workloadInstanceUUID) {
        super(adapterInstanceId);
        this.workloadInstanceUUID = workloadInstanceUUID;
    }
    
    @Override
    public String getName() {
        return "TaskGetWorkloadRelocationTargetDetails";
    }
    
    @Override
    public void processTask(final ITaskHandler handler) {
        handler.handleGetWorkloadRelocationTargetDetails(this);
    }
    
    /**
     * Null until setWorkloadRelocationTargetDetailsResult is called.
     */
    private WorkloadRelocationTargetDetails workloadRelocationTargetDetailsResult;
    
    public WorkloadRelocationTargetDetails getWorkloadRelocationTargetDetailsResult() {
        return workloadRelocationTargetDetailsResult;
    }
    
    public void setWorkloadRelocationTargetDetailsResult(WorkloadRelocationTargetDetails workloadRelocationTargetDetailsResult) {
        this.workloadRelocationTargetDetailsResult = workloadRelocationTargetDetailsResult;
    }
    
    private String workloadInstanceUUID;
    
    public String getWorkloadInstanceUUID() {
        return workloadInstanceUUID;
    }

    /**
     * Boxed, so it is null until setAdapterId is called rather than zero.
     */
    private Integer adapterId;

    public Integer getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(Integer adapterId) {
        this.adapterId = adapterId;
    }


}
