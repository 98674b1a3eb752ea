/*
 * Defines the abstract unit of work in a workflow and drives its run across nodes. The constructor
 * prefixes the caller's uuid with the parent's spec uuid and registers seven typed events from
 * subclass factory methods. execute() publishes reporting data, obtains an ExecuteResult, and lets
 * TaskGroup filter the task. It then checks node and object accessibility in one thread per node,
 * joins them, and either hands the task to each reachable node on its own thread or waits and
 * re-arms through callForConditions. runProcess() wraps the subclass run() with the in-progress,
 * timeout, finished and failed events, so all flows share the event set and the result field.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The external/atomic actions associated with a workflow.
 */
public abstract class Task extends AbstractCommon 
{
    /**
     * Only stored and returned by this class; nothing here branches on it.
     */
    public enum EventSendingStrategy {NORMAL, FORCE} 

    @JsonIgnore protected final static transient String REPORTING_DATA = "reportingData";

    /**
     * Null means runProcess starts no timer; otherwise it is the Timer delay in milliseconds, and
     * execute also passes it to GET_EXECUTE_RESULT.
     */
    @JsonIgnore private transient Integer          timeout        = null;
    @JsonIgnore private final transient String     EXCEPTION_EXECUTION_FAILED = "task execution failed";
    /**
     * PROCESS_TASK looks this up in TaskGroup.TG_DOC; NONE has no entry there, so a task keeping
     * this default passes the group filter.
     */
    @JsonIgnore private transient TaskGroup.TaskType taskType     = TaskGroup.TaskType.NONE;
    /**
     * Assigned in execute and read by the validation threads through the enclosing instance, so it
     * must be set before they start.
     */
    @JsonIgnore ExecuteResult result = null;
    
    /**
     * applyEvent does nothing unless this is true.
     */
    @JsonIgnore private transient Boolean          virtual        = false;
    @JsonIgnore private transient boolean          printDocument  = false;
    /**
     * With the default true, execute dispatches to the reachable nodes even when an
     * inaccessibility flag is set; with false it waits and re-checks instead.
     */
    @JsonIgnore transient boolean ignoreInaccessible = true;
    /**
     * execute writes this to the local node's document only when it is not the empty string.
     */
    @JsonIgnore private transient String           reportingData  = "";
    
    @JsonIgnore private transient EventSendingStrategy eventSendingStrategy = EventSendingStrategy.NORMAL;
    /**
     * Nodes excluded from multi-node runs; the four-argument constructor may replace it with the
     * caller's set, which is then shared by reference.
     */
    @JsonIgnore private transient Set<AbstractNode>    exceptionSet         = new HashSet<>();
    
    @JsonIgnore private transient ReentrantLock        lock                 = new ReentrantLock();
    public Task(){}
    
    /**
     * Delegates with a null exception set, so the default empty set stays in place.
     */
    public <T extends AbstractCommon & IParent> Task(T parent, String uuid, String version)
            throws Exception
    {
        this(parent, parent.getNodeSpecUuid()+uuid, version,null);
    }
    
