/*
 * Parses the source cluster details returned by ClusterInitInfoRestCallTask and publishes them for
 * later tasks. run fetches that task through the owning workflow, reads its response body and
 * deserializes it into a list of SliceStatusDetailVO with the shared ObjectMapper. It stores the
 * list at the root under SourceClusterInfo, where ClusterInitGetResponseTask and
 * ClusterConfigurationTask read it. A missing body, mapper or result, or any parse error, sets
 * errorMessage and EXECUTION_FAILED and returns false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.view.SliceStatusDetailVO;
import com.vmware.workflow.common.Event;

import java.util.ArrayList;

class ClusterInitRestCallResultProcessorTask extends MigrationTask {

   private static final String UUID = "CLUSTER_INIT_RESPONSE_INFO_GETTER";
   /**
    * This back-reference to the owning workflow is kept out of Jackson output by JsonIgnore and
    * out of Java serialization by transient.
    */
   @JsonIgnore
   private final transient ClusterInitializationWorkflow clusterInitializationWorkflow;

   /**
    * Leaves the workflow null, so run on such an instance throws at the workflow lookup and takes
    * the error path.
    */
   public ClusterInitRestCallResultProcessorTask() {
      this.clusterInitializationWorkflow = null;
   }

   public ClusterInitRestCallResultProcessorTask(final ClusterInitializationWorkflow workflow)
      throws Exception {
      super(workflow, UUID);
      this.clusterInitializationWorkflow = workflow;
   }

   @Override
   public Boolean run() {
      try {
         logger().info("ClusterInitRestCallResultProcessorTask");

         final ClusterInitInfoRestCallTask restCallTask = getClusterInitializationWorkflow()
            .getClusterInitInfoRestCallTask();
         final String resultObject = restCallTask.getResponseBody();

         if (null == resultObject) {
            throw new Exception("Can't get ClusterInitInfoRestCallTask result.");
         }
         logger().info("Response: " + resultObject);
         ObjectMapper objectMapper = CasaBeanFactory.getObjectMapper();

         if (null == objectMapper) {
            throw new Exception("Object mapper is Null");
         }

         // The TypeReference keeps the element type, so each item becomes a SliceStatusDetailVO; a
         // body that is the JSON literal null yields a null list, caught below.
         ArrayList<SliceStatusDetailVO> cluster = objectMapper.readValue(resultObject,
            new TypeReference<ArrayList<SliceStatusDetailVO>>() {
         });

         if (null == cluster) {
            throw new Exception("Can't parse Cluster info");
         }

         setRootProperty(
            "SourceClusterInfo", cluster);

         return true;

      } catch (Exception e) {
         logger()
            .info(
               "Error is occurred in ClusterInitSourceNodeValidatorTask execution."
                  + e.getMessage());
         setProperty("errorMessage",
            "Error is occurred in ClusterInitSourceNodeValidatorTask execution."
               + e.getMessage());
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }
   }

   @JsonIgnore
   public ClusterInitializationWorkflow getClusterInitializationWorkflow() {
      return clusterInitializationWorkflow;
   }
}
