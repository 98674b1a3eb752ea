/*
 * A task whose run only returns true. The certificate workflow runs it on multiple nodes and uses
 * its all-nodes finish event as a synchronisation point before the CA files are shared.
 */
package com.vmware.workflow.utils.casa;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.util.Set;

public class CommonSyncTask extends CommonTask{

    public CommonSyncTask(){
        super();
    }
    public <T extends AbstractCommon & IParent> CommonSyncTask(T parent, String uuid, String version) throws Exception{
        super(parent, uuid, version);
    }
    public <T extends AbstractCommon & IParent> CommonSyncTask(T parent, String uuid, String version,
            Set<AbstractNode> nodes) throws Exception{
        super(parent, uuid, version, nodes);
    }
    public Boolean run(){
        return true; 
    }

}
