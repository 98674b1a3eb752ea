/*
 * Carries one NMP request for a given adapter on a given collector and the TaskResult that comes
 * back. The request constructor stores the adapter id and parameter; the copy constructor builds
 * the response object, and the handler stores the outcome with setResult.
 */
package com.galvarex.alive.common.communication.task;

import com.vmware.vrops.nmp.task.TaskParam;
import com.vmware.vrops.nmp.task.TaskResult;

/**
 * Holds the adapter id, parameter and result of an NMP task.
 *
 */
public class NMPTask extends Task {

    private static final long serialVersionUID = 7959081405765211111L;
    private int adapterId;
    private TaskParam param;
    private TaskResult result;

    public NMPTask(int collectorId, int adapterId, TaskParam param) {
        super(collectorId);
        this.adapterId = adapterId;
        this.param = param;
    }

    /**
     * Only the base Task fields are copied, so on this response copy adapterId is 0 and param is
     * null until set otherwise; only the result is meant to travel back.
     */
    public NMPTask(NMPTask task) {
        super(task);
    }

    @Override
    public String getName() {
        // Returns the fully qualified class name rather than a fixed label.
        return this.getClass().getName();
    }

    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleNMPTask(this);
    }

    public int getAdapterId() {
        return adapterId;
    }

    public TaskParam getParam() {
        return param;
    }

    public TaskResult getResult() {
        return result;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }
}
