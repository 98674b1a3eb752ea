/*
 * Fetches the local node's thumbprint with an HTTPS GET. run first sets the URI and method through
 * initRestCall, then lets the inherited REST task send the call and returns its result. Any
 * exception from setup or sending sets errorMessage and EXECUTION_FAILED and returns false.
 * MasterNodeThumbprintProcessorTask later reads the response body.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonSendRestCallTask;

import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;

/**
 * A REST call task to get the local node thumbprint.
 */
class MasterNodeThumbprintRestTask extends CommonSendRestCallTask {

    @SuppressWarnings("unused")
    private static final String UUID = "MasterNodeThumbprintRestTask";

    public MasterNodeThumbprintRestTask() {
        super();
    }

    public MasterNodeThumbprintRestTask(CommonWorkflow parent) throws Exception {
        super(parent, UUID, "1.0");
    }

    @Override
    public Boolean run() {
        try {
            logger().info("MasterNodeThumbprintRestTask");
            initRestCall();
            return super.run();
        } catch(Exception e) {
            logger().info("Error is occurred in MasterNodeThumbprintRestTask execution." + e.getMessage());
            setProperty("errorMessage", "Error is occurred in MasterNodeThumbprintRestTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }

    private void initRestCall() throws Exception {
        logger().info( "initRestCall");

        // localNodeAddress must be set before run; without it the task fails before any request is
        // sent.
        final String localAddress = (String) getProperty("localNodeAddress");
        if (null == localAddress){
            final String errorMsg = "Can't get property under the key:localNodeAddress";
            logger().error("Can't get property under the key:localNodeAddress");
            throw new Exception("Can't get property under the key:localNodeAddress");
        }
        final String clusterInfoGetterEndpoint = "/casa/node/thumbprint";
        final URI restCallUri = new URI("https://" + localAddress + clusterInfoGetterEndpoint);
        logger().info(restCallUri.getPath());
        setURI(restCallUri);
        setHttpMethod(HttpMethod.GET);
    }
}
