package com.galvarex.alive.common.adapter3.events;

/**
 * Makes the events adapters report.
 */
public final class EventFactory {
    /** Class and sub class of notification (resource message) events. */
    public static final int NOTIFICATION_EVENT_CLASS = EventConstants.AlarmClassEnum.RESOURCE.getId();
    public static final int NOTIFICATION_EVENT_SUBCLASS = EventConstants.AlarmSubClassEnum.NOTIFICATION.getId();
    /** Class and sub class of change events. */
    public static final int CHANGE_EVENT_CLASS = EventConstants.AlarmClassEnum.CHANGE.getId();
    public static final int CHANGE_EVENT_SUBCLASS = EventConstants.AlarmSubClassEnum.CHANGE.getId();

    private EventFactory() {
    }

    /**
     * A notification with the message, started and updated at the time. A managed-externally one
     * stays until its source cancels it.
     */
    public static ExternalEvent createNotificationEvent(long time, String message, boolean managedExternally) {
        NotificationExternalEvent event = new NotificationExternalEvent(NOTIFICATION_EVENT_CLASS, NOTIFICATION_EVENT_SUBCLASS, time, message);
        event.setManagedExternally(managedExternally);
        return event;
    }

    /** A change event whose message tells what changed. */
    public static ExternalEvent createChangeEvent(long time, String changedAttributes) {
        return new NotificationExternalEvent(CHANGE_EVENT_CLASS, CHANGE_EVENT_SUBCLASS, time, changedAttributes);
    }
}
