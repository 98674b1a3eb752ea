package com.galvarex.alive.common.adapter3.events;

import java.util.HashMap;
import java.util.Map;

/**
 * A fault raised on a resource by an outside source: the source's fault key (class), the time, the
 * event name, the description, the object it is about and the source (adapter kind). The fault is
 * managed by its source: it stays active until the source cancels it.
 */
public class FaultExternalEvent extends ExternalEvent {
    private static final long serialVersionUID = 1L;

    /** Event class and sub class of faults. */
    public static final int FAULT_EVENT_CLASS = EventConstants.AlarmClassEnum.FAULT.getId();
    public static final int FAULT_EVENT_SUBCLASS = EventConstants.AlarmSubClassEnum.FAULT.getId();

    private final String faultClass;
    private final Long date;
    private final String eventName;
    private final String description;
    private final String eventObjectName;
    private final String eventSource;
    private String faultState = "active";
    private String eventStatus = "active";
    private int rollup;
    private int faultScore;
    private Map<String, String> deviceKeyToDescription = new HashMap<String, String>();

    public FaultExternalEvent(String faultClass, long time, String eventName, String description, String eventObjectName,
            String eventSource) {
        super(FAULT_EVENT_CLASS, FAULT_EVENT_SUBCLASS, time, description);
        this.faultClass = faultClass;
        this.date = time;
        this.eventName = eventName;
        this.description = description;
        this.eventObjectName = eventObjectName;
        this.eventSource = eventSource;
        setManagedExternally(true);
    }

    public String getFaultClass() {
        return faultClass;
    }

    public Long getDate() {
        return date;
    }

    public String getEventName() {
        return eventName;
    }

    public String getDescription() {
        return description;
    }

    public String getEventObjectName() {
        return eventObjectName;
    }

    public String getEventSource() {
        return eventSource;
    }

    public String getFaultState() {
        return faultState;
    }

    public void setFaultState(String faultState) {
        this.faultState = faultState;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public int getRollup() {
        return rollup;
    }

    public int getFaultScore() {
        return faultScore;
    }

    public Map<String, String> getDeviceKeyToDescription() {
        return deviceKeyToDescription;
    }
}
