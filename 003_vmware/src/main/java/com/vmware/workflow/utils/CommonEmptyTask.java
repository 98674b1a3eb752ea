package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNodeExecutor;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.IParent;

public class CommonEmptyTask extends CommonTask {
	private static final long TO = 1000;

	/**
	 * empty objects base object constructor for abstract implementation 
	 * handler. Creates constructor for external dynamically instantiated objects 
	 */
	public CommonEmptyTask() { }
	
	/**
	 * @param workflow - parent workflow for current interface implementation 
	 * @param UUID - task uuid
	 * @throws Exception
	 */
	public CommonEmptyTask(CommonWorkflow workflow, String UUID) throws Exception {
		super(workflow, UUID, "1.0");
		setRerunStartegy(AbstractNodeExecutor.TaskRerunStrategy.notAllowed);
	}
	
	public <T extends AbstractCommon & IParent> CommonEmptyTask(T parent, String uuid, String version) throws Exception {
		super(parent, uuid, version);
		setRerunStartegy(AbstractNodeExecutor.TaskRerunStrategy.notAllowed);
	}
	
	@Override
	public Boolean run() {
		return false;
	}
	
}
