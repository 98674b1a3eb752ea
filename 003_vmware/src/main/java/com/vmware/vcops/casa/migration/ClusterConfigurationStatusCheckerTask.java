/*
 * Polls the local node's cluster status endpoint until the cluster reports that it is initialized
 * or that initialization failed, signalling each outcome through a manually handled retry event.
 * run resets that event to IGNORE, and initRestCall prepares an authenticated HTTPS GET. The
 * parent CommonSendRestCallTask sends the request and calls completionHandler with the result.
 * completionHandler parses the JSON body, reads cluster_state and, after passing the result to the
 * parent handler, sets the retry event to NOT_SET, IGNORE or SET. Errors at any step become an
 * errorMessage property and a set EXECUTION_FAILED event.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.RemoteEvent;
import com.vmware.workflow.common.netty.NettyOperation;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extension of standard REST call task. Used to get status of cluster configuraton task.
 */
class ClusterConfigurationStatusCheckerTask extends CommonSendRestCallTask {
    private static final String UUID = "ClusterConfigurationStatusCheckerTask";
    /**
     * The constructor registers this event with manual handling and a local NOT_SET status. The
     * task itself then moves it between IGNORE, SET and NOT_SET.
     */
    protected transient RemoteEvent retryEvent = new RemoteEvent(this, Event.EventType.CUSTOM, "retryEvent");

    public ClusterConfigurationStatusCheckerTask() {
    }

    public ClusterConfigurationStatusCheckerTask(CommonWorkflow workflow, String uuid) throws Exception {

        super(workflow, uuid, "1.0");
        addEvent(retryEvent);
        retryEvent.setManualHandling(true);
        retryEvent.setLocalStatus(Event.EventStatus.NOT_SET);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("ClusterConfigurationStatusCheckerTask");
            getRetryEvent().setStatus(Event.EventStatus.IGNORE);
            initRestCall();

            return super.run();
        } catch (Exception e) {
            String errorMsg = "Error is occurred in ClusterConfigurationStatusCheckerTask execution." + e.getMessage();
            logger().error(errorMsg);

            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }

    /**
     * Requires localNodeAddress and migrationInitTaskJsonArgument in the workflow properties; if
     * either is absent, an exception is thrown before any URI is set. The request always targets
     * the local node at the /casa/cluster/status path, authenticating as admin with the source
     * cluster password.
     */
    private void initRestCall() throws Exception {
        logger().info("initRestCall");

        String localAddress = (String)getProperty("localNodeAddress");
        if(null == localAddress) {
            String errorMsg = "Can't get property under the key:localNodeAddress";
            logger().error("Can't get property under the key:localNodeAddress");
            throw new Exception("Can't get property under the key:localNodeAddress");
        }

        String inputData = (String)getProperty("migrationInitTaskJsonArgument");
        if (null == inputData) {
            throw new Exception("Can't get property under the key: migrationInitTaskJsonArgument");
        }
        JSONObject jsonInput = new JSONObject(inputData);

        // getJSONObject and getString throw JSONException for a missing key, which run catches as
        // an execution failure.
        JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
        assert (null != sourceCreds);

        String adminPswd = sourceCreds.getString("sourceClusterAdminPswd");
        assert (null != adminPswd);

        String clusterInfoGetterEndpoint = "/casa/cluster/status";

        URI restCallUri = new URI("https://"+ localAddress + clusterInfoGetterEndpoint);
        logger().info(restCallUri.getPath());
        setAuthorization(constructBasicAuth("admin", adminPswd));
        setURI(restCallUri);
        setHttpMethod(HttpMethod.GET);
    }

    @Override
    protected void completionHandler(NettyOperation completedOp, Throwable failure) {
        try {

            JsonObject resultObject = completedOp.getResponseBody(JsonObject.class);
            if(null == resultObject) {
                throw new Exception("Can't get ClusterInitInfoRestCallTask result.");
            }
            logger().info("Response: " + resultObject.toString());

            // get returns null only for an absent key. An explicit JSON null yields JsonNull,
            // whose getAsString throws and lands in the catch block.
            JsonElement clusterStatejson = resultObject.get("cluster_state");
            if (null == clusterStatejson){
                throw new Exception("Can't get cluster_state information");
            }

            logger().info("Cluster State is " + clusterStatejson.getAsString());

            // valueOf throws IllegalArgumentException for a state name outside ClusterState, so an
            // unknown state fails the task instead of retrying.
            if (ClusterDefinitionService.ClusterState.INITIALIZED.equals(ClusterDefinitionService.ClusterState.valueOf(clusterStatejson.getAsString()))) {
                logger().info("finishing....");
                super.completionHandler(completedOp, failure);
                getRetryEvent().setStatus(Event.EventStatus.NOT_SET);
            }
            else if (ClusterDefinitionService.ClusterState.INITIALIZATION_FAILED.equals(ClusterDefinitionService.ClusterState.valueOf(clusterStatejson.getAsString()))) {
                // A failed initialization leaves the retry event at IGNORE, the same status run
                // sets, and records the reason as reporting data. It does not set
                // EXECUTION_FAILED.
                super.completionHandler(completedOp, failure);
                getRetryEvent().setStatus(Event.EventStatus.IGNORE);
                setReportingData("Cluster Initialization Failed");
                logger().info("Cluster initialization failed.");
            }
            else {
                //continue this task
                logger().info("retrying....");
                // Any other state, e.g. one still in progress, waits 30 seconds before the retry
                // event is set, so polls are at least that far apart.
                TimeUnit.SECONDS.sleep(30);
                super.completionHandler(completedOp, failure);
                getRetryEvent().setStatus(Event.EventStatus.SET);
            }
        } catch (Exception e) {
            String errorMsg = "Error is occurred in ClusterConfigurationStatusCheckerTask completionHandler." + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
        }
    }

    @JsonIgnore
    public RemoteEvent getRetryEvent() {
        return retryEvent;
    }
}
