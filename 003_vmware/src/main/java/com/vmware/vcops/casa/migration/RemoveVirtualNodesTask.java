/*
 * Removes stored entries for a comma-separated list of node IPs taken from the migrationRCNodes
 * property. Each IP becomes a key of the form ip_port, using the default Netty node port, and goes
 * to the inherited removeObject. The first removal that reports failure stops the loop. An empty
 * list counts as success. A missing property or a failed removal sets errorMessage, marks
 * EXECUTION_FAILED and returns false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.netty.NettyNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("serial")
class RemoveVirtualNodesTask extends MigrationTask {
   private static final String UUID = "VirtualNodeRemoverTask";

   /**
    * C-tor needed by Jackson
    */
   public RemoveVirtualNodesTask() {
   }

   /**
    * Constructor called by Parent
    * @param workflow
    * @param parentWorkflowUuid
    * @throws Exception
    */
   public RemoveVirtualNodesTask(final CommonWorkflow workflow, final String parentWorkflowUuid) throws Exception {
      // The task id is prefixed with the parent workflow uuid, so each parent workflow gets its
      // own instance id.
      super(workflow, parentWorkflowUuid + "_" + UUID);
   }

   @Override
   public Boolean run() {
      try {
         logger().info("RemoveVirtualNodesTask");

         String inputData = (String) getProperty("migrationRCNodes");
         if (null == inputData) {
            throw new Exception("Can't get property under the key: migrationRCNodes");
         }

         // An empty string means there is nothing to remove. Without this check, split would yield
         // one empty entry and try to remove a key built from an empty IP.
         if (inputData.isEmpty()) {
            logger().info("RC nodes list is empty");

            return true;
         }
         logger().info("RC nodes list is : " + inputData);
         // The list is split on bare commas with no trimming, so entries must not have spaces
         // around them.
         List<String> rcNodes = new ArrayList<String>(Arrays.asList(inputData.split(",")));
         for (String nodeIp : rcNodes) {
            logger().info("Removeing the RC node with IP : " + nodeIp);
            // Nodes removed before a failing one stay removed, because the loop does not undo
            // earlier removals.
            Boolean success = removeObject(nodeIp + "_" + String.valueOf(NettyNode.DEFAULT_PORT()));
            if (!success) {
               throw new Exception("Failed to remove node with IP : " + nodeIp);
            }
         }
      } catch (Exception e) {
         String errorMsg = "Error is occurred in RemoveVirtualNodesTask execution : " + e.getMessage();
         logger().error(errorMsg);
         setProperty("errorMessage", errorMsg);
         this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
      return true;
   }
}
