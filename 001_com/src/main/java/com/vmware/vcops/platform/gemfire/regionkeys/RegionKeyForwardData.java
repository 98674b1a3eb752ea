/*
 * Builds and parses forward-data keys of the form "FWD:airId:resourceId:time:counter". A counter
 * shared by the whole class keeps keys with the same ids in the same millisecond distinct.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

import java.util.concurrent.atomic.AtomicInteger;

public class RegionKeyForwardData extends RegionKey {

    public static boolean isInstanceOfThisType(String key) {
        return key.startsWith(RegionKeyConstants.ForwardData.toString() + ":");
    }

    /**
     * Shared by every instance in the JVM; incrementAndGet makes each constructor call take its
     * own value.
     */
    private static final AtomicInteger id = new AtomicInteger();
    // Top 1st level idx.
    private int airId;

    // Top 2nd level idx.

    private int resourceId;

    public RegionKeyForwardData(int airId, int resourceId) {

        setType(RegionKeyConstants.ForwardData);

        this.airId = airId;
        this.resourceId = resourceId;
        setCurrentTime();
        // For ids 5 and 9 at time T, two calls give "FWD:5:9:T:1" and then "FWD:5:9:T:2".
        setKey(getType() + ":" + getAirId() + ":" + getResourceId() + ":" + getTime() + ":" + id.incrementAndGet());
    }

    /**
     * Reads the ids and the time from tokens 1 to 3; the counter in token 4 is kept only inside
     * the stored key string.
     */
    private RegionKeyForwardData(String key) {
        boolean valid = false;
        try {
            if (isInstanceOfThisType(key)) {
                String[] tokens = key.split(":");
                //Key is in form of RegionKeyConstants.ForwardData + ":" + airId + ":" + resourceId  + ":" + time + ":" + counter
                if (tokens.length == 5) {
                    if (RegionKeyConstants.getType(tokens[0]) == RegionKeyConstants.ForwardData) {
                        setType(RegionKeyConstants.ForwardData);
                        this.airId = Integer.parseInt(tokens[1]);
                        this.resourceId = Integer.parseInt(tokens[2]);
                        setTime(Long.parseLong(tokens[3]));
                        setKey(key);
                        valid = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (!valid) {
            throw new IllegalArgumentException("Key is not of type " + RegionKeyForwardData.class.getSimpleName());
        }
    }

    public static RegionKeyForwardData getFromString(String key) {
        return new RegionKeyForwardData(key);
    }

    public int getAirId() {
        return airId;
    }

    public int getResourceId() {
        return resourceId;
    }

}
