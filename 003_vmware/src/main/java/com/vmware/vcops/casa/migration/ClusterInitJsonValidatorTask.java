/*
 * Handles the POST on /migrationClusterInit that starts initialization, checking the request body
 * before later tasks use it. run reads the body as a Gson JsonObject and checks, in order, the
 * destination admin password, the sourceClusterCredentials object, and then the source address,
 * admin password and root password inside it. The first missing item sets errorMessage to a
 * matching text, sets EXECUTION_FAILED and returns false. When all are present, the whole body is
 * stored as text under migrationInitTaskJsonArgument for the REST call and configuration tasks to
 * parse.
 */
package com.vmware.vcops.casa.migration;

import com.google.gson.JsonObject;
import com.vmware.workflow.common.Event;

import io.netty.handler.codec.http.HttpMethod;

class ClusterInitJsonValidatorTask extends MigrationTask {

   private static final String UUID = "CLUSTER_INIT_JSON_VALIDATOR";

   public ClusterInitJsonValidatorTask() {
   }

   public ClusterInitJsonValidatorTask(final ClusterInitializationWorkflow workflow)
      throws Exception {
      super(workflow, UUID);
      addHttpMethod(HttpMethod.POST);

      addEndpoint("/migrationClusterInit");

      setInsecure(true);
   }

   @Override
   public Boolean run() {

      logger().info("ClusterInitJsonValidatorTask");
      // A null result covers both a missing body and one that could not be read as a JsonObject;
      // the log records only which case holds, not the content.
      JsonObject taskRequestBody = getRestBody(JsonObject.class);
      if (null != taskRequestBody) {
         logger().info("taskRequestBody received");
      } else {
         logger().info("taskRequestBody is null");
      }

      if (null == taskRequestBody) {
         logger()
            .info("Can't get source and destination clusters credentials.");
         setProperty("errorMessage",
            "Can't get source and destination clusters credentials.");
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }

      // These are presence checks only: Gson's get returns null for an absent member, and an empty
      // string value passes.
      if (null == taskRequestBody
         .get("destinationClusterAdminPswd")) {
         logger().info("Destination cluster admin password is NULL.");
         setProperty("errorMessage", "Destination cluster admin password is NULL.");
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }

      JsonObject sourceNodeCredentials = taskRequestBody
         .getAsJsonObject("sourceClusterCredentials");
      if (null == sourceNodeCredentials) {
         logger().info("Can't get source cluster credentials.");
         setProperty("errorMessage", "Can't get source cluster credentials.");
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }
      if (null == sourceNodeCredentials
         .get("sourceClusterAddress")) {
         logger().info("Source cluster address is NULL.");
         setProperty("errorMessage", "Source cluster address is NULL.");
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }

      if (null == sourceNodeCredentials
         .get("sourceClusterAdminPswd")) {
         logger().info("Source cluster admin password is NULL.");
         setProperty("errorMessage", "Source cluster admin password is NULL.");
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }

      if (null == sourceNodeCredentials
         .get("sourceClusterRootPswd")) {
         logger().info("Source cluster root password is NULL.");
         setProperty("errorMessage", "Source cluster root password is NULL.");
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(
            Event.EventStatus.SET);
         return false;
      }

      logger().info("Init Validation passed.");
      // The text is stored with setRootProperty under the same key that
      // ClusterInitInfoRestCallTask and ClusterConfigurationTask read through getProperty.
      setRootProperty("migrationInitTaskJsonArgument", taskRequestBody.toString());

      return true;
   }
}
