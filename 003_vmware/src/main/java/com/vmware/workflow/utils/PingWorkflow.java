/*
 * Workflow behind the /ping POST endpoint that chains three tasks. start creates the entry task,
 * the cluster node info collector and the CaSA ping task, and registers the endpoint and HTTP
 * method on the entry task. It also makes each later task depend on the previous task's
 * EXECUTION_FINISHED_LOCAL event being SET. startTasks then starts all three. start must run
 * before startTasks, because the task getters return null until start has set them.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.IStartableWorkflow;

import io.netty.handler.codec.http.HttpMethod;

public class PingWorkflow extends CommonWorkflow implements IStartableWorkflow {
    private DoPingAndReturnMatrix entryPoint = null;
    private CollectClusterNodesInfoTask collectClusterNodesInfoTask = null;
    private CaSAPingTask casaPingTask = null;
    /**
     * Not created by start; it stays null unless set through setMatrixGetterTask.
     * PingMatrixGetterTask reads this workflow's ping task through getCasaPingTask.
     */
    private PingMatrixGetterTask matrixGetterTask = null;
    
    /**
     * Starts as true and changes only through setBlocked.
     */
    private boolean blocked = true;

    public PingWorkflow() {
        super();
    }

    public PingWorkflow(String uuid) throws Exception {
        super(uuid);
    }

    public PingWorkflow(IParent pw, String uuid, String nodeUid, String version) throws Exception {
        super(pw, uuid, nodeUid, version);
    }

    @Override
    public void start() {
        try {
            setEntryPoint(new DoPingAndReturnMatrix(this, "EntryPoint", "1.0"));
            setCollectClusterNodesInfoTask(new CollectClusterNodesInfoTask(this, "InfoCollectorTask", "1.0"));
            setCasaPingTask(new CaSAPingTask(this, "CaSAPingTask1", "1.0"));
        } catch (Exception e) {
            logger().error(e.toString());
        }

        getEntryPoint().addEndpoint(PingTask.PING_TASTK_DEFAULT_ENDPOINT);
        getEntryPoint().addHttpMethod(HttpMethod.POST);
        
        // The dependencies form a chain: the entry point, then node info collection, then the CaSA
        // ping. Each task waits on the previous task's local finish event.
        getCollectClusterNodesInfoTask().addDependency(getEntryPoint().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
        getCasaPingTask().addDependency(getCollectClusterNodesInfoTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
    }

    /**
     * Must follow start, which creates the tasks these calls use.
     */
    public void startTasks() {
        getEntryPoint().startTask();
        getCollectClusterNodesInfoTask().startTask();
        getCasaPingTask().startTask();
    }

    public DoPingAndReturnMatrix getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(DoPingAndReturnMatrix entryPoint) {
        this.entryPoint = entryPoint;
    }
    
    public CollectClusterNodesInfoTask getCollectClusterNodesInfoTask() {
        return collectClusterNodesInfoTask;
    }

    public void setCollectClusterNodesInfoTask(CollectClusterNodesInfoTask collectClusterNodesInfoTask) {
        this.collectClusterNodesInfoTask = collectClusterNodesInfoTask;
    }
    
    public CaSAPingTask getCasaPingTask() {
        return casaPingTask;
    }
    
    public void setCasaPingTask(CaSAPingTask casaPingTask) {
        this.casaPingTask = casaPingTask;
    }
    
    public PingMatrixGetterTask getMatrixGetterTask() {
        return matrixGetterTask;
    }
    
    public void setMatrixGetterTask(PingMatrixGetterTask matrixGetterTask) {
        this.matrixGetterTask = matrixGetterTask;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
