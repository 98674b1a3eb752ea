/*
 * Builds a ClusterDefinition for the destination cluster from the source cluster's slice list and
 * POSTs it to the local node's /casa/cluster endpoint. run first calls configureCluster, which
 * reads the init argument, local address, master thumbprint, address map and SourceClusterInfo
 * from task properties. It then sets the URI, method, body and header, and super.run sends the
 * call. Any exception sets an errorMessage property and the EXECUTION_FAILED event, and run
 * returns false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ops.casa.api.ClusterDefinition;
import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.view.SliceStatusDetailVO;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ClusterConfigurationTask extends CommonSendRestCallTask {
   private static final String UUID = "ClusterConfigurationTask";

   public ClusterConfigurationTask() {
   }

   public ClusterConfigurationTask(final CommonWorkflow workflow) throws Exception {
      super(workflow, UUID, "1.0");
   }

   @Override
   public Boolean run() {
      try {
         logger().info("ClusterConfigurationTask");
         configureCluster();
         return super.run();
      } catch (Exception e) {
         logger().info("Error is occurred in ClusterConfigurationTask execution." + e.getMessage());
         setProperty("errorMessage", "Error is occurred in ClusterConfigurationTask execution." + e.getMessage());
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   /**
    * Gets IP address for input ip using the input ips.
    *
    * @param ips
    *           where destination ip is key and source ip is value.
    * @param currentIP
    *           IP for which the mapping should be found.
    * @return mapped ip address if exists, otherwise null.
    * @throws Exception
    *            if the mapping cannot be read
    */
   private String getMappedIPAddress(final JSONObject ips, final String currentIP) throws Exception {
      Iterator keys = ips.keys();
      SystemFunction systemFunction = new SystemFunction();
      try {
         // Resolves currentIP once, then returns the first key whose value equals the resolved
         // address, or null if none does; with {"D1":"S1","D2":"S2"} and an input resolving to
         // "S2" the result is "D2".
         String resolvedIp = systemFunction
            .getAddressForIp(currentIP);
         String key;
         while (keys.hasNext()) {
            key = (String) keys.next();
            if (resolvedIp.equals(ips.get(key))) {
               return key;
            }
         }
      } catch (JSONException e) {
         // Only JSON errors are rewrapped with the host in the message; other exceptions from the
         // resolver propagate unchanged.
         throw new Exception("Cannot get the IP for the host : " + currentIP);
      }
      return null;

   }

   /**
    * Builds the destination cluster definition from the source cluster info
    * and prepares the REST call that configures the destination cluster.
    *
    * @throws Exception
    *            if a required property is missing or an address has no mapping
    */
   private void configureCluster() throws Exception {

      logger().info("configureCluster");
      // This is the request body the JSON validator task stored at the root; getJSONObject throws
      // if sourceClusterCredentials is absent, and run reports it.
      String inputData = (String) getProperty("migrationInitTaskJsonArgument");
      if (null == inputData) {
         throw new Exception("Can't get property under the key: migrationInitTaskJsonArgument");
      }

      JSONObject jsonInput = new JSONObject(inputData);
      JSONObject sourceCreds = jsonInput
         .getJSONObject("sourceClusterCredentials");
      assert (null != sourceCreds);

      String localAddress = (String) getProperty("localNodeAddress");
      if (null == localAddress) {
         String errorMsg = "Can't get property under the key:localNodeAddress";
         logger().error("Can't get property under the key:localNodeAddress");
         throw new Exception("Can't get property under the key:localNodeAddress");

      }
      assert (null != localAddress);

      String thumbprint = (String) getProperty("DestinationMasterThumbprint");
      assert (null != thumbprint);

      // Parsed as a JSON object whose keys are destination addresses and values source addresses,
      // the form getMappedIPAddress expects.
      String ipsMap = (String) getProperty("migrationAddressesMap");
      assert (null != ipsMap);
      JSONObject ips = new JSONObject(ipsMap);
      assert (null != ips);

      String adminPswd = sourceCreds
         .getString("sourceClusterAdminPswd");
      assert (null != adminPswd);

      ClusterDefinition clusterDefinition = new ClusterDefinition();
      clusterDefinition.setAdminPassword(adminPswd);
      clusterDefinition.setInit(true);

      // The slice list stored by the result processor task; if the property is absent, the loop
      // below throws and run reports the failure.
      ArrayList<SliceStatusDetailVO> cluster = (ArrayList<SliceStatusDetailVO>) getProperty("SourceClusterInfo");
      ObjectMapper objectMapper = CasaBeanFactory.getObjectMapper();

      if (null == objectMapper) {
         throw new Exception("Object mapper is Null");
      }

      for (Object slice : cluster) {
         // convertValue yields a typed slice whether the element is already a SliceStatusDetailVO
         // or a generic map form of one.
         SliceStatusDetailVO sliceDetail = objectMapper.convertValue(slice, SliceStatusDetailVO.class);
         NodeDefinition nodeDefinition = new NodeDefinition();

         String ip = getMappedIPAddress(ips, sliceDetail.getSliceAddress());
         // A single unmapped slice aborts the whole configuration instead of dropping that node.
         if (null == ip) {
            throw new Exception("There is no mapped address for : " + sliceDetail.getSliceAddress());
         }

         nodeDefinition.setAddress(ip);
         nodeDefinition.setName(sliceDetail.getSliceName());

         RoleStatusResponse.Enabled roleStatus = sliceDetail.getRoleStatus();
         // Check order matters: a slice flagged both admin and replica becomes the replica and
         // gets no thumbprint, and only a pure admin becomes master. A later slice replaces an
         // earlier one for single-valued roles, and a slice with none of these roles is left out.
         if (roleStatus.isAdmin() && roleStatus.isReplica()) {
            clusterDefinition.setReplica(nodeDefinition);
         } else if (roleStatus.isAdmin()) {
            nodeDefinition.setThumbprint(thumbprint);
            clusterDefinition.setMaster(nodeDefinition);
         } else if (roleStatus.isData()) {
            // A null list is replaced by a new one, and the list is set back after each add.
            List<NodeDefinition> data = clusterDefinition.getData();
            if (null == data) {
               data = new ArrayList<>();
            }
            data.add(nodeDefinition);
            clusterDefinition.setData(data);

         } else if (roleStatus.isRemoteCollector()) {
            List<NodeDefinition> remoteCollectors = clusterDefinition.getRemoteCollector();
            if (null == remoteCollectors) {
               remoteCollectors = new ArrayList<>();
            }
            remoteCollectors.add(nodeDefinition);
            clusterDefinition.setRemoteCollector(remoteCollectors);
         } else if (roleStatus.isWitness()) {
            clusterDefinition.setWitness(nodeDefinition);
         }

      }

      String clusterInfoGetterEndpoint = "/casa/cluster";
      // The host is this node's own localNodeAddress, reached over https.
      URI restCallUri = new URI(
         "https" + "://" + localAddress + clusterInfoGetterEndpoint);
      logger().info(restCallUri.getPath());
      setURI(restCallUri);
      setHttpMethod(HttpMethod.POST);
      // The body is the ClusterDefinition's toString form, sent with a JSON content header.
      setRequestBody(clusterDefinition.toString());
      setRequestHeader("application/json");

   }

}
