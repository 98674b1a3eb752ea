/*
 * Polls a node's Cassandra cluster status endpoint over HTTPS and reports through a manually
 * handled retry event whether another poll is needed. run resets the retry event to IGNORE.
 * initRestCall then reads the admin password and an address from workflow properties and sets the
 * URI, GET method and basic auth. The parent CommonSendRestCallTask sends the call.
 * completionHandler inspects the raw response text and, after passing the result to the parent
 * handler, sets the retry event to SET or NOT_SET. setRemote and setRetrier must be called before
 * run, since they choose the target address and whether the task can finish at all.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.RemoteEvent;
import com.vmware.workflow.common.netty.NettyOperation;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class CassandraStatusCheckerTask extends CommonSendRestCallTask {
    private static final String UUID = "ClusterConfigurationStatusCheckerTask";
    /**
     * The constructor registers this event with a local NOT_SET status. run and completionHandler
     * then move it between IGNORE, SET and NOT_SET to report each poll's outcome.
     */
    protected transient RemoteEvent retryEvent = new RemoteEvent(this, Event.EventType.CUSTOM, "retryEvent");
    private Boolean isRemote = false;
    /**
     * Only a retrier instance can finish; with false, every completed call takes the retry branch.
     */
    private Boolean isRetrier = false;

    public CassandraStatusCheckerTask() {
    }

    public CassandraStatusCheckerTask(CommonWorkflow workflow, String uuid) throws Exception {
        super(workflow, uuid, "1.0");
        addEvent(retryEvent);
        retryEvent.setManualHandling(true);
        retryEvent.setLocalStatus(Event.EventStatus.NOT_SET);
    }

    @JsonIgnore
    public void setRemote(Boolean remote) {
        isRemote = remote;
    }

    @JsonIgnore
    public void setRetrier(Boolean r) {
        isRetrier = r;
    }

    @Override
    public Boolean run() {
        try {
            logger().info("CassandraStatusCheckerTask");
            getRetryEvent().setStatus(Event.EventStatus.IGNORE);
            initRestCall();
            return super.run();
        } catch (Exception e) {
            String errorMsg = "Error is occurred in CassandraStatusCheckerTask execution." + e.getMessage();
            logger().error(errorMsg);

            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }

    private void initRestCall() throws Exception {
        logger().info("CassandraStatusCheckerRestCall");

        String inputData = (String)getProperty("migrationInitTaskJsonArgument");
        if (null == inputData) {
            throw new Exception("Can't get property under the key: migrationInitTaskJsonArgument");
        }
        JSONObject jsonInput = new JSONObject(inputData);

        // getJSONObject and getString throw JSONException when a key is missing, so a malformed
        // argument ends in run's catch block.
        JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
        assert (null != sourceCreds);

        String adminPswd = sourceCreds.getString("sourceClusterAdminPswd");
        assert (null != adminPswd);

        String address = null;

        // Remote mode targets the source cluster address from the JSON argument; otherwise the
        // localNodeAddress property is used. Both paths authenticate as admin with the source
        // cluster password.
        if ( isRemote ) {
            address = sourceCreds.getString("sourceClusterAddress");
        } else {
            address = (String) getProperty("localNodeAddress");
        }

        if (null == address) {
            String errorMsg = "Can't get property under the key:" + (isRemote ? "sourceClusterAddress" : "localNodeAddress");
            logger().error(errorMsg);
            throw new Exception(errorMsg);
        }

        String clusterInfoGetterEndpoint = "/casa/cassandra/cluster/status";

        URI restCallUri = new URI("https://"+ address + clusterInfoGetterEndpoint);
        logger().info(restCallUri.getPath());
        setAuthorization(constructBasicAuth("admin", adminPswd));
        setURI(restCallUri);
        setHttpMethod(HttpMethod.GET);
    }

    @Override
    protected void completionHandler(NettyOperation completedOp, Throwable failure) {
        try {
            String resultObject = completedOp.getResponseBody();
            if(null == resultObject) {
                throw new Exception("Can't get CassandraStatusRestCallTask result.");
            }

            logger().info("Response: " + resultObject);

            //UN - means Up/Normal
            if ( isRetrier && resultObject.contains("UN") && !resultObject.contains("DN") ) {
                logger().info("finishing....");
                super.completionHandler(completedOp, failure);
                getRetryEvent().setStatus(Event.EventStatus.NOT_SET);
            } else {
                //continue this task
                logger().info("retrying....");
                // Waiting 30 seconds here, before the retry event is set, spaces consecutive
                // status requests at least that far apart.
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
