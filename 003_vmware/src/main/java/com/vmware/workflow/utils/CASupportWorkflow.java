/*
 * Builds a chain of tasks that check cluster availability, and guards it with a self-expiring
 * lock. start creates a ping sub-workflow and six tasks, then wires them. When the empty task
 * finishes locally, the split-brain checker runs, followed in turn by node-info collection, the
 * CaSA ping and the decision maker. The ping workflow's entry point and the matrix getter also
 * wait on the empty task. Tasks share data through the workflow document, with the node map under
 * "nodeMap". The inner lock releases itself after five minutes if no one unlocks it; the CaSA ping
 * and node-info tasks call unlock when they fail.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.IStartableWorkflow;

import io.netty.handler.codec.http.HttpMethod;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class CASupportWorkflow extends CommonWorkflow implements IStartableWorkflow {
    public static final String ACCESSIBLE = "true";
    public static final String NOTACCESSIBLE = "false";

    public static final String EXECUTE_PING_ENDPOINT = "/ping";

    /**
     * Document property key for the node map: CollectClusterNodesInfoTask writes it, and
     * CaSAPingTask and getNodesMap read it.
     */
    public static final String NODE_MAP_KEY = "nodeMap";

    public CASupportWorkflow() {
    }

    public CASupportWorkflow(String uuid) throws Exception {
        super(uuid);
    }

    public CASupportWorkflow(IParent parent, String name, String uuid, String version) throws Exception {
        super(parent, name, uuid, version);
    }

    public PingWorkflow getPingWF() {
        return pingWF;
    }

    public void setPingWF(PingWorkflow pingWF) {
        this.pingWF = pingWF;
    }

    public DecisionMakerTask getDecisionMakerTask() {
        return decisionMakerTask;
    }

    public void setDecisionMakerTask(DecisionMakerTask decisionMakerWF) {
        this.decisionMakerTask = decisionMakerWF;
    }

    public String getEndpointPrefix() {
        return endpointPrefix;
    }

    public void setEndpointPrefix(String endpointPrefix) {
        this.endpointPrefix = endpointPrefix;
    }

    public SplitBrainCheckerTask getSplitBrainCheckerTask() {
        return splitBrainCheckerTask;
    }

    public void setSplitBrainCheckerTask(SplitBrainCheckerTask splitBrainCheckerTask) {
        this.splitBrainCheckerTask = splitBrainCheckerTask;
    }

    public CommonEmptyTask getEmptyTask() {
        return emptyTask;
    }

    public void setEmptyTask(CommonEmptyTask emptyTask) {
        this.emptyTask = emptyTask;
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

    public CASupportWorkflowLock getLock() {
        return lock;
    }

    /**
     * Mutual exclusion on this object's monitor: lock waits while isLocked is true, and each hold
     * arms a one-shot Timer that force-releases it. The lock is not reentrant, so a thread that
     * calls lock twice waits until the timer frees its first hold.
     */
    class CASupportWorkflowLock implements Lock {
        /**
         * Volatile so isLocked() sees the current state without taking the monitor.
         */
        private volatile boolean isLocked = false;

        /**
         * Timer of the current hold; null while unlocked.
         */
        private Timer timer = null;

        public boolean isLocked() {
            return isLocked;
        }

        @Override
        public synchronized void lock() {
            logger().info("Locking the lock");
            boolean interrupted = false;
            // wait gives up the monitor so unlock can run. The loop rechecks after each wakeup
            // because another caller, for example tryLock, may have taken the lock first.
            while (isLocked) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt does not abort the wait; it is remembered and restored once the
                    // lock is held.
                    interrupted = true;
                }
            }
            isLocked = true;
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            // Each hold gets its own Timer thread. unlock cancels it, so the timeout task fires
            // only if the hold outlasts UNLOCK_TIMEOUT.
            timer = new Timer();

            // release the lock automatically if nobody unlocks it in time
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        logger().info("Lock timeout. Unlocking.");
                        // Clears this node spec's decision property in the document; the finally
                        // releases the lock even if that call throws.
                        getDocument().rewriteProperty("decision", getNodeSpecUuid(), null);
                    } finally {
                        unlock();
                    }
                }
            }, UNLOCK_TIMEOUT);


        }

        @Override
        public synchronized void unlock() {
            logger().info("Unlocking the lock");
            // Unlocking while unlocked does nothing, so both the timeout task and a task's own
            // unlock may call it.
            if (!isLocked) {
                return;
            }
            isLocked = false;
            // Cancelling keeps this hold's pending timeout from firing later against a new hold.
            timer.cancel();
            timer = null;
            // notify wakes one waiting lock call, which then rechecks isLocked.
            notify();
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
        }

        /**
         * Synchronized so the check and the lock happen together. Java monitors are reentrant, and
         * isLocked is false on this path, so lock does not wait.
         */
        @Override
        public synchronized boolean tryLock() {
            if (isLocked) {
                return false;
            } else {
                lock();
                return true;
            }
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return false;
        }

        @Override
        public Condition newCondition() {
            return null;
        }
    }

    private PingWorkflow pingWF = null;
    private CaSAPingTask casaPingTask = null;
    private SplitBrainCheckerTask splitBrainCheckerTask = null;
    private DecisionMakerTask decisionMakerTask = null;
    private CommonEmptyTask emptyTask = null;
    private PingMatrixGetterTask matrixGetterTask = null;
    private CollectClusterNodesInfoTask collectClusterNodesInfoTask = null;

    /**
     * Shared with the tasks, which reach it through getLock on their parent.
     */
    public CASupportWorkflowLock lock = new CASupportWorkflowLock();

    /**
     * Milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private static final Integer UNLOCK_TIMEOUT = 5 * 60 * 1000;

    /**
     * With the defaults, the split-brain checker serves /config/cluster/ca/regions/availability
     * and the CaSA ping task serves /config/cluster/ca/ping.
     */
    private String endpointPrefix = "/config/cluster/ca";
    private String entryEndpoint = "/regions/availability";
    /**
     * Appended to every task name, e.g. suffix "B" gives "PingWorkflowB"; set it before start.
     */
    private String tasknameSuffix = "";
    private boolean silent = false;

    public String getEntryEndpoint() {
        return entryEndpoint;
    }

    public void setEntryEndpoint(String entryEndpoint) {
        this.entryEndpoint = entryEndpoint;
    }

    public String getTasknameSuffix() {
        return tasknameSuffix;
    }

    public void setTasknameSuffix(String tasknameSuffix) {
        this.tasknameSuffix = tasknameSuffix;
    }


    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Returns the nodeMap property, or null with a warning when the document is missing or the
     * property is not a NodeMap. A null property also ends here: building the mismatch message
     * calls getClass on null, and the resulting NullPointerException is caught like the rest.
     */
    public NodeMap getNodesMap() {
        GeneralDocument doc = getDocument();
        try {
            if (doc == null) {
                throw new Exception("Node map is null");
            }
            if (!(doc.getProperty(NODE_MAP_KEY) instanceof NodeMap)) {
                throw new Exception("Node map type mismatch : Must be instance of NodeMap was " + doc.getProperty(NODE_MAP_KEY).getClass());
            }
            return (NodeMap)doc.getProperty(NODE_MAP_KEY);
        } catch (Exception e) {
            logger().warn("Invalid nodes map : " + e.toString());
            return null;
        }
    }

    /**
     * Checks four of the parts start needs and logs every missing one rather than stopping at the
     * first, so one call reports all gaps.
     */
    boolean isNormal() {
        boolean isValid = true;
        if (getPingWF() == null) {
            logger().warn("PingWorkflow is null.");
            isValid = false;
        }
        if (getDecisionMakerTask() == null) {
            logger().warn("DecisionMakerTask is null.");
            isValid = false;
        }
        if (getSplitBrainCheckerTask() == null) {
            logger().warn("SplitBrainCheckerTask is null.");
            isValid = false;
        }
        if (getCollectClusterNodesInfoTask() == null) {
            logger().warn("CollectClusterNodesInfoTask is null.");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void start() {

        //initializing workflow
        logger().info("Initializing CASupportWorkflow.");
        // The constructors run in order inside one try, so a throw leaves that task and every
        // later one unset; isNormal then decides whether to continue.
        try {
            setPingWF(new PingWorkflow(this, "PingWorkflow" + getTasknameSuffix(), getNodeUuid(), "1.0"));
            setEmptyTask(new CommonEmptyTask(this, "CASupportWorkflowEmptyTask" + getTasknameSuffix(), "1.0"));
            setDecisionMakerTask(new DecisionMakerTask(this, "DecisionMakerTask" + getTasknameSuffix(), "1.0"));
            setSplitBrainCheckerTask(new SplitBrainCheckerTask(this, "SplitBrainCheckerTask" + getTasknameSuffix(), "1.0"));
            setCasaPingTask(new CaSAPingTask(this, "CaSAPingTask" + getTasknameSuffix(),  "1.0"));
            setMatrixGetterTask(new PingMatrixGetterTask(this, "getMatrixTask" + getTasknameSuffix(), "1.0"));
            setCollectClusterNodesInfoTask(new CollectClusterNodesInfoTask(this, "NodeInfoGetterTask" + getTasknameSuffix(), "1.0"));
        } catch (Exception e) {
            logger().warn("Failed to initialize " + getNodeSpecUuid() + " workflow: " + e.toString());
        }

        // Returns before any wiring when a checked part is missing, so no dependency is registered
        // on a null task.
        if (!isNormal()) {
            return;
        }
        setPrintDocumentFlag(true);
        getPingWF().setPrintDocumentFlag(true);
        getPingWF().start();

        getMatrixGetterTask().addHttpMethod(HttpMethod.POST);
        getCollectClusterNodesInfoTask().addHttpMethod(HttpMethod.POST);
        getDecisionMakerTask().addHttpMethod(HttpMethod.POST);
        // The split-brain checker is the entry of the chain: it listens at prefix plus
        // entryEndpoint and runs once the empty task finishes locally.
        getSplitBrainCheckerTask().addEndpoint(getEndpointPrefix() + getEntryEndpoint());
        getSplitBrainCheckerTask().addHttpMethod(HttpMethod.POST);

        getSplitBrainCheckerTask().addDependency(getEmptyTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);

        getCasaPingTask().addEndpoint(getEndpointPrefix() + EXECUTE_PING_ENDPOINT);
        getCasaPingTask().addHttpMethod(HttpMethod.POST);

        // Each link waits for the previous task's local finish, so CaSA ping runs only after the
        // node map it reads has been written.
        getCollectClusterNodesInfoTask().addDependency(getSplitBrainCheckerTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);

        getCasaPingTask().addDependency(getCollectClusterNodesInfoTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);

        getDecisionMakerTask().addDependency(getCasaPingTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);

        // The ping workflow entry and the matrix getter also hang off the empty task, in parallel
        // with the split-brain branch.
        getPingWF().getEntryPoint().addDependency(getEmptyTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);

        getMatrixGetterTask().addDependency(getEmptyTask().getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);

        // Tasks start only after every dependency is in place.
        getSplitBrainCheckerTask().startTask();
        getCollectClusterNodesInfoTask().startTask();
        getCasaPingTask().startTask();
        getDecisionMakerTask().startTask();
        getMatrixGetterTask().startTask();

        getPingWF().startTasks();
        logger().info("CASupportWorkflow initialization finished successfully.");


    }
}
