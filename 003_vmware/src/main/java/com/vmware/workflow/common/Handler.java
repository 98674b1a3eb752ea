package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * All named objects must be derived from Handler.
 * </pre>
 * 
 * 
 */
public abstract class Handler extends AbstractBase {

    @JsonIgnore
    private static final Logger logger = LoggerFactory.getLogger(Handler.class);

    /**
     * LOCK is static, so putTaskCompletedOn calls on different handlers also wait for each other;
     * the map is concurrent, so getTaskCompletedOn returns it without taking LOCK.
     */
    @JsonIgnore
    private static final Object LOCK = new Object();

    /**
     * Set of events owned by the handler.
     * 
     */
    @JsonIgnore
    private transient Set<Event> events = new HashSet<>();

    /**
     * Handler statuses as conditions which must be satisfied to execute the
     * Handler
     * 
     */
    @JsonIgnore
    private transient HandlerStatus depends = new HandlerStatus();

    public Handler() {
    }

    public Handler(String uuid, String nodeUuid, String version) {
        super(uuid, nodeUuid, version, true);
    }

    @JsonIgnore
    public Set<Event> getEvents() {
        return events;
    }

    /**
     * Null entries are skipped. The events live in a HashSet, so if several share a type, which
     * one is returned is not fixed.
     */
    public Event getEventByType(Event.EventType type) {
        for (Event event : events) {
            if (null != event && event.getEventType() == type) {
                return event;
            }
        }
        return null;
    }

    public Event getEventByName(String name) {
        for (Event event : events) {
            if (null != event && event.getName().equals(name)) {
                return event;
            }
        }
        return null;
    }

    public void addDependency(Event event, Event.EventStatus status, HandlerStatus.LogicalOperation op) {
        depends.addEventStatus(event, status, op);
    }

    public boolean removeDependency(Event event, Event.EventStatus status) {
        return depends.remove(event, status);
    }

    /**
     * Conditions added without an operation are joined with AND.
     */
    public void addDependency(Event event, Event.EventStatus status) {
        addDependency(event, status, HandlerStatus.LogicalOperation.AND);
    }

    public boolean eventsInExpectedState() {
        return depends.isInExpectedState();
    }

    /**
     * For internal HandlerStatus usage only!
     * 
     * @return HandlerStatus object
     */
    @JsonIgnore
    protected HandlerStatus getHandlerStatus() {
        return depends;
    }

    /**
     * Apply events from the parent (for the child).
     * 
     * @param handler -- the handler to whom the event is applied
     * @param event -- a parent event
     */
    protected static void applyEvents(Handler handler, Event event) {
        // Only the status is copied, and only onto the child's event of the same type; a child
        // without one is left unchanged.
        Event evt = handler.getEventByType(event.getEventType());
        if (evt != null) {
            evt.setStatus(event.getStatus());
        }
    }

    /**
     * Apply the given event to the handler with huuid. Applicable to Handler
     * subclasses only.
     * 
     * @param huuid
     * @param event
     */
    public static void notify(String huuid, Event event) {
        // An unknown uuid or an object that is not a Handler is ignored silently.
        AbstractBase obj = AbstractBase.getObjectByUuid(huuid);
        if (!(obj instanceof Handler)) {
            // only handlers are applicable here
            return;
        }
        applyEvents((Handler) obj, event);
    }

    /**
     * Add event to the set. If the event is already in the set then nothing
     * changes.
     *
     * @param event
     */
    public void addEvent(Event event) {
        events.add(event);
    }

    @JsonIgnore
    public static Handler GET_HANDLER_BY_NAME(String name) {
        Set<AbstractBase> hdlrs = AbstractBase.getObjectsByType(Handler.class);
        for (AbstractBase hdlr : hdlrs) {
            // Handlers are matched on getNodeSpecUuid and the first match wins. A matching object
            // that is not a Handler ends the search and null is returned.
            if (hdlr.getNodeSpecUuid().equals(name)) {
                if (hdlr instanceof Handler) {
                    return (Handler) hdlr;
                } else {
                    logger.error("!!!!!!!!!!!!!!!!!!!!!!!WARNING EXCEPTIONAL CASE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Map contains <String, Map<EventType, Event>>
     * <taskUuid, <evenType, event>>. Keep information about completed tasks
     * with corresponding statuses
     */
    @JsonIgnore
    private final transient Map<String, Map<Event.EventType, Event>> taskCompletedOn = new ConcurrentHashMap<>();

    @JsonIgnore
    public void putTaskCompletedOn(String key, Map<Event.EventType, Event> eventsByType) {
        synchronized (LOCK) {
            taskCompletedOn.put(key, eventsByType);
        }
    }

    @JsonIgnore
    public Map<String, Map<Event.EventType, Event>> getTaskCompletedOn() {
        return taskCompletedOn;
    }

    /**
     * For internal usage only. Update Event hid in the all corresponding
     * EventConditions For example, this object is cloned and a new object has
     * empty hid in the corresponding event condition. So this case is possible.
     */
    public void updateEventsIt() {
        List<Pair<HandlerStatus.EventCondition, HandlerStatus.LogicalOperation>> cnd = depends.getCondition();
        String euuid;
        Long ehid;
        HandlerStatus.EventCondition ec;
        // A condition without an event uuid, or whose uuid yields no hid, keeps its old hid.
        for (Pair<HandlerStatus.EventCondition, HandlerStatus.LogicalOperation> c : cnd) {
            ec = c.getFirst();
            if (null == ec) {
                continue;
            }
            euuid = ec.getEventUuid();
            if (null == euuid) {
                continue;
            }
            ehid = EventManager.GET_OR_CREATE(euuid);
            if (null == ehid) {
                continue;
            }
            ec.setEventHid(ehid);
        }
    }
}
