/*
 * Prepares and sends an authenticated GET to the source cluster's /casa/view/cluster/detail
 * endpoint. initRestCall reads the source address and admin password from the stored init
 * argument, sets basic authorization, the URI and the method, and the inherited run then issues
 * the call. The result processor task later reads its response body. Any failure sets errorMessage
 * and EXECUTION_FAILED and returns false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;

import org.json.JSONObject;

class ClusterInitInfoRestCallTask extends CommonSendRestCallTask {
   private static final String UUID = "CLUSTER_INIT_INFO_REST_CALL_TASK";

   public ClusterInitInfoRestCallTask() {
   }

   public ClusterInitInfoRestCallTask(final ClusterInitializationWorkflow workflow) throws Exception {
      super(workflow, UUID, "1.0");

   }

   @Override
   public Boolean run() {
      try {
         logger().info("ClusterInitInfoRestCallTask");
         initRestCall();
         return super.run();
      } catch (Exception e) {
         logger().info("Error is occurred in ClusterInitSourceNodeValidatorTask execution." + e.getMessage());
         setProperty("errorMessage",
            "Error is occurred in ClusterInitSourceNodeValidatorTask execution." + e.getMessage());
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   /**
    * Prepares the REST call that reads the source cluster details.
    *
    * @throws Exception
    *            if the init arguments are missing or malformed
    */
   private void initRestCall() throws Exception {

      logger().info("initRestTask");
      String inputData = (String) getProperty("migrationInitTaskJsonArgument");
      if (null == inputData) {
         throw new Exception("Can't get property under the key: migrationInitTaskJsonArgument");
      }

      JSONObject jsonInput = new JSONObject(inputData);
      // getJSONObject and getString throw on a missing key, so an incomplete argument fails here
      // and run reports it before any request is made.
      JSONObject sourceCreds = jsonInput
         .getJSONObject("sourceClusterCredentials");
      assert (null != sourceCreds);

      String address = sourceCreds
         .getString("sourceClusterAddress");
      assert (null != address);

      String adminPswd = sourceCreds
         .getString("sourceClusterAdminPswd");
      assert (null != adminPswd);
      String clusterInfoGetterEndpoint = "/casa/view/cluster/detail";
      URI restCallUri = new URI(
         "https" + "://" + address + clusterInfoGetterEndpoint);

      // The user name is fixed as admin; only the password comes from the input.
      setAuthorization(constructBasicAuth("admin", adminPswd));
      logger().info(restCallUri.getPath());
      setURI(restCallUri);
      setHttpMethod(HttpMethod.GET);
   }
}
