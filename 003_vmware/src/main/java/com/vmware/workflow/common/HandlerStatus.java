package com.vmware.workflow.common;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>Expected status of a Handler certain event.
 * </pre>
 * 
 * 
 */
public class HandlerStatus {

    private static final Logger logger = LoggerFactory.getLogger(HandlerStatus.class);

    public enum LogicalOperation {
        OR, AND
    }

    /**
     * Being an inner class, every condition belongs to one HandlerStatus instance.
     */
    public class EventCondition {

        /**
         * Uuid of the event
         */
        String eventUuid;

        /**
         * Status of event
         */
        Event.EventStatus estatus;

        /**
         * Hid of event iterator for specific iteration
         */
        Long eventHid;

        public EventCondition(String euuid, Event.EventStatus status, Long hid) {
            eventUuid = euuid;
            estatus = status;
            eventHid = hid;
        }

        public boolean check() {
            // The event is looked up by uuid on every check rather than held by reference.
            AbstractBase evt = Event.getObjectByUuid(eventUuid);
            if (!(evt instanceof Event)) {
                // null event means that conditions must fail
                logger.info("The event with id {} not found", eventUuid);
                return false;
            }
            Event e = (Event) evt;
            // 1 - check the atomic state of the event for the given hid
            // 2 - events with manual handling are checked by their current status
            return (EventManager.CHECK_ATOM(getEventHid(), estatus)
                    || (e.getStatus().equals(estatus)
                    && e.isManualHandling));
        }

        /**
         * @return the euuid
         */
        public String getEventUuid() {
            return eventUuid;
        }

        /**
         * @return the estatus
         */
        public Event.EventStatus getEstatus() {
            return estatus;
        }

        /**
         * @param estatus the estatus to set
         */
        public void setEstatus(Event.EventStatus estatus) {
            this.estatus = estatus;
        }

        /**
         * @return the eventHid
         */
        public Long getEventHid() {
            return eventHid;
        }

        /**
         * @param eventHid the eventHid to set
         */
        public void setEventHid(Long eventHid) {
            this.eventHid = eventHid;
        }

        /**
         * <pre>Return string representation of the event condition.
         * <p>
         * {
         * "eventUuid" : "uuid_string",
         * "etype" : "type_string",
         * "estatus" : "status_string",
         * "iteratorCount" : "hid_string",
         * "task" : "task_name_string"
         * }
         * </pre>
         *
         * @return string representation of the event condition, "{}" if the
         *         event is not found.
         */
        public String toJsonString() {
            String euuid = getEventUuid();
            AbstractBase eobj = Event.getObjectByUuid(euuid);
            // An unknown uuid gives "{}", but an object that is not an Event gives an empty
            // string.
            if (null == eobj) {
                return "{}";
            }
            String ret = "";
            if (eobj instanceof Event) {
                Handler p = ((Event) eobj).getParent();
                // The task field is empty when the event has no parent.
                String taskuuid = (null != p) ? p.getNodeSpecUuid() : "";
                ret += "{";
                ret += "\"eventUuid\" : \"" + eventUuid + "\",";
                ret += "\"etype\" : \"" + ((Event) eobj).getEventType() + "\",";
                ret += "\"estatus\" : \"" + estatus + "\", ";
                ret += "\"iteratorCount\" : \"" + eventHid + "\", ";
                ret += "\"task\" : \"" + taskuuid + "\"";
                ret += "}";
            }
            return ret;

        }
    }

    List<Pair<EventCondition, LogicalOperation>> condition = new ArrayList<>();

    public HandlerStatus() {
    }

    public HandlerStatus(Event event, Event.EventStatus status) {
        this(event, status, LogicalOperation.AND);
    }

    public HandlerStatus(Event event, Event.EventStatus status, LogicalOperation op) {
        add(event, status, op);
    }

    /**
     * Operations are applied left to right with no precedence, starting from true, and && and ||
     * skip check() once the result is settled. For [A AND, B OR, C AND] the result is ((true && A)
     * || B) && C, so A=false, B=true, C=true gives true. An empty list gives true.
     */
    public boolean check() {
        boolean r = true;
        int sz = condition.size();
        for (int i = 0; i < sz; ++i) {
            Pair<EventCondition, LogicalOperation> pair = condition.get(i);
            // default LogicalOperation is AND
            if (null == pair.second || pair.second == LogicalOperation.AND) {
                r = r && pair.first.check();
            } else if (pair.second == LogicalOperation.OR) {
                r = r || pair.first.check();
            }
        }
        return r;
    }

    /**
     * Add EventCondition and LogicalOperation.AND to the object.
     * 
     * @param event
     * @param status
     */
    public void add(Event event, Event.EventStatus status) {
        add(event, status, LogicalOperation.AND);
    }

    /**
     * Create the EventCondition in the HandlerStatus.
     * 
     * @param event
     * @param status
     * @param op -- logical operation used between the added EventCondition and
     *            the others
     */
    public void add(Event event, Event.EventStatus status, LogicalOperation op) {
        // The hid is taken once, when the condition is added, so the condition is tied to that
        // iteration until updateEventsIt replaces it.
        EventCondition ec = new EventCondition(event.getNodeSpecUuid(), status, event.requestEventHid());
        Pair<EventCondition, LogicalOperation> p = new Pair<EventCondition, LogicalOperation>(ec, op);
        condition.add(p);
    }

    /**
     * Delete specific EventCondition from the HandlerStatus.
     * 
     * @param event
     * @param status
     */
    public boolean remove(Event event, Event.EventStatus status) {
        // Only the first pair with the same event uuid and status is removed. Returning right
        // after the removal keeps the for-each from going on over a changed list.
        for (Pair<EventCondition, LogicalOperation> pair : condition) {
            if (pair.first.getEventUuid().equals(event.getNodeSpecUuid())
                    && pair.first.getEstatus().equals(status)) {
                condition.remove(pair);
                return true;
            }
        }

        return false;
    }

    public void addEventStatus(Event event, Event.EventStatus status, LogicalOperation op) {
        add(event, status, op);
    }

    public boolean isInExpectedState() {
        return check();
    }

    public List<Pair<EventCondition, LogicalOperation>> getCondition() {
        return condition;
    }

    /**
     * <pre>Return string representation of the HandlerStatus.
     * <p>
     * [ {
     * "Condition" : ec.toJsonString, "Op" : "logical operation" }, {
     * "Condition" : ec.toJsonString, "Op" : "logical operation" },
     * ...
     * ]
     * </pre>
     *
     * @return string representation of the HandlerStatus.
     */
    public String toJsonString() {
        String ret = "[";
        int cnt = condition.size();
        String sep = ", ";
        for (Pair<EventCondition, LogicalOperation> entry : condition) {
            ret += "{";
            ret += "\"Condition\" : " + entry.getFirst().toJsonString() + ", ";
            ret += "\"Op\" : \"" + entry.getSecond() + "\"";
            // Counting down drops the separator after the last entry.
            ret += "}" + (--cnt == 0 ? "" : ", ");
        }
        ret += "]";
        return ret;
    }
}
