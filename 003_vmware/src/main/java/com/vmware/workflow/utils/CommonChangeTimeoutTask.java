/*
 * Changes the timeout of an existing task named in the request body. run does nothing and returns
 * true; the work happens in waitForCompletion, which first waits until this task's local execution
 * has finished and then applies the change, reporting failures through the response body and
 * status.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;

import io.netty.handler.codec.http.HttpResponseStatus;

public class CommonChangeTimeoutTask extends CommonTask {

    /**
     * Simple custom Pojo to exchange the data.
     */
    private class ChangeTimeoutOptions {
        /**
         * Both fields arrive as strings; newTimeout is parsed with Integer.valueOf only when the
         * change is applied.
         */
        private String taskName = "";
        private String newTimeout = "";

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getNewTimeout() {
            return newTimeout;
        }

        public void setNewTimeout(String newTimeout) {
            this.newTimeout = newTimeout;
        }

        ChangeTimeoutOptions() {
        }
    }

    public CommonChangeTimeoutTask() {
    }

    public <T extends AbstractCommon & IParent> CommonChangeTimeoutTask(
            T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public Boolean run() {
        return true;
    }

    @Override
    public void waitForCompletion() {
        // Polls every 300 ms until the EXECUTION_FINISHED_LOCAL event exists and is SET; the wait
        // has no upper limit.
        while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL) == null
                || getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                logger().error(e.getMessage());
                // Restores the interrupt flag and returns without changing any timeout.
                Thread.currentThread().interrupt();
                return;
            }
        }
        ChangeTimeoutOptions opts = (ChangeTimeoutOptions) getRestBody(ChangeTimeoutOptions.class);
        Object tobj = AbstractBase.getObjectByName(opts.getTaskName());
        if (null != tobj && tobj instanceof Task){
            Task task = (Task)tobj;
            try {
                // For example "30" sets 30, while "30s" or an empty string throws
                // NumberFormatException and yields a 400 response.
                task.setTimeout(Integer.valueOf(opts.getNewTimeout()));
            } catch (NumberFormatException e) {
                setResponseBody("Invalid timeout " + opts.getNewTimeout());
                setResponseStatus(HttpResponseStatus.BAD_REQUEST);
                logger().info("Invalid timeout " + opts.getNewTimeout());
            }
        } else {
            // An unknown name, or one naming something other than a Task, is answered with 500.
            setResponseBody("No task found by name " + opts.getTaskName());
            setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
            logger().info("No task found by name " + opts.getTaskName());
        }
    }
}