    public <T extends AbstractCommon & IParent> Task(T parent, String uuid, String version, Set<AbstractNode> exceptions)
            throws Exception {
        // The node uuid comes from the parent, and the spec uuid is the parent's spec uuid
        // followed by the given uuid.
        super(parent, parent.getNodeSpecUuid()+uuid, parent.getNodeUuid(), version);
        // These checks run only when the JVM is started with assertions enabled.
        assert (null != uuid && !uuid.isEmpty());
        assert (null != parent);
        if (null != exceptions)  {
            this.exceptionSet = exceptions;
        }
        setParent(parent);
        // These abstract factories run while the superclass part of construction is still
        // underway, so subclass implementations cannot rely on their own instance fields being
        // initialised.
        Event tef = this.getExecutionFinishedEvent();
        Event tep = this.getExecutionInProgressEvent();
        Event tefailed = this.getExecutionFailed();
        Event tefinishedonallnodes = this.getExecutionFinishedOnAllNodesEvent();
        Event tTimeout = this.getTimeoutEvent();
        Event tNotAllNodesAreAcessible = this.getNotAllNodesAreAccessible();
        Event tNotAllObjectsAreAvailable = this.getNotAllObjectsAreAvailable();
        
        // Each factory must return an event of exactly this type, because completeTask, runProcess
        // and execute later find the events by type.
        assert (Event.EventType.EXECUTION_FINISHED_LOCAL == tef.getEventType());
        assert (Event.EventType.EXECUTION_IN_PROGRESS    == tep.getEventType());
        assert (Event.EventType.EXECUTION_FAILED         == tefailed.getEventType());
        assert (Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES == tefinishedonallnodes.getEventType());
        assert (Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE    == tNotAllNodesAreAcessible.getEventType());
        assert (Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE   == tNotAllObjectsAreAvailable.getEventType());
        assert (Event.EventType.TIMEOUT                  == tTimeout.getEventType());
        // Registering the events lets getEventByType resolve all seven types on this task.
        this.addEvent(tef);
        this.addEvent(tep);
        this.addEvent(tefailed);
        this.addEvent(tefinishedonallnodes);
        this.addEvent(tTimeout);
        this.addEvent(tNotAllNodesAreAcessible);
        this.addEvent(tNotAllObjectsAreAvailable);
    }
    
    @JsonIgnore public TaskGroup.TaskType getTaskType()     { return this.taskType; }
    @JsonIgnore public void setTaskType(TaskGroup.TaskType taskType) { this.taskType = taskType; }
    
    @JsonIgnore public Integer getTimeout() { return timeout;}
    public void setTimeout(Integer timeout) {this.timeout=timeout;}
    public ExecuteResult getResult() { return result;}
    public void setResult(ExecuteResult result) { this.result=result; }
    @JsonIgnore  public Set<AbstractNode> getExceptionList() { return exceptionSet;}
    /**
     * Every known node except those in the exception set, as computed by AbstractNode.getAllNodes.
     */
    @JsonIgnore  public Set<AbstractNode> getNodesToExecute() { return AbstractNode.getAllNodes(exceptionSet); }
    public EventSendingStrategy getEventSendingStrategy() { return this.eventSendingStrategy;}
    public void setEventSendingStrategy(EventSendingStrategy eventSendingStrategy)
    {
        this.eventSendingStrategy = eventSendingStrategy;
    }
    
    @JsonIgnore public Boolean isVirtual() {return virtual;}
    @JsonIgnore public void setVirtual(Boolean virtual) {this.virtual=virtual;}
    
    
    /**
     * For a virtual task, copies status, document and handling id from an incoming event onto the
     * local event of the same type, then hands the document to the task. The overridden
     * setDocument also pushes it to every event, not only the matched one.
     */
    public void applyEvent(Event e) 
    {
        if(!this.isVirtual()) return;
        Event evt=getEventByType(e.getEventType());
        if (evt != null){
            evt.setLocalStatus(e.getStatus());  
            evt.setDocument(e.getDocument());
            evt.setHandlingEventId(e.getHandlingEventId());
        }
        setDocument(e.getDocument());
    }

