/*
 * A workflow task that makes the node map of its parent workflow known to the networking layer.
 * run requires the parent to be a CASupportWorkflow whose document holds a NodeMap under the
 * "nodeMap" property; otherwise it sets HTTP 500 and fails. When the checks pass, it requests a
 * virtual Netty node on the default port for the address of each map entry. waitForCompletion
 * polls every 200 ms until the task's EXECUTION_FINISHED_LOCAL event is SET, blocking the caller
 * until the task is marked finished.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.NodeInfo;
import com.vmware.workflow.common.netty.NettyNode;

import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.Set;

public class NodeRegistratorTask extends CommonTask {

    public NodeRegistratorTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> NodeRegistratorTask(T parent, String handlerName, String version)
        throws Exception {
        super(parent, handlerName, version);
    }
    
    public <T extends AbstractCommon & IParent> NodeRegistratorTask(T parent, String handlerName, String version, Set<AbstractNode> knownNodes)
            throws Exception {
            super(parent, handlerName, version, knownNodes);
    }

    @Override
    public void waitForCompletion() throws Exception {
        // wait for event LOCAL_FINISHED from this task
        while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET) {
            Thread.sleep(200);
        }
    }

    @Override
    public Boolean run() {
            
        // Both checks set status 500 and return false before any node is requested. A parent of
        // the wrong type, or a document without a NodeMap, therefore leaves the networking layer
        // untouched.
        if (!(getParent() instanceof CASupportWorkflow)) {
            logger().warn("Parent is instance of " + getParent().getClass().toString() + " but expected " + CASupportWorkflow.class.toString());
            setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
            return false;
        }
        
        CASupportWorkflow parentWF = (CASupportWorkflow)getParent();

        Object nodeMapObj = parentWF.getDocument().getProperty("nodeMap");
        if (!(nodeMapObj instanceof NodeMap)) {
            logger().warn("Invalid node map : " + (nodeMapObj == null ? "null" : nodeMapObj.getClass().toString()));
            setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
            return false;
        }
        
        NodeMap nodeMap = (NodeMap)nodeMapObj;
        // register a virtual node for every known address
        for (NodeInfo nodeInfo : nodeMap) {
            // Only the call's effect is needed here; its return value is not kept.
            NettyNode.GET_VIRTUAL_NETTY_NODE(nodeInfo.getAddress(), NettyNode.DEFAULT_PORT());
        }

        return true;
    }
}
