/*
 * Carries a communication request out and a response back as two separate task objects. The
 * request constructor builds the outgoing task, and the response constructor wraps an existing
 * task together with the reply.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.VcCommunicationRequest;
import com.galvarex.alive.common.util.VcCommunicationResponse;

public class TaskVcRegistration extends Task {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Hides the base task's collectorId. Both constructors set it to the base value;
     * setCollectorId changes only this field.
     */
    private int collectorId;
    
    private VcCommunicationRequest request;
    
    private VcCommunicationResponse response;
    
    /**
     * The response stays null on a task built from a request.
     */
    public TaskVcRegistration(int collectorId, VcCommunicationRequest request) {
        super(collectorId);
        
        this.collectorId = collectorId;
        this.setRequest(request);
    }
    
    /**
     * Takes the collector id from the given task through getCollectorID. The request stays null,
     * and base state comes from the task copy constructor.
     */
    public TaskVcRegistration(Task task, VcCommunicationResponse response) {
        super(task);
        
        this.collectorId = task.getCollectorID();
        this.setResponse(response);
    }

    @Override
    public String getName() {
        // The name is the fully qualified class name, not a display label.
        return this.getClass().getName();
    }

    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleVcCommunication(this);
    }

    public int getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(int collectorId) {
        this.collectorId = collectorId;
    }

    public VcCommunicationRequest getRequest() {
        return request;
    }

    public void setRequest(VcCommunicationRequest request) {
        this.request = request;
    }

    public VcCommunicationResponse getResponse() {
        return response;
    }

    public void setResponse(VcCommunicationResponse response) {
        this.response = response;
    }
}
