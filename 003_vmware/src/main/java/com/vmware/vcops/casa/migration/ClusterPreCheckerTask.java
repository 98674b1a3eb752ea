/*
 * Handles POST /migrationClusterPrechecker, whose body is a JSON object of address mappings. run
 * stores that map, creates a virtual node for each key using the source admin password from the
 * init JSON, and then calls initRCMapping. initRCMapping translates every source slice address
 * through the map and stores the comma-separated mapped addresses of remote collector slices. Any
 * exception sets errorMessage and EXECUTION_FAILED and makes run return false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.view.SliceStatusDetailVO;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.NotificationEvent;
import com.vmware.workflow.common.netty.NettyNode;

import io.netty.handler.codec.http.HttpMethod;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ClusterPreCheckerTask extends MigrationTask {
	private static final String UUID = "ClusterPrechecker";

	/**
	 * Leaves the workflow and UUID unset; only the workflow constructor registers the method and
	 * endpoint.
	 */
	public ClusterPreCheckerTask() {
	}

	public ClusterPreCheckerTask(final NodePreCheckerWorkflow workflow) throws Exception {
		super(workflow, UUID);
		addHttpMethod(HttpMethod.POST);
		addEndpoint("/migrationClusterPrechecker");
		setInsecure(true);
	}

	/**
	 * The node gets basic authentication as user admin with the source cluster password.
	 */
	NettyNode createNettyNode(final String ip, final String password) {
		logger().info("Creating virtual node with ip : = " + ip);
		NettyNode node = NettyNode.GET_VIRTUAL_NETTY_NODE(ip, NettyNode.DEFAULT_PORT());
		node.setBasicAuthorization("admin", password);
		return node;
	}

	private String getMappedIPAddress(final JSONObject ips, final String currentIP) throws Exception {
		Iterator<?> keys = ips.keys();
		SystemFunction systemFunction = new SystemFunction();

		try {
			String rIP = systemFunction.getAddressForIp(currentIP);
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (rIP.equals(ips.get(key))) {
					return key;
				}
			}
		} catch (final JSONException e1) {
			throw new Exception("Cannot get the IP for the host : " + currentIP);
		}
		return null;
	}

	/**
	 * Reads SourceClusterInfo as a list of slices and converts each entry with the object mapper,
	 * so entries held as generic maps still become SliceStatusDetailVO. An unmapped slice address
	 * aborts with an exception before anything is stored.
	 */
	private void initRCMapping(final JSONObject ips) throws Exception {
		logger().info("Initializing RC nodes");
		@SuppressWarnings("unchecked")
		ArrayList<SliceStatusDetailVO> cluster = (ArrayList<SliceStatusDetailVO>) getProperty("SourceClusterInfo");
		ObjectMapper objectMapper = CasaBeanFactory.getObjectMapper();
		if (null == objectMapper) {
			throw new Exception("Object mapper is Null");
		}
		// Remote collector addresses are joined with commas and no trailing separator, for example
		// "A,B". With no remote collectors, an empty string is stored.
		String rcNodes = "";
		for (Object slice : cluster) {
			SliceStatusDetailVO sliceDetail = objectMapper.convertValue(slice, SliceStatusDetailVO.class);
			NodeDefinition nodeDefinition = new NodeDefinition();

			String ip = getMappedIPAddress(ips, sliceDetail.getSliceAddress());
			if (null == ip) {
				throw new Exception("There is no mapped address for : " + sliceDetail.getSliceAddress());
			}
			nodeDefinition.setAddress(ip);
			nodeDefinition.setName(sliceDetail.getSliceName());
			RoleStatusResponse.Enabled roleStatus = sliceDetail.getRoleStatus();
			if (roleStatus.isRemoteCollector()) {
				if (rcNodes.isEmpty()) {
					rcNodes += ip;
				} else {
					rcNodes += "," + ip;
				}
			}
		} // for
		logger().info("RC nodes list is : " + rcNodes);
		setRootProperty("migrationRCNodes", rcNodes);
	}// initRCMapping

	@Override
	public Boolean run() {
		try {
			logger().info("ClusterPreCheckerTask");

			// The raw body is saved as migrationAddressesMap before parsing, so it is stored even
			// if later steps fail.
			String ipsMap = getRestBody(String.class);
			logger().info("Map: - " + ipsMap);
			setRootProperty("migrationAddressesMap", ipsMap);

			String inputData = (String) getProperty("migrationInitTaskJsonArgument");
			assert(null != inputData);
			JSONObject jsonInput = new JSONObject(inputData);
			JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
			assert(null != sourceCreds);
			String password = sourceCreds.getString("sourceClusterAdminPswd");
			JSONObject ips = new JSONObject(ipsMap);
			Iterator<?> keys = ips.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (null == createNettyNode(key, password)) {
					return false;
				}
			}

			initRCMapping(ips);
			logger().info("Setting the Notification event");

			// The list holds the local node's UUID only when a local node exists on the default
			// port; otherwise it stays empty.
			ArrayList<String> uuids = new ArrayList<String>();
			NettyNode lnode = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT());
			if (null != lnode) {
				uuids.add(lnode.getNodeUuid());
				logger().info("Setting body " + lnode.getNodeUuid());
			}

			NotificationEvent ev1 = new NotificationEvent();
			ev1.setNotificationType(NotificationEvent.NOTIFICATION_TYPE.SET_TASK_MASTER);
			ev1.setBody(uuids);
			ev1.setStatus(Event.EventStatus.SET);

		} catch (Exception e) {
			// Every failure in run ends here: the message goes to the errorMessage property and
			// EXECUTION_FAILED is set before false is returned.
			String errorMsg = "Error is occurred in ClusterInitGetResponseTask execution." + e.getMessage();
			logger().error(errorMsg);
			setProperty("errorMessage", errorMsg);
			getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
			return false;
		}
		return true;
	}
}