    /**
     * Main entry to the task execution.
     * Validates node and object accessibility in one thread per node and waits for all of them.
     * If everything is accessible, or inaccessibility is ignored, the task is run on every
     * accessible node; otherwise it waits and re-checks its conditions.
     * @return ExecuteResult object, or null if the execution failed
     * @throws Exception 
     */
    @Override
    public ExecuteResult execute() throws Exception 
    {
       logger().info("Starting to execute task " + this.getNodeSpecUuid());
       try {
           // Stores the data in the local node's document under the property "reportingData",
           // keyed by that node's uuid; this is skipped when there is no local node.
           if(!this.getReportingData().equals("")) {
               AbstractNode n = AbstractNode.GET_LOCAL_NODE();
               if (null !=n){
                   n.getDocument().putProperty("reportingData", n.getNodeUuid(), this.getReportingData());
               }
           }
           // The result is created before filtering, so a task rejected by its group still returns
           // a non-null result without running.
           result = ExecuteResult.GET_EXECUTE_RESULT(this, timeout); 
           if(!TaskGroup.PROCESS_TASK(this)) return result;

           final Task t = this;
           final Set<AbstractNode> runOnNodes;
           List<Thread> list = new ArrayList<Thread>();
           // Multi-node tasks use every node outside the exception set; otherwise the only target
           // is the local node.
           if(this.isMultiNodeExecution()) {
               runOnNodes = this.getNodesToExecute();
           } else {
               runOnNodes = new HashSet<>();
               runOnNodes.add(AbstractNode.GET_LOCAL_NODE());
           }
           if (null == runOnNodes) {
               throw new Exception ("No nodes are available for task execution");
           }
           // An empty set only logs; no threads are started, and the flags read afterwards decide
           // what follows.
           if (runOnNodes.isEmpty()){
               logger().info("Warning task execution will not take place due to empty execution node set.");
           }

           assert( null != this.result);
           // One validation thread per node; a null node counts as failing both checks.
           for(final AbstractNode n : runOnNodes) 
           {
                Thread th = new Thread(()  -> 
                {
                    String nodename = (n == null) ? "null" : n.getNodeUuid();
                    String taskname = t.getNodeSpecUuid(); 

                    logger().info("validating node availabilities: Task " + taskname + " Node " + nodename);
                    if( null==n || !n.validateNodeAcessibility(result))
                    { 
                          // Flags are raised on this task's events, and any thread may raise them;
                          // only SET is written, never cleared here.
                          t.getEventByType(Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE).setStatus(Event.EventStatus.SET);
                          logger().info("Node " + nodename + " is not accessible for task " + taskname );
                    }
                    // verifying if all objects required are available on the node.
                    logger().info("validating object availabilities: Task " + taskname + " Node " + nodename);
                    if( null == n || !n.validateObjectAcessibility(t,result))
                    {
                          t.getEventByType(Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE).setStatus(Event.EventStatus.SET);
                          logger().info("Object "+taskname+ " on node "+ nodename+ " is not accessible");
                    }
                });
                list.add(th);
                th.start();
            }

            // Joining every validation thread ensures all flags are final before they are read.
            for(int i=0; i<list.size(); i++){
                    list.get(i).join();
            }
            // checking if any node is not accessible and if allowed executing in any case
            Event eNotAllNodes = result.getEventByType(Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE);
            Event eNotAllObjs = result.getEventByType(Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE);

            // Runs when neither flag is SET, or when inaccessibility is ignored. Example: nodes
            // flag SET, objects flag unset, ignoreInaccessible false gives the else branch.
            if(!(eNotAllNodes.getStatus().equals(Event.EventStatus.SET) || eNotAllObjs.getStatus().equals(Event.EventStatus.SET)) || this.isIgnoreInaccessible()) {
                // executing task on accessible nodes only
                 for (final AbstractNode n : runOnNodes)
                 {
                    // Skips null nodes and those the result lists as inaccessible. The execution
                    // threads are not joined, so execute returns while the nodes still cache and
                    // run the task.
                    if(null != n && !result.getInaccessibleNodes().contains(n) ) {
                        Thread th = new Thread ( ()-> {
                            n.cacheTask(t);
                            n.executeTask(t);
                        });
                        th.start();
                   }
                }
            } else {
                // The log is written only when reruns are allowed, but the 10000 ms sleep and
                // re-arm happen either way and block the caller.
                if (getRerunStartegy() != AbstractNodeExecutor.TaskRerunStrategy.notAllowed) 
                    logger().info("Not allowed task while ping is not successful");
                Integer to = 10000;
                Thread.sleep(to);
                callForConditions();
            }
            return result;
       } catch(Exception ex){
           logger().error(EXCEPTION_EXECUTION_FAILED+ex);
           return null;
       }
    }
    
