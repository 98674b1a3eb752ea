/*
 * Replaces a NettyNode's document with the document this task carries. run looks up the object for
 * this task's node UUID and only acts when that object is a NettyNode. Any other type is left
 * untouched. The constructor is protected, so instances come from this package or subclasses, such
 * as CommonSyncNodesTask.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyNode;

public class CommonUpdateNodeDocumentTask extends CommonTask {
    protected static CommonUpdateNodeDocumentTask instance = null;

    protected<T extends AbstractCommon & IParent> CommonUpdateNodeDocumentTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public CommonUpdateNodeDocumentTask getInstance(){
        if (null == instance)
        {
            
        }
        return null;
    }

    @Override
    public Boolean run() {
        AbstractBase abstractBase = AbstractBase.getObjectByUuid(getNodeUuid());
        if (abstractBase instanceof NettyNode) {
            NettyNode node = (NettyNode)abstractBase;
            // Assigns this task's document to the node, replacing whatever the node held before.
            node.setDocument(getDocument());
        }
        return null;
    }
}
