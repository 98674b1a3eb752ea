/*
 * Carries a BusinessServiceConfig to the task handler's business service method. The request form
 * holds the config. The response form, built from a request, holds null, so only the state kept by
 * Task itself travels back.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.openapi.BusinessServiceConfig;

public class TaskBusinessServiceConfig extends Task {
    private static final long serialVersionUID = -7475237478987462126L;

    private final BusinessServiceConfig businessServiceConfig;

    public TaskBusinessServiceConfig(int collectorId,
            BusinessServiceConfig businessServiceConfig) {
        super(collectorId);
        this.businessServiceConfig = businessServiceConfig;
    }

    // used for response
    public TaskBusinessServiceConfig(TaskBusinessServiceConfig task) {
        super(task);
        this.businessServiceConfig = null;
    }

    public String getName() {
        return "business service config";
    }

    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleBusinessServiceConfig(this);
    }

    /**
     * @return the businessServiceConfig
     */
    public final BusinessServiceConfig getBusinessServiceConfig() {
        return businessServiceConfig;
    }
}
