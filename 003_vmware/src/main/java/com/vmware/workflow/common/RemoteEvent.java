package com.vmware.workflow.common;

import com.google.gson.Gson;
import com.vmware.workflow.common.netty.NettyNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Remote event class. This class will be used from remote (different) instance.
 *
 */
public class RemoteEvent extends Event implements InterNodeProcessor {
    /**
     * Creates an empty remote event.
     */
    public RemoteEvent() {
        super();
    }

    /**
     * Creates new event.
     *
     * @param parent - event parent
     */
    public RemoteEvent(Handler parent) {
        super(parent);
    }

    /**
     * Creates new event named after its type.
     *
     * @param parent        - event parent
     * @param nodeuuid      - UUID of node to pass the event to
     * @param eventType     - event type (EXECUTION..., ROLLBACK...)
     */
    public RemoteEvent(Handler parent, String nodeuuid, EventType eventType) {
        // The event name is the text of the event type.
        super(parent, nodeuuid, eventType, eventType.toString());
    }

    /**
     * Creates new event with an empty node UUID.
     *
     * @param parent      - event parent
     * @param eventType   - event type (EXECUTION..., ROLLBACK...)
     * @param eventName  - event name, can be used as event ID when event is sent to the handler (the receiving end)
     */
    public RemoteEvent(Handler parent, EventType eventType, String eventName) {
        super(parent, "", eventType, eventName);
    }

    /**
     * Serialize method to send object data to remote instance.
     *
     * @return Returns TXClass with all required data.
     */
    @Override
    public TXClass serialize() {
        Gson gson = new Gson();
        TXClass txClass = new TXClass();

        txClass.className = this.getClass().getName();

        // uuid carries this event's own node-spec UUID, and nodeUuid carries the node it concerns.
        txClass.uuid = this.getNodeSpecUuid();

        txClass.nodeUuid = this.getNodeUuid();

        Handler p = this.getParent();
        if (null != p) {
            // Without a parent, parentUuid stays null and the receiver keeps whatever parent it
            // already has.
            txClass.parentUuid = p.getNodeSpecUuid();
        }

        txClass.obj = gson.toJson(this);
        return txClass;
    }

    /**
     * Deserializes object.
     *
     * @param data Transmitted object.
     */
    @Override
    public void deserialize(TXClass data) {
        try {
            // The parent is resolved first, so copyFrom and a later process() see it.
            Handler p = Handler.GET_HANDLER_BY_NAME(data.parentUuid);
            if (null != p) {
                this.setParent(p);
            }
            Gson gson = new Gson();
            // Loaded without initialization, and anything that is not a RemoteEvent subtype is
            // rejected before Gson instantiates it.
            Class<?> cl = Class.forName(data.className, false, RemoteEvent.class.getClassLoader());
            if (!RemoteEvent.class.isAssignableFrom(cl)) {
                this.logger().error("Unexpected event class: " + data.className);
                return;
            }
            Object ojs = gson.fromJson(data.obj, cl.asSubclass(RemoteEvent.class));
            if (ojs instanceof AbstractBase) {
                this.copyFrom((AbstractBase) ojs);
            }
        } catch (ClassNotFoundException ex) {
            this.logger().error(ex.toString());
        }
    }

    /**
     * Remote event main processor method. Applies the received event to the cached task of the addressed node
     * and checks whether the task has finished on all nodes.
     *
     * @return always {@code true}.
     */
    @Override
    public Boolean process() {
        String uuid = this.getNodeUuid();

        // process() returns true in every branch, even when nothing is applied.
        AbstractBase obj = AbstractBase.getObjectByUuid(uuid);
        if (null == obj) {
            this.logger().info("WARNING: An appropriate object does not exist: uuid =  " + uuid);
            return true;
        }

        if (!(obj instanceof AbstractNode)) {
            this.logger().info("WARNING: An appropriate object is not AbstractNode: uuid =  " + uuid
                + ", the actual type is: " + obj.getClass().getCanonicalName());
            return true;
        }

        Handler h = this.getParent();
        if (!(h instanceof Task)) {
            return true;
        }

        Task t = (Task) h;
        AbstractNode node = (AbstractNode) obj;
        Task cTask = node.getCachedTask(t);
        // Only the FORCE strategy caches the task on demand. Otherwise an uncached task gets no
        // applyEvent, yet the event is still recorded for completion below.
        if ((null == cTask) && (Task.EventSendingStrategy.FORCE == t.getEventSendingStrategy())) {
            cTask = node.cacheTask(t);
        }

        if (null != cTask) {
            cTask.applyEvent(this);
        }

        processFinishOnAllNodes(t, uuid);

        return true;
    }

    /**
     * Gets all available nodes that should receive the source node's results.
     * It checks {@link Task} parent that contains a collection of the skipped nodes.
     * @return {@link Set} of nodes that should not be skipped.
     */
    public Set<AbstractNode> getAccessibleNodes() {
        Handler p = this.getParent();
        Task pt = null;
        if ((null != p) && (p instanceof Task)) {
            pt = (Task) p;
        }

        Set<AbstractNode> allNodes;
        if ((null == pt) || pt.isMultiNodeExecution()
            || (Task.EventSendingStrategy.FORCE == pt.getEventSendingStrategy())) {
            // With no Task parent, a multi-node task or FORCE, the event goes to all nodes minus
            // those in the result's inaccessible set. Otherwise it goes only to the local node.
            allNodes = NettyNode.getAllNodes();
            if (null != pt) {
                final ExecuteResult rslt = pt.getResult();
                if (null != rslt) {
                    Set<AbstractNode> inaccessibleNodes = rslt.getInaccessibleNodes();
                    if (null != inaccessibleNodes) {
                        allNodes.removeAll(inaccessibleNodes);
                    }
                }
            }
        } else {
            allNodes = new HashSet<AbstractNode>() {
                {
                    this.add(AbstractNode.GET_LOCAL_NODE());
                }
            };
        }
        return allNodes;
    }

