/*
 * A task that just pauses: run sleeps for waitingTime seconds and then returns true. The
 * constructor marks this task's EXECUTION_FINISHED_LOCAL event for manual handling. An interrupted
 * sleep makes run return false.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;

import java.util.concurrent.TimeUnit;

public class CommonWaiterTask extends CommonTask {

    public static final String uuidWaiter = "commonWaiterTask";
    /**
     * The unit is seconds, and the default of 0 returns at once.
     */
    private Integer waitingTime = 0;

    public CommonWaiterTask(){}

    public <T extends AbstractCommon & IParent> CommonWaiterTask(T pw, String uuid) throws Exception {
        super(pw, uuid + "_" + uuidWaiter, "1.0");
        getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).setManualHandling(true);
    }

    @Override
    public Boolean run() {
        logger().info("Start Waiter Task: " + getNodeSpecUuid());
        logger().info("Waiging seconds : " + getWaitingTime());
        try {
            // A null waitingTime fails when unboxed here.
            TimeUnit.SECONDS.sleep(getWaitingTime());
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        logger().info("End of Waiter task");
        return true;
    }

    public Integer getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }
}
