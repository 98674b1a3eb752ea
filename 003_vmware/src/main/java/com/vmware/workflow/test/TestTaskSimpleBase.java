/*
 * Base for the simple test tasks: it keeps a response text set during run() and copies it into the
 * response once local execution has finished. COUNTER_MAP is shared by all subclasses and keyed by
 * node spec uuid; they lock on it around each check-then-create-then-count sequence, because the
 * synchronized wrapper only makes single calls atomic.
 */
package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.Counter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class TestTaskSimpleBase extends CommonTask {
    private String body = null;
    static Map<String, Counter> COUNTER_MAP = 
            Collections.synchronizedMap(new HashMap<String, Counter>());

    public TestTaskSimpleBase() {}
    
    public TestTaskSimpleBase(CommonWorkflow workflow, String UUID) throws Exception {
        super(workflow, UUID, "1.0");
    }

    public <T extends AbstractCommon & IParent> TestTaskSimpleBase(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public void waitForCompletion() throws Exception {
        
        // Polls once a second until the EXECUTION_FINISHED_LOCAL event is set, so the calling
        // thread blocks for at least that long.
        while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != 
                Event.EventStatus.SET) {
            Thread.sleep(1000);
        }
        // A null body leaves the response body as it was.
        if (null != body)
            setResponseBody(body);
    }
    
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
