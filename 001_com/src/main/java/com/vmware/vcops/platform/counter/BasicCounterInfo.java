/*
 * Serializable settings stored per counter name in the shared region: the minimum delay between
 * flushes of local increments and the time of the last flush. A delay of 0, the one-argument
 * default, makes every increment with a nonzero pending amount flush at once.
 */
package com.vmware.vcops.platform.counter;

import java.io.Serializable;

public class BasicCounterInfo implements Serializable {
    private static final long serialVersionUID = -1130838770610395520L;
    private final String name;
    private final long updateDelayMS;
    private long lastUpdateTimestamp;
    
    public BasicCounterInfo(final String counterName) {
        this.name = counterName;
        this.updateDelayMS = 0;
    }
    
    public BasicCounterInfo(final String counterName, final long updateDelayMS) {
        this.name = counterName;
        this.updateDelayMS = updateDelayMS;
    }
    
    public String getName() {
        return this.name;
    }
    
    public long getUpdateDelayMS() {
        return this.updateDelayMS;
    }
    
    public long getLastUpdateTimestamp() {
        return this.lastUpdateTimestamp;
    }
    
    public void setLastUpdateTimestamp(final long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }
}
