/*
 * Defines the workflow behind migration status reporting, identified by a fixed uuid and version.
 * The constructor names it after the node's uuid and then builds its tasks. The only real work is
 * a CommonReportingTask that serves POST requests on the migration status endpoint; its dependency
 * is tied to the TIMEOUT event of an empty task.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonReportingTask;

import io.netty.handler.codec.http.HttpMethod;

/**
 * This workflow just for Rest API reporting and do nothing else
 * with empty task.
 */
public class MigrationStatusReportingWorkflow extends CommonWorkflow {
	
	public static final String migrationStatusReportingWorkflowUUID = "MigrationStatusReportingWorkflow";
	public static final String migrationStatusReportingWorkflowVersion = "1.0";
	private MasterNodeThumbprintRestTask masterNodeThumbprintRestTask; 

    public MigrationStatusReportingWorkflow(IParent parent,
    		final MigrationNode migrationNode) throws Throwable {
		// The workflow uuid and version are constants, while the node uuid comes from the wrapped
		// node, so each node gets its own instance under the same workflow name.
		super(parent, migrationStatusReportingWorkflowUUID, migrationNode.getNodeUuid(), migrationStatusReportingWorkflowVersion);
		createTasks();
    }

	private void createTasks() throws Exception {
		logger().info("creating Migration Status Reporting Tasks");

		MigrationEmptyTask tempTask = new MigrationEmptyTask(this, "MigrationStatusReportingWorkflowEmptyTask", "1.0");

        CommonReportingTask statusTask = new CommonReportingTask(this);
		statusTask.addEndpoint(MigrationUtils.MIGRATION_STATUS);
		statusTask.addHttpMethod(HttpMethod.POST);
        
		// The status task depends on the empty task's TIMEOUT event being SET. It runs across
		// nodes and is marked insecure by the two calls that follow.
		statusTask.addDependency(tempTask.getEventByType(Event.EventType.TIMEOUT), Event.EventStatus.SET);
        statusTask.setMultiNodeExecution(true);
        statusTask.setInsecure(true);

        logger().info("created Migration Status Reporting Tasks");
	}
}
