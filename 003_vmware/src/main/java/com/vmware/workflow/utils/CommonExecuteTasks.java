/*
 * Starts existing tasks by name: the REST body is a JSON array of task names, each looked up and
 * started in array order.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;

import java.util.List;

public class CommonExecuteTasks extends CommonTask {
    public CommonExecuteTasks() {
    }
    public <T extends AbstractCommon & IParent> CommonExecuteTasks(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public Boolean run() {
        // Names that match nothing are logged, objects that are not Tasks are skipped silently,
        // and an exception from one startTask is logged without stopping the rest, so run returns
        // true regardless.
        List<String> tasks = (List) getRestBody(List.class);
        for (String t : tasks) {
            Object o = AbstractBase.getObjectByName(t);
            if (null == o) {
                logger().info("No task with name " + t + " found");
            } else {
                if (o instanceof Task) {
                    try {
                        ((Task) o).startTask();
                    } catch (Exception ex) {
                        logger().info("Exception during executing task " + t + "; Exception : " + ex.getMessage());
                    }
                }
            }
        }
        return true;
    }
}
