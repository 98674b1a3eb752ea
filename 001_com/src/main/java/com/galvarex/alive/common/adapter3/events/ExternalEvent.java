/*
 * Models an event raised on a resource: the constructor fixes class, sub class, start time and
 * message and sets the update time to the same instant, while criticality, update and cancel
 * times, wait cycles and the managed-externally flag can change later. Subclasses pass their class
 * pair through this constructor.
 */
package com.galvarex.alive.common.adapter3.events;

import java.io.Serializable;

/**
 * An event an adapter reports on a resource: its class and sub class, criticality, message and
 * times (milliseconds).
 */
public class ExternalEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int eventClass;
    private int eventSubclass;
    /**
     * Defaults to INFO, so an event whose criticality is never set reports level 1.
     */
    private EventConstants.AlertCriticalityEnum criticality = EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO;
    private String notificationMessage;
    private Long startDate;
    private Long updateDate;
    /**
     * Stays null until setCancelDate is called, since the constructor sets no cancel time.
     */
    private Long cancelDate;
    /**
     * Both wait cycles start at 1 and their setters do no range check, so zero or negative values
     * are stored as given.
     */
    private int watchWaitCycle = 1;
    private int cancelWaitCycle = 1;
    private boolean managedExternally;

    public ExternalEvent(int eventClass, int eventSubclass, long time, String notificationMessage) {
        this.eventClass = eventClass;
        this.eventSubclass = eventSubclass;
        // Boxing the primitive time means start and update dates are never null right after
        // construction; time 1000 gives start 1000 and update 1000.
        this.startDate = time;
        this.updateDate = time;
        this.notificationMessage = notificationMessage;
    }

    public int getEventClass() {
        return eventClass;
    }

    public int getEventSubclass() {
        return eventSubclass;
    }

    public EventConstants.AlertCriticalityEnum getCriticality() {
        return criticality;
    }

    public void setCriticality(EventConstants.AlertCriticalityEnum criticality) {
        this.criticality = criticality;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public Long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(Long cancelDate) {
        this.cancelDate = cancelDate;
    }

    public int getWatchWaitCycle() {
        return watchWaitCycle;
    }

    public void setWatchWaitCycle(int watchWaitCycle) {
        this.watchWaitCycle = watchWaitCycle;
    }

    public int getCancelWaitCycle() {
        return cancelWaitCycle;
    }

    public void setCancelWaitCycle(int cancelWaitCycle) {
        this.cancelWaitCycle = cancelWaitCycle;
    }

    /** True when the event is cancelled by whoever raised it, not by the platform. */
    public boolean isManagedExternally() {
        return managedExternally;
    }

    public void setManagedExternally(boolean managedExternally) {
        this.managedExternally = managedExternally;
    }

    @Override
    public String toString() {
        // The simple class name shows the subclass, e.g. NotificationExternalEvent[class=3,
        // subclass=4, message=disk full].
        return getClass().getSimpleName() + "[class=" + eventClass + ", subclass=" + eventSubclass + ", message=" + notificationMessage + "]";
    }
}