    /**
     * Records this event in the task's map of events received per node.
     * @param t Parent {@link Task}.
     * @param uuid UUID of the node the event belongs to.
     * @return {@link Map} of node UUID to the events received from that node.
     */
    private Map<String, Map<EventType, Event>> handleRemoteEvent(Task t, String uuid) {
        synchronized (t) {
            Map<String, Map<EventType, Event>> taskCompletedOn = t.getTaskCompletedOn();
            Map<EventType, Event> events = taskCompletedOn.get(uuid);
            if (null == events) {
                events = new HashMap<>();
            }
            events.put(this.getEventType(), this);
            t.putTaskCompletedOn(uuid, events);
            return taskCompletedOn;
        }
    }

    /**
     * Sets the "finished on all nodes" event once every accessible node has reported local completion.
     *
     * @param t Parent {@link Task}.
     * @param uuid UUID of the node the event belongs to.
     */
    private void processFinishOnAllNodes(Task t, String uuid) {
        // The event is recorded before any early return, so every received event is counted.
        Map<String, Map<EventType, Event>> taskCompletedOn = this.handleRemoteEvent(t, uuid);

        Event efinishedall = t.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES);
        // Nothing more happens when the task has no such event or it is already SET, which keeps
        // the completion one-shot.
        if ((null == efinishedall) || (EventStatus.SET == efinishedall.getStatus())) {
            return;
        }

        if (this.getEventType() != EventType.EXECUTION_FINISHED_LOCAL) {
            return;
        }

        // Every accessible node must have reported EXECUTION_FINISHED_LOCAL with status SET, and
        // any gap returns without setting.
        if (t.isMultiNodeExecution()) {
            for (AbstractNode accNode : this.getAccessibleNodes()) {
                Map<EventType, Event> evts = taskCompletedOn.get(accNode.getNodeSpecUuid());
                if (null == evts) {
                    return;
                }
                Set<EventType> eventTypes = evts.keySet();
                if (!eventTypes.contains(EventType.EXECUTION_FINISHED_LOCAL)) {
                    return;
                }
                if (evts.get(EventType.EXECUTION_FINISHED_LOCAL).getStatus() != EventStatus.SET) {
                    return;
                }
            }
        } else {
            // A single-node FORCE task waits for the timer instead; a non-FORCE single-node task
            // falls through and sets at once.
            if (Task.EventSendingStrategy.FORCE == t.getEventSendingStrategy()) {
                this.handleEventWaitingTimer(t, efinishedall);
                return;
            }
        }

        // The pending timer is cancelled so it cannot fire after the event is set here.
        Timer tmr = t.getEventWaitingTimer();
        if (tmr != null) {
            tmr.cancel();
        }
        efinishedall.setStatus(EventStatus.SET);
    }

    /**
     * Starts the event waiting timer, if none is running, which sets the given event when it expires.
     *
     * @param t Task
     * @param efinishedall Event to set when the timer expires.
     */
    private synchronized void handleEventWaitingTimer(AbstractNodeExecutor t, Event efinishedall) {
        // Only one timer runs per task; later calls while it is pending neither restart nor extend
        // it.
        if (null == t.getEventWaitingTimer()) {
            Timer timer = new Timer();
            t.setEventWaitingTimer(timer);
            timer.schedule(new TimerTask() {
                @Override public void run() {
                    efinishedall.setStatus(EventStatus.SET);
                    t.setEventWaitingTimer(null);
                }
            }, t.getEventWaitingTimeout());
        }
    }

    /**
     * Copies the state of a deserialized object into itself, unless it belongs to the local node.
     *
     * @param b Source object.
     */
    @Override
    public void copyFrom(AbstractBase b) {
        if (b instanceof RemoteEvent) {
            RemoteEvent xe = (RemoteEvent) b;
            AbstractNode n = AbstractNode.GET_NODE_BY_UUID(xe.getNodeUuid());
            // An incoming copy never overwrites an event about the local node; an unknown node
            // UUID is still copied.
            if ((null == n) || !n.isLocalNode()) {
                this.setEventType(xe.getEventType());
                this.setLocalStatus(xe.getStatus());
                this.setNodeUuid(xe.getNodeUuid());
                this.setDocument(xe.getDocument());
            }
        }
    }

    /**
     * Notifies that the state has changed by sending this event to all accessible nodes.
     */
    @Override
    public void stateChanged() {
        // Sending runs on a new thread so the caller is not blocked. Each state change starts its
        // own thread, so the order of sends across changes is not fixed.
        new Thread(() -> {
            for (AbstractNode n : this.getAccessibleNodes()) {
                n.sendRequest(this, false);
            }
        }).start();
    }
}
