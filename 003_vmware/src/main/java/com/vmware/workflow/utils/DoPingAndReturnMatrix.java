/*
 * run only marks the parent PingWorkflow blocked. waitForCompletion polls every 200 ms until the
 * workflow is no longer blocked, then sets the flag again and returns the ping matrix collected
 * from the workflow as the response body.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.util.Set;

public class DoPingAndReturnMatrix extends CommonTask {

    public DoPingAndReturnMatrix() { }

    public <T extends AbstractCommon & IParent> DoPingAndReturnMatrix(T parent, String uuid, String version) throws Exception  {
        super(parent, uuid, version);
    }

    public <T extends AbstractCommon & IParent> DoPingAndReturnMatrix(T parent, String uuid, String version, Set<AbstractNode> localTaskTarget) throws Exception {
        super(parent, uuid, version, localTaskTarget);
    }

    @Override
    public void waitForCompletion() throws Exception {
        PingWorkflow pingWF = (PingWorkflow) getParent();
        // Because the flag is set again after the wait, a second call waits until it is cleared
        // once more.
        while ( pingWF.isBlocked() ) {
            Thread.sleep(200);
        }
        pingWF.setBlocked(true);
        setResponseBody(PingMatrixGetterTask.collectData(pingWF));
    }

    @Override
    public Boolean run() {
        PingWorkflow pingWF = (PingWorkflow) getParent();
        pingWF.setBlocked(true);
        return true;
    }
}
