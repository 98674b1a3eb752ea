/*
 * Stops the local casa service through the shell task, after first telling casa which pak is being
 * handled. run returns true at once when ignore is set. Otherwise it posts the PAK_ID system
 * property to a local casa endpoint, stores the stop command in the task document and lets the
 * parent shell task run it.
 */
package com.vmware.workflow.utils.casa;

import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyOperation;
import com.vmware.workflow.utils.CommonShellTask;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;

import java.net.URI;

/**
 * CasaStop runs on each of the nodes, notifies casa and stops it
 */
public class StopCasaService extends CommonShellTask {
    /**
     * Run by the parent shell task after run stores it under "ShellCommand".
     */
    final String SHELL_CMD = BouncyCastleCertGenTask.SERVICE + " vmware-casa stop";
    private boolean ignore = false;

    public StopCasaService() {
        super();
    }

    public StopCasaService(CommonWorkflow workflow, String uuid, String version) throws Exception {
        super(workflow, uuid, version);
    }

    @Override
    public Boolean run() {
        logger().info("Entering StopCasaService");
        if (isIgnore()) {
            logger().info("Ignore is true");
            return true;
        }
        // Sent while casa is still up, because the stop command follows; a failed notification is
        // only logged and the stop goes ahead.
        notifyCasa();
        final GeneralDocument generalDoc = getDocument();
        generalDoc.putProperty("ShellCommand", AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), SHELL_CMD);
        return super.run();
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    private void notifyCasa(){
        try{
            URI u = URI.create("https://localhost/casa/private/upgrade/cluster/pak/reserved/casa_webapp");
            // If the property is unset, %s formats null as the text "null", so the body becomes
            // {"pak_id":"null"}.
            final String PAK_ID = System.getProperty("PAK_ID");
            logger().info("PAK_ID is "+PAK_ID);
            String jsonPakId = String.format("{\"pak_id\":\"%s\"}",PAK_ID);
            logger().info("JSON body is "+jsonPakId);
            final NettyOperation op = new NettyOperation("localhost", u, HttpMethod.POST);
            final FullHttpRequest req = op.getRequest();
            // Without a request object no headers or body can be set, so the notification is
            // skipped.
            if( null == req){
                logger().info("Error while processing the http request");
                return;
            }
            req.headers().set("Content-Type", "application/json");
            op.setBody(jsonPakId);
            // Blocking call; the status is read from the same operation object after it returns.
            NettyClient.sendRequestBlk(op);
            logger().info("The response for casa notification is " + op.getResponseStatus());
        } catch(Exception ex){
            logger().info("Exception while notifing casa "  + ex.toString());
        }
    }
}
