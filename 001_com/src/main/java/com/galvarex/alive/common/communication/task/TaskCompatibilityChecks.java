/*
 * Sends a CompatibilityCheckParam to a task handler's compatibility check method and carries the
 * check result back. The response constructor sets none of the three fields, so checkParam is null
 * on a response. The handler fills the result and the adapter id through the setters, and both
 * read as null until set.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.compatibility.CompatibilityCheckParam;
import com.galvarex.alive.common.adapter3.compatibility.CompatibilityChecker;

public class TaskCompatibilityChecks extends Task {
    private static final long serialVersionUID = 1;

    private CompatibilityChecker.CompatibilityCheckResult compatibilityCheckResult;
    private CompatibilityCheckParam checkParam;
    private Integer adapterId;

    // used for response
    public TaskCompatibilityChecks(TaskCompatibilityChecks task) {
        super(task);
    }

    public TaskCompatibilityChecks(int collectorId, CompatibilityCheckParam checkParam) {
        super(collectorId);
        this.checkParam = checkParam;
    }

    public String getName() {
        return "Check vMotion compatibility";
    }

    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleCompatibilityChecks(this);
    }

    public CompatibilityChecker.CompatibilityCheckResult getCompatibilityCheckResult() {
        return compatibilityCheckResult;
    }

    public void setCompatibilityCheckResult(CompatibilityChecker.CompatibilityCheckResult compatibilityCheckResult) {
        this.compatibilityCheckResult = compatibilityCheckResult;
    }

    public CompatibilityCheckParam getCheckParam() {
        return checkParam;
    }

    public Integer getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(Integer adapterId) {
        this.adapterId = adapterId;
    }

}
