/*
 * Copies this task's document onto the root of the workflow tree rather than the direct parent,
 * the counterpart of DistributeParentDocumentToClusterTask. A failure is logged, stored in
 * errorMessage and raised as EXECUTION_FAILED, and run returns false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;

public class DistributeRootDocumentToClusterTask extends MigrationTask {

    private static final String UUID = "DISTRIBUTE_ROOT_WORKFLOW_DOC";

    public DistributeRootDocumentToClusterTask() {
        super();
    }

    public DistributeRootDocumentToClusterTask(CommonWorkflow parent) throws Exception {
        super(parent, UUID);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("DistributeRootDocumentToClusterTask");
            // Goes past any intermediate workflows straight to the root.
            getRoot().setDocument(getDocument());
            logger().info("EndDistributingRootDocumentToClusterTask");
            return true;
        } catch(Exception e) {
            final String errorMsg = "Error is occurred in DistributeRootDocumentToClusterTask execution." + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }
}
