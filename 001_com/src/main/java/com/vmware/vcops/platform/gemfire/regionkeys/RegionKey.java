/*
 * Base for region keys: holds the built key string, its kind and a millisecond timestamp.
 * Subclasses set all three through the protected setters, and toString returns the key so an
 * instance can be used wherever the string form is needed.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

public class RegionKey {

    /**
     * Starts as an empty string until a subclass calls setKey.
     */
    private String key = "";

    private RegionKeyConstants type;

    // Current System Time in millisecond
    private long time;

    protected RegionKey() {
    }

    public String toString() {
        return key;
    }

    protected String getKey() {
        return key;
    }

    protected void setKey(String key) {
        this.key = key;
    }

    protected RegionKeyConstants getType() {
        return type;
    }

    protected void setType(RegionKeyConstants type) {
        this.type = type;
    }

    protected long getTime() {
        return time;
    }

    protected void setTime(long time) {
        this.time = time;
    }

    protected void setCurrentTime() {
        this.time = System.currentTimeMillis();
    }
}
