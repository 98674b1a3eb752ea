/*
 * Sends a storage compatibility check for one adapter to a handler and carries the result back on
 * the same task object. The caller supplies the parameter and adapter id, and the handler stores
 * its answer through setResult for the caller to read with getResult.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.compatibility.StorageCompatibilityCheckParam;
import com.galvarex.alive.common.adapter3.compatibility.StorageCompatibilityCheckResult;

public class TaskStorageCompatibilityChecks extends Task {
    private static final long serialVersionUID = 1L;

    private StorageCompatibilityCheckParam param;

    private StorageCompatibilityCheckResult result;

    private int adapterId;

    public TaskStorageCompatibilityChecks(int collectorId, int adapterId, StorageCompatibilityCheckParam param) {
        super(collectorId);
        this.adapterId = adapterId;
        this.param = param;
    }

    /**
     * Copies only base task state, so on a copy param and result stay null and adapterId stays 0.
     */
    public TaskStorageCompatibilityChecks(TaskStorageCompatibilityChecks task) {
        super(task);
    }

    /**
     * The name is the fully qualified class name, not a display label.
     */
    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleCheckStorageCompatibility(this);
    }

    public StorageCompatibilityCheckParam getParam() {
        return param;
    }

    public StorageCompatibilityCheckResult getResult() {
        return result;
    }

    public void setResult(StorageCompatibilityCheckResult result) {
        this.result = result;
    }

    public int getAdapterId() {
        return adapterId;
    }

}
