/*
 * Replaces the parent workflow's document with this task's document through setDocument. Any
 * exception is logged and stored in errorMessage, EXECUTION_FAILED is raised, and run returns
 * false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;

public class DistributeParentDocumentToClusterTask extends MigrationTask {

    private static final String UUID = "DISTRIBUTE_PARENT_WORKFLOW_DOC";

    public DistributeParentDocumentToClusterTask() {
        super();
    }

    public DistributeParentDocumentToClusterTask(CommonWorkflow parent) throws Exception {
        // The id is the fixed constant, with no per-node or per-workflow suffix.
        super(parent, UUID);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("DistributeParentDocumentToClusterTask");
            getParent().setDocument(getDocument());
            logger().info("EndDistributingParentDocumentToClusterTask");
            return true;
        } catch(Exception e) {
            final String errorMsg = "Error is occurred in DistributeParentDocumentToClusterTask execution." + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }
}
