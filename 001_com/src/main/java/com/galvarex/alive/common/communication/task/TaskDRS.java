/*
 * Carries sets of DRSRequest and DRSResponse objects to a task handler, tagged with a UUID and a
 * cleanup flag. Both sets start empty, and callers fill them through the live sets the getters
 * return, since there are no add methods. The copy constructor keeps only the UUID, so a response
 * starts with empty sets and isCleanup false.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.drs.DRSRequest;
import com.galvarex.alive.common.util.drs.DRSResponse;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TaskDRS extends Task {
    private static final long serialVersionUID = -6043428391545420262L;

    private boolean isCleanup = false;
    private final Set<DRSRequest> requestSet = new HashSet<DRSRequest>(0);
    private final Set<DRSResponse> responseSet = new HashSet<DRSResponse>(0);
    private UUID taskUniqueId;

    public TaskDRS(int collectorId) {
        super(collectorId);
    }

    public TaskDRS(TaskDRS task) {
        super(task);
        this.taskUniqueId = task.getTaskUniqueId();
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleDrsRulesManagement(this);
    }

    public Set<DRSRequest> getRequestSet() {
        return requestSet;
    }

    public Set<DRSResponse> getResponseSet() {
        return responseSet;
    }

    public UUID getTaskUniqueId() {
        return taskUniqueId;
    }

    public void setTaskUniqueId(UUID taskUniqueId) {
        this.taskUniqueId = taskUniqueId;
    }

    public boolean isCleanup() {
        return isCleanup;
    }

    public void setCleanup(boolean cleanup) {
        isCleanup = cleanup;
    }
}
