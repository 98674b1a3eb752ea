/*
 * Task whose run reads a CreateWorkflowOptions from the REST body and returns whether
 * CommonBaseUtils.createWorkflow created the workflow, either top-level or under the named parent;
 * its failures come back as false.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

public class CommonCreateWorkflow extends CommonTask {
    public CommonCreateWorkflow() {
    }

    public <T extends AbstractCommon & IParent> CommonCreateWorkflow(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public Boolean run() {
        CommonBaseUtils.CreateWorkflowOptions wo = (CommonBaseUtils.CreateWorkflowOptions) getRestBody(CommonBaseUtils.CreateWorkflowOptions.class);
        return CommonBaseUtils.createWorkflow(wo);
    }
}