    /**
     * Runs the subclass run() between event updates: it marks the task in progress, optionally
     * arms a timeout, records success or failure, and re-arms the task when reruns are allowed. It
     * returns run()'s value, or null if run() threw, and false if the in-progress event is missing
     * or an outer step fails.
     */
    protected Boolean runProcess() 
    {
        try{
            Event evip = this.getEventByType(Event.EventType.EXECUTION_IN_PROGRESS);
            if (null == evip) {
                logger().info("The task with uuid "+this.getNodeSpecUuid()+" has no EXECUTION_IN_PROGRESS event");
                return false;
            }
            // The rerun strategy is applied before the in-progress event is raised.
            applyEventRerunStartegy();
            evip.setStatus(Event.EventStatus.SET);
            Boolean result=null;
            try{
                Timer timeoutTimer = null;
                // The timer only flips TIMEOUT to SET and in-progress to COMPLETED; it does not
                // stop run(). Cancelling in finally means it fires only when run() outlasts the
                // timeout.
                if (this.getTimeout() != null){
                        timeoutTimer = new Timer();
                        Task task = this;
                        timeoutTimer.schedule(new TimerTask(){
                            @Override public void run(){
                                task.setEventStatus(Event.EventType.TIMEOUT, Event.EventStatus.SET);
                                task.setEventStatus(Event.EventType.EXECUTION_IN_PROGRESS, Event.EventStatus.COMPLETED);
                            }
                        }, this.getTimeout());
                }
                try {
                    result = run();
                } finally {
                    if(timeoutTimer != null)
                            timeoutTimer.cancel();
                }
            }
            catch( Exception ex) {
               // An exception from run() is logged and swallowed; result stays null and is treated
               // as failure below.
               logger().info("Exception "+ ex.toString());
            }
            logger().info("Completing task "+this.getNodeSpecUuid());
            // Both null and FALSE count as failure.
            completeTask(null!=result && result);

            if(AbstractNodeExecutor.TaskRerunStrategy.notAllowed != getRerunStartegy()) {
                logger().info("Allowed to rerun task " + this.getNodeSpecUuid());
                callForConditions();
            }
            return result;   
        }
        catch(Exception ex) {
           logger().info("Error during task execution "+ ex.toString());
           return false;
        }
    }
    
    /**
     * Returns one entry per node from getAllNodes, whatever getCachedTask gives for that node, in
     * the set's iteration order.
     */
    @JsonIgnore
    public List<Task> getCachedTasks() {
        List<Task> ret = new ArrayList<>();
        Set<AbstractNode> allNodes = AbstractNode.getAllNodes();
        for(AbstractNode n : allNodes) {
               ret.add(n.getCachedTask(this));
        }
        return ret;
    }
    
    /**
     * The event is converted through Event.getDependencyEvent before being registered.
     */
    @Override
    public void addDependency(Event e, Event.EventStatus es)
    {
        Event tmp = Event.getDependencyEvent(e);
        super.addDependency(tmp, es);
    }

    @Override
    public void addDependency(Event e, Event.EventStatus es, HandlerStatus.LogicalOperation op) 
    {
        Event tmp = Event.getDependencyEvent(e);
        super.addDependency(tmp, es, op);
    }
    
    public Boolean isInExpectedState(HandlerStatus hs) 
    {
        return hs.isInExpectedState();
    }

    protected Object clone(AbstractNode n) throws CloneNotSupportedException 
    {
        try {
           String tname = "@@"+n.getNodeSpecUuid()+getNodeSpecUuid()+ AbstractNode.GET_LOCAL_NODE().getNodeUuid();
           Object tobj = AbstractBase.getObjectByUuid(tname);
           if(null != tobj) return tobj;
           Task t = new CachedTask(this.getParent(), n.getNodeSpecUuid()+getNodeSpecUuid(), getVersion());
           return t;
        } catch (Exception ex) { 
            logger().error(ex.toString());
            return null;
        }
    }

    /**
     * Keeps every registered event pointing at the same document as the task.
     */
    @Override
    public void setDocument(GeneralDocument document) 
    {
        super.setDocument(document);
        Set<Event> events = this.getEvents();
        for(Event e : events) {
            e.setDocument(document);
        }
    }

