package com.vmware.workflow.test;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;

import java.util.Set;

/*
 * The sole purpose of this task is to save the 
 * testKey/testValue pair in the GeneralDocument
 * of its finished event
 */
public class TestTaskCachedTasks extends CommonTask {

    public TestTaskCachedTasks() {}

    public <T extends AbstractCommon & IParent> TestTaskCachedTasks(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public <T extends AbstractCommon & IParent> TestTaskCachedTasks(T parent, String uuid, String version, Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }

    @Override
    public void waitForCompletion() throws Exception {
        Event evt = getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL);
        while (evt.getStatus() != Event.EventStatus.SET) {
            Thread.sleep(100);
            evt = getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL);
        }

        // Local execution has finished, so the document
        // can be modified now
        GeneralDocument doc = evt.getDocument();
        if (doc == null)
            return;
        doc.putProperty("testKey", getNodeUuid(), "testValue");
    }

    @Override
    public Boolean run() {
        return true;
    }
}
