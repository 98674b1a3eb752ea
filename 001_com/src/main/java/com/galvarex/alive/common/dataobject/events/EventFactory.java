/*
 * Builds MessageEvent objects that use a single time as both the start date and the update date,
 * with the given text as the notification message. The resource and change builders fix the class
 * and subclass and leave criticality and the externally managed flag at their MessageEvent
 * defaults. The general builder takes every value from its caller.
 */
package com.galvarex.alive.common.dataobject.events;

public class EventFactory
{
    public static EventBase createResourceEvent(long time, String event)
    {
        // None of these builders sets a resource id. MessageEvent.equals and hashCode assert a
        // nonzero id, so callers must set one before comparing or hashing.
        EventBase eventBase = new MessageEvent();
        eventBase.setEventClass(3);
        eventBase.setEventSubclass(4);
        eventBase.setNotificationMessage(event);
        eventBase.setStartDate(time);
        eventBase.setUpdateDate(time);
        return eventBase;
    }

    public static EventBase createChangeEvent(long time, String changedAttributes)
    {
        EventBase eventBase = new MessageEvent();
        eventBase.setEventClass(10);
        eventBase.setEventSubclass(14);
        eventBase.setNotificationMessage(changedAttributes);
        eventBase.setStartDate(time);
        eventBase.setUpdateDate(time);
        return eventBase;
    }

    public static EventBase createMessageEvent(long time, String message, int criticality, int eventClass, int eventSubClass, boolean isExternallyManaged)
    {
        EventBase eventBase = new MessageEvent();
        eventBase.setEventClass(eventClass);
        eventBase.setEventSubclass(eventSubClass);
        eventBase.setNotificationMessage(message);
        eventBase.setStartDate(time);
        eventBase.setUpdateDate(time);
        eventBase.setManagedExternally(isExternallyManaged);
        eventBase.setCriticality(criticality);
        return eventBase;
    }
}
