/*
 * Asks a node's slice online_state endpoint, through a synchronous POST, to change the online
 * state for migration. initRestCall reads three values: the requested state from nodeStateCmd, the
 * admin password from the migration JSON argument and the target host from the property named by
 * addressKey. It then configures the inherited REST task, which super.run sends. Any failure while
 * building or sending sets errorMessage and EXECUTION_FAILED and makes run return false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.vcops.casa.sysadmin.online.OnlineStateChange;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;
import java.text.MessageFormat;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class SetNodeStateRestCallTask extends CommonSendRestCallTask {
    /**
     * Property key for the target state. Its value must be the exact name of an OnlineStateChange
     * constant.
     */
    public static final String nodeStateCmd = "nodeStateCmd";

    /**
     * Holds the name of the property that stores the target host, not the host itself. It defaults
     * to sourceNodeAddress, and setAddressKey can point it at another node's address property.
     */
    private String addressKey = "sourceNodeAddress";

    /**
     * C-tor needed by Jackson
     */
    public SetNodeStateRestCallTask() {
    }

    /**
     * Constructor called by Parent
     * @param workflow
     * @param uuidPrefix
     * @param version
     * @throws Exception
     */
    public SetNodeStateRestCallTask(final CommonWorkflow workflow, final String uuidPrefix, final String version)
            throws Exception {
        // The uuid prefix and version are passed to the parent unchanged.
        super(workflow, uuidPrefix, version);
    }

    @Override
    public Boolean run() {
        logger().info("Start NodeStateRestCall Task: " + this.getNodeSpecUuid());

        try {
            initRestCall();
            return super.run();
        } catch (Exception e) {
            final String error = "Error is occurred in SetNodeStateRestCallTask execution." + e.getMessage();
            logger().info(error);
            setProperty("errorMessage", error);
            this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }

    public String getAddressKey() {
        return addressKey;
    }

    public void setAddressKey(String addressKey) {
        this.addressKey = addressKey;
    }

    private void initRestCall() throws Exception {
        logger().info("initRestTask");
        String state = (String) getProperty(nodeStateCmd);
        if (null == state) {
            throw new Exception("Can't get property under the key: " + nodeStateCmd);
        }
        final OnlineStateChangeRequest onlineStateChangeRequest = new OnlineStateChangeRequest();
        // A state name that is not an OnlineStateChange constant throws IllegalArgumentException,
        // and run reports that as a failed task.
        onlineStateChangeRequest.setOnlineState(OnlineStateChange.valueOf(state)); // TODO: add input validation
        onlineStateChangeRequest.setOnlineStateReason("Migration");

        String inputData = (String) getProperty("migrationInitTaskJsonArgument");
        if (null == inputData) {
            throw new Exception("Can't get property under the key: migrationInitTaskJsonArgument");
        }
        JSONObject jsonInput = new JSONObject(inputData);
        final JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
        assert null != sourceCreds;
        // The key is resolved when the request is built, so setAddressKey only takes effect if it
        // is called before run.
        final String address = (String) getProperty(getAddressKey());
        assert null != address;
        logger().info(MessageFormat.format("Setting the node {0} state to: {1}", address, state));
        final String adminPswd = sourceCreds.getString("sourceClusterAdminPswd");
        assert null != adminPswd;
        // Only the path segment, slice rather than cluster, sets this request apart from the
        // cluster-state call. async=false asks for a synchronous change.
        final URI nodeStateRest = new URI(MessageFormat.format("https://{0}/casa/sysadmin/slice/online_state?async=false",
                    address));

        setAuthorization(constructBasicAuth("admin", adminPswd));
        setURI(nodeStateRest);
        setRequestBody(onlineStateChangeRequest.toString());
        setRequestHeader("application/json");
        setHttpMethod(HttpMethod.POST);
        logger().info("NodeStateRestCall URI: " + nodeStateRest.toString());
    }
}
