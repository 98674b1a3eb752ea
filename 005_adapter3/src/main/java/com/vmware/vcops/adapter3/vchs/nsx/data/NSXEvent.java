/*
 * Value object for one event raised against an NSX object, carrying a key, a name, a message, a
 * timestamp, an adapter kind and an event type. NSXFaultValue builds these when a fault turns on
 * or off. The reporter name and event source stay null until their setters are called.
 */
package com.vmware.vcops.adapter3.vchs.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;

public class NSXEvent {

    private String key;
    private String name;
    private String message;
    private String reporterName;
    private String eventSource;
    private long time;
    private String adapterKind;
    private NSXConstants.EventType eventType;

    /**
     * The adapter kind defaults to "VCHSAdapter"; the other constructor lets callers choose it.
     */
    public NSXEvent(String key, String name, String message, long time, NSXConstants.EventType eventType) {
        this.key = key;
        this.name = name;
        this.message = message;
        this.time = time;
        this.adapterKind = "VCHSAdapter";
        this.eventType = eventType;
    }

    public NSXEvent(String key, String name, String message, long time, String adapterKind,
            NSXConstants.EventType eventType) {
        this.key = key;
        this.name = name;
        this.message = message;
        this.time = time;
        this.adapterKind = adapterKind;
        this.eventType = eventType;
    }

    /**
     * @return the adapterKind
     */
    public String getAdapterKind() {
        return adapterKind;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public NSXConstants.EventType getEventType() {
        return eventType;
    }

    /**
     * @return the reporterName
     */
    public String getReporterName() {
        return reporterName;
    }

    /**
     * @param reporterName
     *            the reporterName to set
     */
    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    /**
     * @return the eventSource
     */
    public String getEventSource() {
        return eventSource;
    }

    /**
     * @param eventSource
     *            the eventSource to set
     */
    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    /**
     * The hash is taken from the key alone, so two events with equal keys hash alike whatever
     * their times or messages. A null key makes this throw NullPointerException.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
