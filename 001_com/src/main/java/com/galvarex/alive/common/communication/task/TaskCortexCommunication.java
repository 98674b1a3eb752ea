/*
 * Sends a CortexRequest to a task handler and carries a CortexResponse back. The response
 * constructor leaves both fields null, and the handler fills the reply through setResponse.
 * getName returns the fully qualified class name rather than a fixed label.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.cortex.CortexRequest;
import com.galvarex.alive.common.util.cortex.CortexResponse;

public class TaskCortexCommunication extends Task {

    private static final long serialVersionUID = 1L;
    private CortexRequest request;
    private CortexResponse response;

    public TaskCortexCommunication(int collectorId, CortexRequest request) {
        super(collectorId);
        this.request = request;
    }

    /**
     * Used for response
     * @param task
     */
    public TaskCortexCommunication(Task task) {
        super(task);
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleCortexCommunication(this);
    }

    public CortexRequest getRequest() {
        return request;
    }

    public void setRequest(CortexRequest request) {
        this.request = request;
    }

    public CortexResponse getResponse() {
        return response;
    }

    public void setResponse(CortexResponse response) {
        this.response = response;
    }

}
