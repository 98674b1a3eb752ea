/*
 * Groups child tasks or workflows under one node and starts them together. The constructor
 * registers the finished, in-progress and failed events from subclass factories. execute() marks
 * the workflow in progress, obtains an ExecuteResult, and passes each child the OR of its own and
 * the workflow's multi-node flag before calling its callForConditions. It returns without waiting
 * for the children. Dependencies added to the workflow are forwarded to its start child, and
 * toJsonString reports the children by spec uuid.
 */
package com.vmware.workflow.common;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A complex scenario consisting of multiple tasks.
 */
public abstract class Workflow extends AbstractCommon implements IParent {
    /**
     * A HashSet, so a child that is equal to one already added is not stored twice.
     */
    protected final Set<AbstractCommon> children = new HashSet<>();
    private final String WARNING_HAVE_WORKFLOW = "trying add task who have parent workflow";
    private final int EXECUTION_FINISHED_CHECK_SLEEP = 400;
    private final String EXCEPTION_EXECUTION_FAILED = "workflow execution failed";
    private boolean printDocument = false;
    
    static final Logger logger = LogManager.getLogger(Workflow.class);
    
    /**
     * The final child is only stored and reported; the start child receives every dependency added
     * through addDependency.
     */
    protected AbstractCommon finalChild;
    protected AbstractCommon startChild;
    /**
     * The cast fails with ClassCastException if the registered object is not a Workflow.
     */
    public static Workflow getWorkflowByName(String uuid){
        return (Workflow) getObjectByUuid(uuid);
    }
    
    public Workflow(){}
    
    /**
     * Creates a parentless workflow with version "0.0", using the local node's spec uuid as its
     * node uuid, so a local node must be available.
     */
    public Workflow(String uuid) throws Exception{
        super(null, uuid,AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(),"0.0");
    }
    
    public Workflow(IParent parent, String uuid,String nodeUuid,String version) throws Exception {
        super(parent, uuid, nodeUuid,version);
        assert (null != uuid && !uuid.isEmpty());
        // The factories run during construction, and each must return an event of the asserted
        // type so that execute can find the in-progress event by type.
        Event executionFinishedEvent=getExecutionFinished();
        Event executionInProgressEvent = getExecutionInProgressEvent();
        Event executionFailed = getExecutionFailed();
        assert (Event.EventType.EXECUTION_FINISHED_LOCAL == executionFinishedEvent.getEventType());
        assert (Event.EventType.EXECUTION_IN_PROGRESS    == executionInProgressEvent.getEventType());
        assert (Event.EventType.EXECUTION_FAILED == executionFailed.getEventType());
        this.addEvent(executionFinishedEvent);
        this.addEvent(executionInProgressEvent);
        this.addEvent(executionFailed);
    }
    @Override
    public ExecuteResult execute() throws Exception
    { 
        return execute(null);
    }

    /**
     * The timeout only goes into GET_EXECUTE_RESULT. A child whose multi-node flag is true keeps
     * it, since the value is ORed. Children are only triggered, not awaited.
     */
    public ExecuteResult execute(Integer timeout) throws Exception
    {
    	getEventByType(Event.EventType.EXECUTION_IN_PROGRESS).setStatus(Event.EventStatus.SET);
        ExecuteResult result = ExecuteResult.GET_EXECUTE_RESULT(this, timeout);
        for (AbstractNodeExecutor h : children)
        {
            h.setMultiNodeExecution(this.isMultiNodeExecution()||h.isMultiNodeExecution());
            h.callForConditions();
        }
        return result;
    }
    
    /**
     * Without a start child, the dependency is logged and dropped; otherwise it is converted with
     * getDependencyEvent and attached to the start child.
     */
    @Override
    public void addDependency(Event e, Event.EventStatus es)
    {
        if(null == startChild) {
            logger.error("startChild is null and calling addDependency");
            return;
        }
        startChild.addDependency(Event.getDependencyEvent(e), es);
    }
    @Override
    public void addChild(AbstractCommon child) 
    {
        children.add(child);
    }

    @Override
    public Set<AbstractCommon> getChildren() 
    {
        return this.children;
    }
    /**
     * Copying is rejected for every argument.
     */
    @Override
    public void copyFrom(AbstractBase b)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public abstract Event getExecutionFinished();
    public abstract Event getExecutionInProgressEvent();
    public abstract Event getExecutionFailed();
    public void setFinalChild(AbstractCommon child) { this.finalChild = child;}
    public AbstractCommon getFinalChild() { return this.finalChild;}
    public void setStartChild(AbstractCommon child) { this.startChild = child;}
    public AbstractCommon getStartChild() { return this.startChild;}
    public void setPrintDocumentFlag(boolean print) { this.printDocument = print;}
    /**
     * Children are listed as quoted spec uuids, while start and final children are written with
     * their toString() values. The document is added only when the print flag is set.
     */
    @Override
    public String toJsonString() 
    {
        String sep = ", ";
        String schldrn = "[";
        Set<AbstractCommon> chldrn = this.getChildren();
        if (null != chldrn) {
            int cnt = chldrn.size();
            for (AbstractCommon e : chldrn) {
                schldrn = schldrn + "\""+ e.getNodeSpecUuid() +"\"" + ((--cnt == 0) ? "" : ", " );
            }
        }
        schldrn = schldrn + "]";
        return 
                "{\"uuid\":\""                  + this.getNodeSpecUuid()                                                                                                                +
                "\", \"start\":\""              + this.getStartChild()                                                                                                                        +
                "\", \"finalChild\":\""         + this.getFinalChild()                                                                                                                   +
                "\", \"children\" : "           + schldrn                                                                                                                  +
        (printDocument ? (", \"doc\" : "+ this.getDocument().toJson()+"}\n") : "}\n" );
    }
}
