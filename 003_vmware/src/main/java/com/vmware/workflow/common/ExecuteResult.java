package com.vmware.workflow.common;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * <pre>
 * Execution result.
 * <p><b>NOTES:</b>
 *     <ul>
 *     <li> ExecuteResult is a produced entity when a task is finished.
 *     <li> ExecuteResult is a Handler itself, so the uuid for ExecuteResult is
 *          random and different from the uuid of the handler it was created for.
 *          The original handler is kept as the parent.
 * </ul>
 * </pre>
 */
public class ExecuteResult extends AbstractNodeExecutor {

    /**
     * Status of the execution result.
     */
    public enum Status {
        RUNNING, FINISHED, WAITING
    }

    /**
     * Nodes were timed out during the execution (if any).
     */
    protected Set<AbstractNode> timeoutNodes = new HashSet<>();
    /**
     * Inaccessible nodes during the execution.
     *
     */
    protected Set<AbstractNode> inaccessibleNodes = new HashSet<>();

    /**
     * Inaccessible objects nodes during the execution.
     *
     */
    protected Set<AbstractNode> inaccessibleObjects = new HashSet<>();

    /**
     * User status.
     *
     */
    protected Status status;

    /**
     * The parent object.
     *
     */
    protected Handler parent = null;

    /**
     * Return a new ExecuteResult object usually used in the execute() method of an AbstractTask subclass.
     *
     * @param handler -- parent reference
     *
     * @return new ExecuteResult object
     */
    static ExecuteResult GET_EXECUTE_RESULT(Handler handler) {
        // No timeout is passed, so the result carries no TIMEOUT event.
        return GET_EXECUTE_RESULT(handler, null);
    }

    /**
     * Return a new ExecuteResult object usually used in the execute() method of an AbstractTask subclass.
     * Timeout event will be set if timeout value is specified.
     *
     * @param handler -- parent reference
     * @param timeout -- timeout value
     *
     * @return new ExecuteResult object
     */
    static ExecuteResult GET_EXECUTE_RESULT(Handler handler, Integer timeout) {
        // The prefix and random UUID give the result its own uuid, separate from the handler's,
        // while node uuid and version are taken from the handler.
        String uuid = "executeResult" + UUID.randomUUID().toString();
        String version = handler.getVersion();
        ExecuteResult result = new ExecuteResult(handler, timeout, uuid, handler.getNodeUuid(), version);
        return result;
    }

    @Override
    public void copyFrom(AbstractBase source) {
        // Only the status is copied; the node sets and the parent keep their current values, and
        // sources of other types change nothing.
        if (source instanceof ExecuteResult) {
            // set status
            setStatus(((ExecuteResult) source).getStatus());
        }
    }

    /**
     * Generate the result events; the local finish event is taken from the parent.
     *
     * @param handler -- the parent reference
     * @param timeout -- the timeout value
     */
    protected ExecuteResult(Handler handler, Integer timeout, String uuid, String nodeUuid, String version) {
        super(uuid, nodeUuid, version);

        // delete object from a map
        removeObject(uuid + nodeUuid);

        ExecuteResult result = this;

        parent = handler;

        // generate events
        Event nae = new RemoteEvent(this, getNodeUuid(), Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE);
        Event oae = new RemoteEvent(this, getNodeUuid(), Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE);
        assert (parent instanceof AbstractNodeExecutor);
        // The local finish event is shared with the parent, not created here. The parent must be
        // an AbstractNodeExecutor: the assert only runs with -ea, and otherwise the cast throws
        // ClassCastException.
        Event ef = ((AbstractNodeExecutor) parent).getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL);
        Event eventallNodes = new RemoteEvent(this, getNodeUuid(), Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES);

        assert (nae.getEventType().equals(Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE));
        assert (oae.getEventType().equals(Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE));
        assert (ef.getEventType().equals(Event.EventType.EXECUTION_FINISHED_LOCAL));
        assert (eventallNodes.getEventType().equals(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES));

        getEvents().add(nae);
        getEvents().add(oae);
        getEvents().add(ef);
        getEvents().add(eventallNodes);

        // generate TIMEOUT if timeout value has been specified
        if (null != timeout) {
            Event tn = new RemoteEvent(this, getNodeUuid(), Event.EventType.TIMEOUT);
            assert (Event.EventType.TIMEOUT == tn.getEventType());
            getEvents().add(tn);
        }

    }

    /**
     * The live set is returned, so callers that change it change this result.
     */
    public Set<AbstractNode> getTimeoutNodes() {
        return timeoutNodes;
    }

    public Set<AbstractNode> getInaccessibleNodes() {
        return inaccessibleNodes;
    }

    public Status getStatus() {
        return status;
    }

    protected void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public ExecuteResult execute() {
        // A result has no work of its own, so callers always get null.
        return null;
    }

    public Set<AbstractNode> getInaccessibleObjects() {
        return inaccessibleObjects;
    }

    public void setInaccessibleObjects(Set<AbstractNode> inaccessibleObjects) {
        this.inaccessibleObjects = inaccessibleObjects;
    }
}
