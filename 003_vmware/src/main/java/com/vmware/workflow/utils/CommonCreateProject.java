/*
 * Task whose run parses the REST body as CreateProjectOptions and returns the result of
 * CommonBaseUtils.createProject.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.CommonTask;

public class CommonCreateProject extends CommonTask {
    @Override
    public Boolean run() {
        CommonBaseUtils.CreateProjectOptions to = (CommonBaseUtils.CreateProjectOptions) getRestBody(CommonBaseUtils.CreateProjectOptions.class);
        return CommonBaseUtils.createProject(to);
    }
}
