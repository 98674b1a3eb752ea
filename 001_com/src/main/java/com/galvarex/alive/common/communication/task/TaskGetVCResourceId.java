/*
 * Resolves a server GUID to a resource id. The request constructor stores the GUID. The reply
 * constructor takes the base copy of the request and stores the Integer id, which may be null, and
 * leaves the GUID null on the reply. processTask routes the task to the handler.
 */
package com.galvarex.alive.common.communication.task;

public class TaskGetVCResourceId extends Task {

    private static final long serialVersionUID = -5288974700282210061L;
    private String serverGUID;
    private Integer resourceId;

    public TaskGetVCResourceId(final int collectorId, final String serverGUID) {
        super(collectorId);
        
        this.serverGUID = serverGUID;
    }
    
    public TaskGetVCResourceId(final TaskGetVCResourceId task, final Integer resourceId) {
        super(task);
        
        this.resourceId = resourceId;
    }
    
    @Override
    public String getName() {
        return "Get VC resource Id";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleGetVCResourceId(this);
    }

    public String getServerGUID() {
        return this.serverGUID;
    }
    
    public Integer getVCResourceId() {
        return this.resourceId;
    }
}
