/*
 * Abstract base for Netty HTTP tasks that only forwards constructor arguments. In copyFrom it
 * copies the document from another CommonTask, and any other source type leaves this task
 * unchanged.
 */
package com.vmware.workflow.common;

import com.vmware.workflow.common.netty.NettyHttpTask;

import java.util.Set;

public abstract class CommonTask extends NettyHttpTask {

    public CommonTask() {
    }
    
	public <T extends AbstractCommon & IParent> CommonTask(T ob,
			String uuid, String version) throws Exception {
		super(ob, uuid, version);
	}
	
	public <T extends AbstractCommon & IParent> CommonTask(T ob,
			String uuid, String version,
			Set<AbstractNode> nodes) throws Exception {
		super(ob, uuid, version, nodes);
	}

	@Override
	public void copyFrom(AbstractBase b) {
		if(b instanceof CommonTask) {
			CommonTask task = (CommonTask)b;
			this.setDocument(task.getDocument());
		}
	}
}
