/*
 * Copies the thumbprint fetched by the workflow's MasterNodeThumbprintRestTask into the root
 * property DestinationMasterThumbprint. The constructor takes that REST task from the
 * ClusterConfigurationWorkflow parent, and run reads its response body, so the REST task must have
 * run first. A null body counts as failure: it sets errorMessage and EXECUTION_FAILED and returns
 * false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.Event;

/**
 * A processor task for master node thumbprint rest task
 */
class MasterNodeThumbprintProcessorTask extends MigrationTask {

    @SuppressWarnings("unused")
    private static final String UUID = "MasterNodeThumbprintProcessorTask";

    @JsonIgnore
    private final transient MasterNodeThumbprintRestTask masterNodeThumbprintRestTask;

    public MasterNodeThumbprintProcessorTask() {
        super();
        // Left null on the no-argument path. Calling run on such an instance throws
        // NullPointerException, which the catch turns into a failure.
        masterNodeThumbprintRestTask = null;
    }

    public MasterNodeThumbprintProcessorTask(ClusterConfigurationWorkflow parent) throws Exception {
        super(parent, UUID);
        masterNodeThumbprintRestTask = parent.getMasterNodeThumbprintRestTask();
    }

    @Override
    public Boolean run() {
        try {
            logger().info("MasterNodeThumbprintProcessorTask");
            // The response body of the rest task holds the thumbprint

            final String resultObject = masterNodeThumbprintRestTask.getResponseBody();
            if (null == resultObject) {
                throw new Exception("Can't get MasterNodeThumbprintProcessorTask result.");
            }

            logger().info("Response: " + resultObject);

            // The body is stored as-is, with no parsing or trimming.
            setRootProperty("DestinationMasterThumbprint", resultObject);
        } catch(Exception e) {
            final String errorMsg = "Error is occurred in NodeCompatibilityResultProcessorTask execution."
                    + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
        return true;
    }
}
