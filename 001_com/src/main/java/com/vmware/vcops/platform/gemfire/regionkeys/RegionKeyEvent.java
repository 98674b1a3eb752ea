/*
 * Builds and parses event keys of the form "EVT:eventEnum:instanceId:eventId:time". The instance
 * id is taken from the creating process, so each key names the process that produced the event.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

import com.vmware.vcops.platform.api.event.common.PlatformEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.common.PlatformEnvironment;

public class RegionKeyEvent extends RegionKey {

    /**
     * Gives "^EVT:" plus the event's string form plus ":.*", matching every key for that event
     * from any process.
     */
    public static String getInterestRegexKey(PlatformEventEnum event) {
        return "^" + RegionKeyConstants.Event.toString() + ":" + event.toString() + ":.*";
    }

    public static boolean isInstanceOfThisType(String key) {
        return key.startsWith(RegionKeyConstants.Event.toString() + ":");
    }

    private PlatformEventEnum eventEnum;

    private String instanceId;

    private PlatformEvent.EventId eventId;

    public RegionKeyEvent(PlatformEvent event) {
        setType(RegionKeyConstants.Event);

        this.eventEnum = event.getEventEnum();
        // Records the id of the process creating the key, not one taken from the event.
        this.instanceId = PlatformEnvironment.getProcessInstanceId();
        this.eventId = event.getEventId();

        setCurrentTime();
        // The parser splits on colons and needs exactly five tokens, so none of these parts may
        // contain a colon if the key is to be read back.
        setKey(getType() + ":" + eventEnum + ":" + instanceId + ":" + eventId + ":" + getTime());
    }

    /**
     * Event and event id are rebuilt with their fromString methods; any failure among these steps
     * ends in IllegalArgumentException.
     */
    private RegionKeyEvent(String key) {
        boolean valid = false;
        try {
            if (isInstanceOfThisType(key)) {
                String[] tokens = key.split(":");
                //Key is in form of RegionKeyConstants.Event + ":" + eventEnum + ":" + instanceId + ":" + eventId + ":" + time
                if (tokens.length == 5) {
                    if (RegionKeyConstants.getType(tokens[0]) == RegionKeyConstants.Event) {
                        setType(RegionKeyConstants.Event);
                        this.eventEnum = PlatformEventEnum.fromString(tokens[1]);
                        this.instanceId = tokens[2];
                        this.eventId = PlatformEvent.EventId.fromString(tokens[3]);
                        setTime(Long.parseLong(tokens[4]));
                        setKey(key);
                        valid = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (!valid) {
            throw new IllegalArgumentException("Key is not of type " + RegionKeyEvent.class.getSimpleName());
        }
    }

    public static RegionKeyEvent getFromString(String key) {
        return new RegionKeyEvent(key);
    }

    public PlatformEventEnum getEventEnum() {
        return eventEnum;
    }

    /**
     * Returns the process instance id recorded when the key was built.
     */
    public String getServerInstanceId() {
        return instanceId;
    }

    public PlatformEvent.EventId getEventId() {
        return eventId;
    }

}
