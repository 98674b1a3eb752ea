/*
 * Sends an authenticated GET to the source node's environment info endpoint as one workflow step.
 * run first builds the request from workflow properties through initRestCall, then lets the
 * inherited REST task send it. Any failure while building or sending makes run return false, store
 * an errorMessage property and set the EXECUTION_FAILED event.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;

import org.json.JSONObject;

@SuppressWarnings("serial")
class NodeSizeCompatibilityRestTask extends CommonSendRestCallTask {
   /**
    * Fixed task identifier, passed to the parent constructor together with version 1.0.
    */
   private static final String UUID = "NODE_SIZE_COMPATIBILITY_TASK";

   /**
    * C-tor needed by Jackson
    */
   public NodeSizeCompatibilityRestTask() {
   }

   /**
    * Constructor called by Parent
    * @param workflow
    * @throws Exception
    */
   public NodeSizeCompatibilityRestTask(final CommonWorkflow workflow) throws Exception {
      super(workflow, UUID, "1.0");
   }

   @Override
   public Boolean run() {
      try {
         logger().info("NodeSizeCompatibilityRestTask");
         // The URI, method and authorization must be set before super.run sends the request. A
         // missing property throws here and ends in the catch below.
         initRestCall();
         return super.run();
      } catch (Exception e) {
         logger().info("Error is occurred in NodeSizeCompatibilityRestTask execution." + e.getMessage());
         setProperty("errorMessage", "Error is occurred in ClusterInitSourceNodeValidatorTask execution."
               + e.getMessage());
         this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   private void initRestCall() throws Exception {
      String clusterInfoGetterEndpoint;
      URI restCallUri;

      logger().info("initRestCall");
      // The JSON argument must hold a sourceClusterCredentials object with a
      // sourceClusterAdminPswd string. org.json throws if either key is absent, and run's catch
      // reports that as a failure.
      String inputData = (String) getProperty("migrationInitTaskJsonArgument");
      if (null == inputData) {
         throw new Exception("Can't get property under the key: migrationInitTaskJsonArgument");
      }
      JSONObject jsonInput = new JSONObject(inputData);
      final JSONObject sourceCreds = jsonInput
            .getJSONObject("sourceClusterCredentials");
      assert null != sourceCreds;
      final String adminPswd = sourceCreds
            .getString("sourceClusterAdminPswd");
      assert null != adminPswd;
      final String address = (String) getProperty("sourceNodeAddress");
      if (null == address) {
         throw new Exception("Can't get property under the key: sourceNodeAddress");
      }
      clusterInfoGetterEndpoint = "/casa/status/slice/environment/info";
      // The property value becomes the host part of an https URI with the fixed path above, so it
      // may also carry a port as host:port.
      restCallUri = new URI("https://" + address
            + clusterInfoGetterEndpoint);
      // Basic authentication uses the admin user with the password from the source credentials.
      setAuthorization(constructBasicAuth("admin", adminPswd));

      logger().info(restCallUri.getPath());
      setURI(restCallUri);
      setHttpMethod(HttpMethod.GET);
   }
}
