/*
 * Creates a parentless workflow on the local Netty node at port 8000 and runs a
 * node-synchronisation task inside it. Any failure while building the workflow, or while creating
 * and executing the sync task, prints the stack trace and makes run return false.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyNode;

public class CommonCreateDefaultCoreTasks extends CommonTask {

    public <T extends AbstractCommon & IParent> CommonCreateDefaultCoreTasks(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }
    @Override
    public Boolean run() {
        NettyNode nettyNode = NettyNode.GET_LOCAL_NETTY_NODE(8000);

        CommonWorkflow workflow = null;
        try {
            workflow = new CommonWorkflow(null, "NettyCreateDefaultCoreTasksw1", nettyNode.getNodeUuid(), "1");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            CommonSyncNodesTask nettySyncNodesTask = new CommonSyncNodesTask(workflow, "XenonCreateDefaultCoreTasksT1", "12");
            // Copies this task's target nodes so the sync task executes on the same nodes as this
            // one.
            nettySyncNodesTask.getNodesToExecute().addAll(getNodesToExecute());
            nettySyncNodesTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