    @JsonIgnore public String getReportingData() { return reportingData;}
    @JsonIgnore public void setReportingData(String reportingData) {this.reportingData=reportingData;}

    /**
     * An event type that is not registered is ignored without error.
     */
    @JsonIgnore
    private void setEventStatus(Event.EventType et, Event.EventStatus es)
    {
        Event evtip = this.getEventByType(et);
        if (null != evtip) evtip.setStatus(es);
    };

    public boolean isIgnoreInaccessible() { return ignoreInaccessible; }
    public void setIgnoreInaccessible(boolean ignoreInaccessible){ this.ignoreInaccessible=ignoreInaccessible; }

    @JsonIgnore public ReentrantLock getLock(){ return lock; }
    @JsonIgnore public void setLock(ReentrantLock lock) { this.lock=lock;}

    /**
     * Success sets finished and clears failed. Failure sets only failed, so a finished flag from
     * an earlier run stays as it was. In both cases the in-progress event becomes COMPLETED.
     */
    public void completeTask(boolean success)
    {
        setEventStatus(Event.EventType.EXECUTION_IN_PROGRESS,Event.EventStatus.COMPLETED);
        if (success) {
            setEventStatus(Event.EventType.EXECUTION_FINISHED_LOCAL,Event.EventStatus.SET);
            setEventStatus(Event.EventType.EXECUTION_FAILED,Event.EventStatus.NOT_SET);
        } else {
             setEventStatus(Event.EventType.EXECUTION_FAILED,Event.EventStatus.SET);
        }
    }

    /**
     * Returns at once by default.
     */
    public void waitForCompletion() throws Exception {}
    /**
     * TRUE means success; FALSE, null or a thrown exception are recorded by runProcess as failure.
     */
    public abstract Boolean run();
    protected abstract Event getExecutionFinishedOnAllNodesEvent(); 
    protected abstract Event getExecutionFinishedEvent(); 
    protected abstract Event getExecutionInProgressEvent();
    protected abstract Event getExecutionFailed();
    protected abstract Event getTimeoutEvent();
    protected abstract Event getNotAllNodesAreAccessible();
    protected abstract Event getNotAllObjectsAreAvailable();

    public void setPrintDocumentFlag(boolean print) { this.printDocument = print;}

    /**
     * Builds the JSON by concatenation without escaping. The timeout, flags and exception set are
     * written as quoted toString() text, events as an array, and dependencies from the handler
     * status. The document is appended only when the print flag is set.
     */
    @Override
    public String toJsonString()
    {
        String sep = ", ";
        String evts = "[";
        Set<Event> events = this.getEvents();
        if (null != events) {
            // The countdown leaves the separator off the last element; with three events, the
            // separators are ", ", ", " and "".
            int cnt = events.size();
            for (Event e : events) {
                evts = evts + e.toJsonString() + ((--cnt == 0) ? "" : ", " );
            }
        }
        evts = evts + "]";
        return 
                "{\"uuid\":\""                  + this.getNodeSpecUuid()                                                                                                                +
                "\", \"timeout\":\""            + this.timeout                                                                                                                          +
                "\", \"taskType\":\""           + this.taskType                                                                                                                         +
                "\", \"virtual\":\""            + this.virtual                                                                                                                          +
                "\", \"reportingData\":\""      + this.reportingData                                                                                                                    +
                "\", \"exceptionSet\":\""       + this.exceptionSet                                                                                                                     +
                "\", \"events\" : "             + evts                                                                                                                                  +
                ", \"deps\" : "                 + this.getHandlerStatus().toJsonString()                                                                                                +
        (printDocument ? (", \"doc\" : "+ this.getDocument().toJson()+"}\n") : "}\n" );
    }
    
    /**
     * Caches the task on every known node, with no exclusion by the exception set.
     */
    public void cacheOnAllNodes()
    {
        Set<AbstractNode> nodes = AbstractNode.getAllNodes();
        for (AbstractNode node : nodes) {
                    node.cacheTask(this);
        }
    }
}
