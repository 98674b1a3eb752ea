/*
 * Maps each region key kind to the three-letter prefix that forms a key's first token. toString
 * gives the prefix, and getType turns a prefix back into its constant.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

public enum RegionKeyConstants {
    ForwardData("FWD"),
    Task("TSK"),
    Chunk("CHK"),
    Ack("ACK"),
    Event("EVT");

    private String value = null;

    private RegionKeyConstants(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }

    /**
     * An unknown prefix throws IllegalArgumentException, and a null value throws
     * NullPointerException from the string switch.
     */
    public static RegionKeyConstants getType(String value) {
        switch (value) {
            case "FWD":
                return ForwardData;
            case "TSK":
                return Task;
            case "CHK":
                return Chunk;
            case "ACK":
                return Ack;
            case "EVT":
                return Event;
            default:
                throw new IllegalArgumentException("The RegionKeyConstants does not contain entry with "
                        + value + " value");
        }
    }
}
