/*
 * Test task for timeouts: run() sleeps for four seconds, and waitForCompletion() returns as soon
 * as either local execution finishes or the TIMEOUT event is set, replying 408 in the second case.
 */
package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;

import io.netty.handler.codec.http.HttpResponseStatus;

public class TestTaskSimpleTimeout extends TestTaskSimpleBase {
    /**
     * Base time unit in milliseconds: run() sleeps 4 * 1000 = 4000 ms, and the wait loop polls
     * every 3 * 1000 / 10 = 300 ms.
     */
    private long TO = 1000;

    public TestTaskSimpleTimeout() {}
    
    public TestTaskSimpleTimeout(CommonWorkflow workflow, String UUID) throws Exception {
        super(workflow, UUID);
    }

    public <T extends AbstractCommon & IParent> TestTaskSimpleTimeout(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }
 
    @Override
    public Boolean run() {
        try {
            Thread.sleep(4*TO);
        } catch (InterruptedException ex) {
            logger().info("Exception: " + ex.getMessage());
        }
        return true;
    }
    
    @Override
    public void waitForCompletion() {
        for (;;) {
            // Completion is checked before the timeout, so if both events are set the normal
            // response is kept.
            if (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() == Event.EventStatus.SET)
                return;
            if (getEventByType(Event.EventType.TIMEOUT).getStatus() == Event.EventStatus.SET) {
                setResponseStatus(HttpResponseStatus.REQUEST_TIMEOUT);
                return;
            }
            try {
                Thread.sleep(3 * this.TO/10);
            } catch (InterruptedException ex) {
               // An interrupted poll is only logged and the loop continues, so the wait ends only
               // through one of the two events.
               logger().info("Exception: " + ex.getMessage());
            }
       }
    }
}
