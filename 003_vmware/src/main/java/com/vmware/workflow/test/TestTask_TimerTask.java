/*
 * Test task that controls a TimerTask through its REST body. The body names an action and a target
 * timer, with an optional timeout. run() rejects a missing action or a target that is not a
 * TimerTask with NOT_ACCEPTABLE, then restarts, stops or changes the timer's retry timeout.
 */
package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.TimerTask;

import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.Set;

public class TestTask_TimerTask extends CommonTask {
    enum Actions {
        START, STOP, SET_TIMEOUT;
    }
    
    /*
     * REST body example:
     * 
     * {
     *     "action" : "SET_TIMEOUT",
     *     "taskName" : "timer1",
     *     "parameter" : "500"
     * }
     * 
     */
    private static class TimerTaskRequestBody {
        Actions action = null;
        String taskName = null;
        /**
         * Optional for START, where null means restart with the timer's own setting, and required
         * for SET_TIMEOUT.
         */
        Integer timeout = null;
    }
    
    public TestTask_TimerTask() {}
    
    public <T extends AbstractCommon & IParent> TestTask_TimerTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }
    
    public <T extends AbstractCommon & IParent> TestTask_TimerTask(T parent, String uuid, String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }
    
    @Override
    public Boolean run() {
        TimerTaskRequestBody body = (TimerTaskRequestBody) getRestBody(TimerTaskRequestBody.class);
        
        if (body == null || body.action == null) {
            setResponse(
                    HttpResponseStatus.NOT_ACCEPTABLE,
                    "Invalid body. The correct request body must look like the following." + 
                    "{\n" + 
                    "\t\"action\" : \"SET_TIMEOUT\",\n" + 
                    "\t\"taskName\" : \"timer1\",\n" + 
                    "\t\"parameter\" : \"500\"\n" + 
                    "}"
            );
            return false;
        }
        
        // taskName is resolved as an object uuid, not as a name.
        AbstractBase timerObj = AbstractBase.getObjectByUuid(body.taskName);
        
        if (! (timerObj instanceof TimerTask)) {
            setResponse(HttpResponseStatus.NOT_ACCEPTABLE, "Specified name doesn't point to an instance of TimerTask");
            return false;
        }
        
        TimerTask timer = (TimerTask) timerObj;
        
        switch (body.action) {
            case START: 
                // Restarts with the supplied timeout when one is given, or with the no-argument
                // restart otherwise.
                if (body.timeout != null)
                    timer.restart(body.timeout);
                else
                    timer.restart();
                break;
            case STOP: 
                timer.stop();
                break;
            case SET_TIMEOUT:
                // SET_TIMEOUT without a timeout is rejected before the timer is touched, so its
                // retry timeout stays unchanged.
                if (body.timeout == null) {
                    setResponse(HttpResponseStatus.NOT_ACCEPTABLE, "The timeout field must be not null");
                    return false;
                }
                timer.setRetryTimeout(body.timeout);
                break;
            default:
                break;
        }
        // Reached only after the action has been applied to the timer.
        return true;
    }
}
