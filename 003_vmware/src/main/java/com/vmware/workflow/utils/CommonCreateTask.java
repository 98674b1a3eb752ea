/*
 * Task whose run reads a CreateTaskOptions from the REST body and returns whether
 * CommonBaseUtils.createTask built and wired the new HTTP task; failures inside createTask come
 * back as false rather than as exceptions.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

public class CommonCreateTask extends CommonTask {
    public CommonCreateTask() {
    }
    public <T extends AbstractCommon & IParent> CommonCreateTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public Boolean run() {
        CommonBaseUtils.CreateTaskOptions to = (CommonBaseUtils.CreateTaskOptions) getRestBody(CommonBaseUtils.CreateTaskOptions.class);
        return CommonBaseUtils.createTask(to);
    }
}
