/*
 * Pushes a NettyNode's document to this task's target nodes. run creates a new CommonWorkflow on
 * the local Netty node. If this task's node is a NettyNode, it builds a
 * CommonUpdateNodeDocumentTask in that workflow with the same target nodes and that node's
 * document, then executes it. Failing to create the workflow or the update task returns false. A
 * node that is not a NettyNode is skipped, and run still returns true.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyNode;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommonSyncNodesTask extends CommonTask{
    static final Logger logger = LogManager.getLogger(CommonSyncNodesTask.class);

    public <T extends AbstractCommon & IParent> CommonSyncNodesTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public <T extends AbstractCommon & IParent> CommonSyncNodesTask(T parent, String uuid, String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }

    @Override
    public Boolean run() {
        NettyNode nettyNode = NettyNode.GET_LOCAL_NETTY_NODE(8000);
        CommonWorkflow workflow = null;
        try {
            // The workflow is created with a null parent.
            workflow = new CommonWorkflow(null, "NettyWorkflow1", nettyNode.getNodeUuid(),"1");
        } catch (Exception e) {
            logger.error("Failed to create workflow", e);
            return false;
        }
        AbstractBase abstractBase = AbstractBase.getObjectByUuid(getNodeUuid());
        if (abstractBase instanceof NettyNode) {
            NettyNode node = (NettyNode)abstractBase;
            CommonUpdateNodeDocumentTask task;
            try {
                task = new CommonUpdateNodeDocumentTask(workflow, "CommonUpdateNodeDocumentTask", "1.1");
                // The update task gets the same target nodes as this task, so the document goes to
                // exactly those nodes.
                task.getNodesToExecute().addAll(getNodesToExecute());
                // The document is attached before execute so the update task carries it when it
                // runs.
                task.setDocument(node.getDocument());
                task.execute();
            } catch (Exception e) {
                logger.error("Failed to update node document", e);
                return false;
            }
        }


        return true;
    }
}
