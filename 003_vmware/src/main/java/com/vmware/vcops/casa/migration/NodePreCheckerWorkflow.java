/*
 * Builds the event-driven task graph that prepares each destination node before migration. Tasks
 * are never called directly; each is wired to events of the task before it. Most steps run only
 * when the previous task finished locally and did not set EXECUTION_FAILED, so a failure stops the
 * chain at that step. The chain runs from cluster mapping and document distribution, through
 * address detection, SSH checks, OS checks and a CASA stop, a platform state file copy and a
 * restart, to the size check and final tasks. The size REST task is kept in a field so the result
 * processor can read its response.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.TaskGroup;
import com.vmware.workflow.utils.casa.StartCasaService;
import com.vmware.workflow.utils.casa.StopCasaService;

import java.io.File;

public class NodePreCheckerWorkflow extends CommonWorkflow {
    public static final String nodePreCheckerWorkflowUUID = "NodePreCheckerWorkflow";
    public static final String nodePreCheckerWorkflowVersion = "1.0";

    private NodeSSHValidatorTask nodeSSHValidatorTask;
    private NodeSSHCheckerTask nodeSSHCheckerTask;
    private NodeSizeCompatibilityRestTask nodeSizeCompatibilityRestTask;
    private NodeCompatibilityResultProcessorTask nodeCompatibilityResultProcessorTask;
    private NodeAddressDetectorTask nodeAddressDetectorTask;
    private ClusterPreCheckerTask clusterPreCheckerTask;
    private ClusterPrecheckerGetResponseTask clusterPrecheckerGetResponseTask;


    private MigrationNode migrationNode;

    /**
     * Tasks are built in the constructor, so the whole graph exists as soon as this workflow does.
     */
    public NodePreCheckerWorkflow(IParent parent, MigrationNode migrationNode) throws Throwable {
        super(parent, nodePreCheckerWorkflowUUID, migrationNode.getNodeUuid(), nodePreCheckerWorkflowVersion);
        this.migrationNode = migrationNode;

        createTasks();
    }

    private void createTasks() throws Exception {
        logger().info("creating Tasks");

        // Its TIMEOUT event is the starting trigger for both cluster pre-check tasks below.
        MigrationEmptyTask tempTask = new MigrationEmptyTask(this, "NodePreCheckerWorkflowEmptyTask", "1.0");

        clusterPreCheckerTask = new ClusterPreCheckerTask(this);
        clusterPreCheckerTask.addDependency(tempTask.getEventByType(Event.EventType.TIMEOUT), Event.EventStatus.SET);

        clusterPreCheckerTask.setReportingData("Preparing destination cluster mapping ...");

        // Depends on the same trigger as clusterPreCheckerTask rather than on that task's result.
        clusterPrecheckerGetResponseTask = new ClusterPrecheckerGetResponseTask(this);
        clusterPrecheckerGetResponseTask.addDependency(tempTask.getEventByType(Event.EventType.TIMEOUT), Event.EventStatus.SET);


        DistributeRootDocumentToClusterTask distributeRootDocTask = new DistributeRootDocumentToClusterTask(this);
        // Uses the root workflow's document, so what is distributed is the top-level migration
        // document rather than this task's own.
        distributeRootDocTask.setDocument(distributeRootDocTask.getRoot().getDocument());
        distributeRootDocTask.addDependency(clusterPreCheckerTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        distributeRootDocTask.addDependency(clusterPreCheckerTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
        distributeRootDocTask.setMultiNodeExecution(true);

        distributeRootDocTask.setReportingData("Distributing Destination Master node document ...");

        nodeAddressDetectorTask = new NodeAddressDetectorTask(this);
        nodeAddressDetectorTask.addDependency(distributeRootDocTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        nodeAddressDetectorTask.addDependency(distributeRootDocTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
        nodeAddressDetectorTask.setReportingData("Preparing the destination node for migration (checking credentials, setting uuid...)");

        // The workflow id is prefixed to the task's own id, giving
        // NodePreCheckerWorkflowNODE_SSH_VALIDATOR.
        nodeSSHValidatorTask = new NodeSSHValidatorTask(this, nodePreCheckerWorkflowUUID);
        nodeSSHValidatorTask.addDependency(nodeAddressDetectorTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        nodeSSHValidatorTask.addDependency(nodeAddressDetectorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);


        // Reads the ShellCommandResponse that the validator copies into this workflow's document.
        nodeSSHCheckerTask = new NodeSSHCheckerTask(this, nodePreCheckerWorkflowUUID);
        nodeSSHCheckerTask.addDependency(nodeSSHValidatorTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        nodeSSHCheckerTask.addDependency(nodeSSHValidatorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        SourceOSCheckerTask sourceOSCheckerTask = new SourceOSCheckerTask(this, "SourceOSCheckerTask");
        sourceOSCheckerTask.addDependency(nodeSSHCheckerTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        sourceOSCheckerTask.addDependency(nodeSSHCheckerTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        DestinationOSCheckerTask destinationOSCheckerTask = new DestinationOSCheckerTask(this, "DestinationOSCheckerTask");
        destinationOSCheckerTask.addDependency(sourceOSCheckerTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        destinationOSCheckerTask.addDependency(sourceOSCheckerTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        // CASA is stopped before the platform state file is copied and started again right after
        // it.
        StopCasaService stopCasaService = new StopCasaService(this, "stopCasaService", "1.0");
        stopCasaService.addDependency(destinationOSCheckerTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        stopCasaService.addDependency(destinationOSCheckerTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        // Default directory for the platform state file; system properties can override both the
        // source and the destination below.
        String uuidPath = "/usr/lib/vmware-vcopssuite/utilities/sliceConfiguration/data/";

        MigrationSCPTask copyUUID = new MigrationSCPTask(this, "CopyUUID");
        // Uses SOURCE_PLATFORM_STATE_FILE when set, else platformState.properties in the default
        // directory.
        copyUUID.setProperty("SourcePath", System.getProperty("SOURCE_PLATFORM_STATE_FILE", uuidPath + "platformState.properties"));
        // The destination is a directory: the parent of PLATFORM_STATE_FILE, or of the default
        // file, plus a trailing slash.
        copyUUID.setProperty("DestinationPath", new File(System.getProperty("PLATFORM_STATE_FILE", uuidPath + "platformState.properties")).getParent() + "/");
        copyUUID.addDependency(stopCasaService.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        copyUUID.addDependency(stopCasaService.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        StartCasaService startCasaService = new StartCasaService(this, "startCasaService", "1.0");
        startCasaService.addDependency(copyUUID.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        startCasaService.addDependency(copyUUID.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        nodeSizeCompatibilityRestTask = new NodeSizeCompatibilityRestTask(this);
        nodeSizeCompatibilityRestTask.addDependency(startCasaService.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        nodeSizeCompatibilityRestTask.addDependency(startCasaService.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        nodeCompatibilityResultProcessorTask = new NodeCompatibilityResultProcessorTask(this);
        // Waits only on the REST task's responseReady event, with no failure guard of its own; its
        // getter below serves the same pairing.
        nodeCompatibilityResultProcessorTask.addDependency(nodeSizeCompatibilityRestTask.getEventByName("responseReady"), Event.EventStatus.SET);

        // Marks the end of the per-node checks and carries the reporting message for that stage.
        FinalTask nodeFinalTask = new FinalTask(this, "NodePrecheckerFinalTask");
        nodeFinalTask.addDependency(nodeCompatibilityResultProcessorTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        nodeFinalTask.addDependency(nodeCompatibilityResultProcessorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
        nodeFinalTask.setReportingData("Node preparation is complete!!!");

        // Runs as a single-node task and also waits for EXECUTION_FINISHED_ON_ALL_NODES, so it
        // closes the workflow only after the per-node final task has finished everywhere.
        FinalTask finalTask = new FinalTask(this, "NodePrecheckerWorkflowFinalTask");
        finalTask.setTaskType(TaskGroup.TaskType.SINGLE_NODE_EXECUTION);
        finalTask.addDependency(nodeFinalTask.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        finalTask.addDependency(nodeFinalTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
        finalTask.addDependency(nodeFinalTask.getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES), Event.EventStatus.SET);
        finalTask.setReportingData("Node pre-checker workflow is complete!!!");

        logger().info("created Tasks");

    }

    /**
     * NodeCompatibilityResultProcessorTask reads the REST response body through this getter.
     */
    public NodeSizeCompatibilityRestTask getNodeSizeCompatibilityRestTask() {
        return nodeSizeCompatibilityRestTask;
    }

    public MigrationNode getNode() {
        return migrationNode;
    }

}
