/*
 * Test task that counts each run in the shared COUNTER_MAP under its node spec uuid, records a
 * failure message for the response, and reports failure by returning false.
 */
package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.Counter;

public class TestTaskSimpleNegative extends TestTaskSimpleBase {
    public TestTaskSimpleNegative() {}
    
    public TestTaskSimpleNegative(CommonWorkflow workflow, String UUID) throws Exception {
        super(workflow, UUID);
    }

    public <T extends AbstractCommon & IParent> TestTaskSimpleNegative(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }
    
    @Override
    public Boolean run() {
        synchronized (COUNTER_MAP) {
            // A counter is created and reset on the first run for this uuid; the whole check,
            // create and count step holds the map lock so concurrent runs cannot create two
            // counters.
            if (! COUNTER_MAP.containsKey(getNodeSpecUuid())) {
                COUNTER_MAP.put(getNodeSpecUuid(), new Counter());
                COUNTER_MAP.get(getNodeSpecUuid()).reset();
            } 
            COUNTER_MAP.get(getNodeSpecUuid()).count();
        }
        setBody("TestTaskSimple failed!");
        return false;
    }
}
