/*
 * Builds, at construction time, the dependency graph of tasks that initialise the source cluster
 * data for one migration node; nothing in the graph runs here. An empty task's TIMEOUT event
 * starts two tasks side by side: the JSON validator and the get-response task. From the validator
 * on, each stage waits for its predecessor's EXECUTION_FINISHED_LOCAL to be set and its
 * EXECUTION_FAILED to stay unset, passing through SSH validation, the SSH check and the REST call.
 * The result processor waits on the REST call's response-ready event, and the final task waits on
 * the processor. The REST call task is kept in a field so callers can reach it through the getter.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;

/**
 * 
 * This workflow init the source cluster data structure. 
 *
 */
public class ClusterInitializationWorkflow extends CommonWorkflow {

   /**
    * Used as the workflow UUID passed to the parent and as the uuid handed to both SSH tasks.
    */
   @JsonIgnore
   public static final String clusterInitializationWorkflowUUID = "ClusterInitializationWorkflow";

   @JsonIgnore
   public static final String clusterInitializationWorkflowVersion = "1.0";

   @JsonIgnore
   private transient ClusterInitInfoRestCallTask clusterInitInfoRestCallTask;

   @JsonIgnore
   private MigrationNode migrationNode;

   /**
    * All task wiring happens inside the constructor, so the workflow is complete once it returns.
    * The node UUID is read from migrationNode, so a null node fails before any task exists.
    */
   public ClusterInitializationWorkflow(IParent parent, MigrationNode migrationNode) throws Throwable {
      super(parent, clusterInitializationWorkflowUUID, migrationNode.getNodeUuid(), clusterInitializationWorkflowVersion);
      this.migrationNode = migrationNode;
      createTasks();
   }

   /**
    * Tasks are built in dependency order because addDependency takes event objects from tasks that
    * already exist.
    */
   private void createTasks() throws Exception {
      NodeSSHCheckerTask nodeSSHCheckerTask;

      logger().info("creating Tasks");

      // Empty Task
      MigrationEmptyTask tempTask = new MigrationEmptyTask(this, "ClusterInitializationWorkflowEmptyTask",
            clusterInitializationWorkflowVersion);

      // ClusterInitJsonValidatorTask
      ClusterInitJsonValidatorTask clusterInitJsonValidatorTask = new ClusterInitJsonValidatorTask(this);
      // The validator and the get-response task (below) both wait only on the empty task's
      // TIMEOUT, so neither waits for the other.
      clusterInitJsonValidatorTask.addDependency(
            tempTask.getEventByType(Event.EventType.TIMEOUT),
            Event.EventStatus.SET);
      clusterInitJsonValidatorTask.setReportingData("Validating Source cluster credentials...");

      // ClusterInitGetResponseTask
      ClusterInitGetResponseTask clusterInitGetResponseTask = new ClusterInitGetResponseTask(this);
      clusterInitGetResponseTask.addDependency(
            tempTask.getEventByType(Event.EventType.TIMEOUT),
            Event.EventStatus.SET);

      // NodeSSHValidatorTask
      NodeSSHValidatorTask nodeSSHValidatorTask = new NodeSSHValidatorTask(this, clusterInitializationWorkflowUUID);
      // The validator must have finished locally without failing; a set failure event keeps the
      // whole later chain from starting.
      nodeSSHValidatorTask.addDependency(
            clusterInitJsonValidatorTask.getEventByType(Event.EventType.EXECUTION_FAILED),
            Event.EventStatus.NOT_SET);
      Event finishedEvent = clusterInitJsonValidatorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL);
      nodeSSHValidatorTask.addDependency(finishedEvent, Event.EventStatus.SET);

      // NodeSSHCheckerTask
      nodeSSHCheckerTask = new NodeSSHCheckerTask(this, clusterInitializationWorkflowUUID);
      nodeSSHCheckerTask.addDependency(
            nodeSSHValidatorTask.getEventByType(Event.EventType.EXECUTION_FAILED),
            Event.EventStatus.NOT_SET);
      nodeSSHCheckerTask.addDependency(
            nodeSSHValidatorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
            Event.EventStatus.SET);

      // ClusterInitInfoRestCallTask
      clusterInitInfoRestCallTask = new ClusterInitInfoRestCallTask(this);
      // Assigning the field here means the getter returns this instance once construction
      // succeeds.
      clusterInitInfoRestCallTask.addDependency(
            nodeSSHCheckerTask.getEventByType(Event.EventType.EXECUTION_FAILED),
            Event.EventStatus.NOT_SET);
      clusterInitInfoRestCallTask.addDependency(
            nodeSSHCheckerTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
            Event.EventStatus.SET);

      // ClusterInitRestCallResultProcessorTask
      ClusterInitRestCallResultProcessorTask clusterInitRestCallResultProcessorTask = new ClusterInitRestCallResultProcessorTask(this);
      // Only the response-ready event is gated here, with no failure condition, unlike the other
      // stages.
      clusterInitRestCallResultProcessorTask.addDependency(
            this.clusterInitInfoRestCallTask.getResponseReadyEvent(),
            Event.EventStatus.SET);

      // FinalTask
      FinalTask finalTask = new FinalTask(this, "ClusterInitializationFinalTask");
      finalTask.addDependency(
            clusterInitRestCallResultProcessorTask.getEventByType(Event.EventType.EXECUTION_FAILED),
            Event.EventStatus.NOT_SET);
      finalTask.addDependency(
            clusterInitRestCallResultProcessorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
            Event.EventStatus.SET);
      finalTask.setReportingData("Cluster initialization workflow is complete!!!");
      logger().info("created Tasks");

   }

   @JsonIgnore
   public ClusterInitInfoRestCallTask getClusterInitInfoRestCallTask() {
      return clusterInitInfoRestCallTask;
   }

}
