package com.vmware.workflow.utils.casa;

import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyOperation;
import com.vmware.workflow.utils.CommonShellTask;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.URI;

/**
 * CasaStart runs on each of the nodes, starts casa and waits until it answers pings
 */
public class StartCasaService extends CommonShellTask {
    final String SHELL_CMD = BouncyCastleCertGenTask.SERVICE + " vmware-casa start";
    private boolean ignore = false;
    final int SLEEP_TO = 1000;

    public StartCasaService() {
        super();
    }

    public StartCasaService(CommonWorkflow workflow, String uuid, String version) throws Exception {
        super(workflow, uuid, version);
    }

    @Override
    public Boolean run() {
        // With ignore set, no start command is queued and the task reports success.
        if (isIgnore()) {
            return true;
        }
        final GeneralDocument generalDoc = getDocument();
        // The command reaches CommonShellTask through the document, keyed by the local node spec
        // uuid.
        generalDoc.putProperty("ShellCommand", AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), SHELL_CMD);
        return super.run();
    }

    @Override
    public void completeTask(boolean success)
    {
       try{
        // After a successful start, blocks until the local ping answers 200 OK, polling every
        // SLEEP_TO ms (1 s) with no attempt limit; a failed start waits for no ping. An interrupt
        // ends the wait, and the task is still completed with the original success flag.
        while(success && !checkCasaStatus()){
           Thread.sleep(SLEEP_TO);
        }
       } catch(Exception ex){
        logger().error(ex.toString());
       }
       super.completeTask(success);
    }
    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    /**
     * Any non-OK status or any exception counts as "not up yet".
     */
    private boolean checkCasaStatus(){
        try{
            final String localIp = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
            URI uri = new URI("https://" + localIp + "/casa/cluster/security/ping");
            NettyOperation res = NettyClient.sendRequestBlk(localIp, uri, HttpMethod.GET);
            logger().info("Got ping response with status code "+res.getResponseStatus().toString());
            if(!res.getResponseStatus().equals(HttpResponseStatus.OK)){
                return false;
            }
            return true;
        }catch (Exception ex){
            logger().error(ex.toString());
            return false;
        }
    }
}
