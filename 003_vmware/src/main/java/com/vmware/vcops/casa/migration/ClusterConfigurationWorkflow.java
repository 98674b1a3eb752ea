/*
 * Builds at construction the chain of tasks that configures the destination cluster and then takes
 * it offline, with each task gated on the status of events from the tasks before it. An empty
 * task's TIMEOUT starts the thumbprint REST task, whose ready response feeds the thumbprint
 * processor. That processor's clean local finish starts ClusterConfigurationTask, whose response
 * feeds the configuration processor and then a status checker and a retry checker. The offline
 * REST call waits on these, and the final task waits on a clean finish of the offline call.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;

import io.netty.handler.codec.http.HttpMethod;

public class ClusterConfigurationWorkflow extends CommonWorkflow {

   /** The Constant clusterConfigurationWorkflowUUID. */
   public static final String clusterConfigurationWorkflowUUID = "ClusterConfigurationWorkflow";

   /** The Constant clusterConfigurationWorkflowVersion. */
   public static final String clusterConfigurationWorkflowVersion = "1.0";

   /**
    * Only these two tasks are kept in fields, so getters can expose them; every other task exists
    * only as a local once wired in.
    */
   private MasterNodeThumbprintRestTask masterNodeThumbprintRestTask;

   private ClusterConfigurationTask clusterConfigurationTask;

   private MigrationNode migrationNode;

   public ClusterConfigurationWorkflow(IParent parent, MigrationNode migrationNode) throws Throwable {
      super(parent, clusterConfigurationWorkflowUUID, migrationNode.getNodeUuid(), ""
         + clusterConfigurationWorkflowVersion);
      this.migrationNode = migrationNode;

      createTasks();

   }

   /**
    * Creates the tasks.
    *
    * @throws Exception
    *            if a task cannot be created
    */
   private void createTasks() throws Exception {
      logger().info("creating ClusterConfiguration Tasks");

      // This placeholder is created only so its TIMEOUT event can gate the first REST task.
      MigrationEmptyTask tempTask = new MigrationEmptyTask(this,
         "ClusterConfigurationWorkflowEmptyTask", "1.0");
      masterNodeThumbprintRestTask = new MasterNodeThumbprintRestTask(this);
      // The thumbprint task is tied to a POST on /migrationClusterConfigure and to the empty
      // task's TIMEOUT being set.
      masterNodeThumbprintRestTask.addEndpoint("/migrationClusterConfigure");
      masterNodeThumbprintRestTask.addHttpMethod(HttpMethod.POST);
      masterNodeThumbprintRestTask.addDependency(tempTask.getEventByType(Event.EventType.TIMEOUT),
         Event.EventStatus.SET);
      masterNodeThumbprintRestTask.setReportingData("Configuring Destination Cluster ...");
      masterNodeThumbprintRestTask.setInsecure(true);

      MasterNodeThumbprintProcessorTask masterNodeThumbprintProcessorTask = new MasterNodeThumbprintProcessorTask(this);
      masterNodeThumbprintProcessorTask.addDependency(
         masterNodeThumbprintRestTask.getResponseReadyEvent(), Event.EventStatus.SET);

      clusterConfigurationTask = new ClusterConfigurationTask(this);
      // Both conditions must hold: the thumbprint processor finished locally and its
      // EXECUTION_FAILED stayed unset, so a failed thumbprint step never starts the configuration
      // call.
      clusterConfigurationTask.addDependency(
         masterNodeThumbprintProcessorTask.getEventByType(Event.EventType.EXECUTION_FAILED),
         Event.EventStatus.NOT_SET);

      clusterConfigurationTask.addDependency(
         masterNodeThumbprintProcessorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
         Event.EventStatus.SET);

      ClusterConfigurationProcessorTask clusterConfigurationProcessorTask = new ClusterConfigurationProcessorTask(this);
      clusterConfigurationProcessorTask.addDependency(clusterConfigurationTask.getResponseReadyEvent(),
         Event.EventStatus.SET);

      ClusterConfigurationStatusCheckerTask clusterConfigurationStatusCheckerTask = new ClusterConfigurationStatusCheckerTask(
         this, "ClusterConfigurationStatusCheckerTask");
      // The first checker's retry event starts unset and the retry checker's starts set.
      clusterConfigurationStatusCheckerTask.getRetryEvent().setDefaultStatus(Event.EventStatus.NOT_SET);
      clusterConfigurationStatusCheckerTask.getRetryEvent().setLocalStatus(Event.EventStatus.NOT_SET);

      clusterConfigurationStatusCheckerTask.addDependency(
         clusterConfigurationProcessorTask.getEventByType(Event.EventType.EXECUTION_FAILED),
         Event.EventStatus.NOT_SET);

      clusterConfigurationStatusCheckerTask.addDependency(
         clusterConfigurationProcessorTask.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
         Event.EventStatus.SET);

      ClusterConfigurationStatusCheckerTask retryClusterConfigurationStatusCheckerTask = new ClusterConfigurationStatusCheckerTask(
         this, "retryClusterConfigurationStatusCheckerTask");

      retryClusterConfigurationStatusCheckerTask.getRetryEvent().setDefaultStatus(Event.EventStatus.SET);
      retryClusterConfigurationStatusCheckerTask.getRetryEvent().setLocalStatus(Event.EventStatus.SET);

      // The retry checker depends on the first checker asking for a retry and on its own retry
      // event, so it stays eligible to run again while its own retry event remains set.
      retryClusterConfigurationStatusCheckerTask.addDependency(
         clusterConfigurationStatusCheckerTask.getRetryEvent(),
         Event.EventStatus.SET);

      retryClusterConfigurationStatusCheckerTask.addDependency(
         retryClusterConfigurationStatusCheckerTask.getRetryEvent(),
         Event.EventStatus.SET);

      SetClusterStateRestCallTask bringOffline = new SetClusterStateRestCallTask(this,
         "BringDestinationClusterOfflineRest", "1.0");
      bringOffline.setProperty("clusterStateCmd", "OFFLINE");
      bringOffline.setAddressKey("localNodeAddress");
      // The offline call waits until the retry checker's retry event is unset, the first checker's
      // retry event is set and the configuration processor has finished locally.
      bringOffline.addDependency(
         retryClusterConfigurationStatusCheckerTask.getRetryEvent(),
         Event.EventStatus.NOT_SET);

      bringOffline.addDependency(
         clusterConfigurationStatusCheckerTask.getRetryEvent(),
         Event.EventStatus.SET);

      bringOffline.addDependency(
         clusterConfigurationProcessorTask
            .getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
         Event.EventStatus.SET);
      bringOffline.setReportingData("Bringing the configured destination Cluster to Offline state");
      FinalTask finalTask = new FinalTask(this,
         "ClusterConfigurationFinalTask");

      // The final task needs the offline call to finish locally with EXECUTION_FAILED never set.
      finalTask.addDependency(bringOffline
         .getEventByType(Event.EventType.EXECUTION_FAILED),
         Event.EventStatus.NOT_SET);

      finalTask.addDependency(bringOffline
         .getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
         Event.EventStatus.SET);
      finalTask.setReportingData("Cluster configuration workflow is complete!!!");

      logger().info("created ClusterConfiguration Tasks");

   }

   /**
    * Gets the node.
    *
    * @return the node
    */
   public MigrationNode getNode() {
      return migrationNode;
   }

   /**
    * Returns the same node as getNode.
    */
   public MigrationNode getMigrationNode() {
      return migrationNode;
   }

   public MasterNodeThumbprintRestTask getMasterNodeThumbprintRestTask() {
      return masterNodeThumbprintRestTask;
   }

   public ClusterConfigurationTask getClusterConfigurationTask() {
      return clusterConfigurationTask;
   }

}
