/*
 * Test task that reports the counters of all simple test tasks: it serializes the whole shared
 * COUNTER_MAP to JSON and stores it as the response text.
 */
package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.IParent;

import org.json.JSONObject;

public class TestTaskSimpleStatus extends TestTaskSimpleBase {
    
    public TestTaskSimpleStatus() {}
    
    public TestTaskSimpleStatus(CommonWorkflow workflow, String UUID) throws Exception {
        super(workflow, UUID);
    }

    public <T extends AbstractCommon & IParent> TestTaskSimpleStatus(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }
    
    @Override
    public Boolean run() {
        // The map lock is held while JSONObject reads the entries, so no run can add a counter
        // during the copy.
        synchronized (COUNTER_MAP) {
            JSONObject body = new JSONObject(COUNTER_MAP);
            setBody(body.toString());
        }
        return true;
    }
}
